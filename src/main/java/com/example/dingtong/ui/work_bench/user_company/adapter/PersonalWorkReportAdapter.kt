/*
 * Turns each WorkReport into a row of the personal work report list: it fills the text fields,
 * hides the plan and assist sections when they are empty, loads the avatar and colors the
 * report-type badge. It then highlights the search keyword inside the finished-work and summary
 * text. The keyword is the only state shared between calls: setSearchKeyword stores it and every
 * later convert call reads it. Row clicks are passed to the owning activity's onItemClick together
 * with the row position and the bound item.
 */
package com.example.dingtong.ui.work_bench.user_company.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.dingtong.ui.work_bench.user_company.PersonalWorkReportActivity
import com.example.dingtong.work.erp_entity.WorkReport
import com.makeramen.roundedimageview.RoundedImageView

import util.StringChecks

import dingtong.saichuang.R

import image.ImageLoader

/**
 * The context is used only once, to resolve the highlight color. The activity is kept so that row
 * clicks can be forwarded to it.
 */
class PersonalWorkReportAdapter(
        context: Context,
        val activity: PersonalWorkReportActivity
) : BaseQuickAdapter<WorkReport?, BaseViewHolder>(R.layout.item_personal_work_report_list) {

    private var searchKeyword: String? = null
    /**
     * One span object is shared by every highlighted field in every row.
     */
    private val highlightSpan = ForegroundColorSpan(context.getColor(R.color.main))
    /**
     * A single loader serves the avatars of all rows.
     */
    private val imageLoader = ImageLoader()

    /**
     * Runs on every bind of a recycled holder, so each view must be set explicitly here. When data
     * is null, every text field is set to null and the badge falls into the final else branch.
     */
    override fun convert(holder: BaseViewHolder, data: WorkReport?) {
        val tvTitle: TextView = holder.getView(R.id.tv_title)
        val ivAvatar: RoundedImageView = holder.getView(R.id.iv_avatar)
        val tvUserName: TextView = holder.getView(R.id.tv_user_name)
        val tvFinishWork: TextView = holder.getView(R.id.tv_finish_work)
        val thType: TextView = holder.getView(R.id.tv_type)
        val tvWorkSummary: TextView = holder.getView(R.id.tv_work_summary)
        val tvCreateTime: TextView = holder.getView(R.id.tv_create_time)
        val tvWorkPlan: TextView = holder.getView(R.id.tv_work_plan)
        val tvWorkAssist: TextView = holder.getView(R.id.tv_work_assist)
        val llItem: LinearLayout = holder.getView(R.id.ll_item)
        val llPlan: LinearLayout = holder.getView(R.id.ll_plan)
        val llAssist: LinearLayout = holder.getView(R.id.ll_assist)

        // The listener is replaced on each bind. adapterPosition is read when the click happens,
        // not at bind time, so it reflects the row's current position.
        llItem.setOnClickListener { activity.onItemClick(it, holder.adapterPosition, data) }

        tvUserName.text = data?.userName
        tvTitle.text = data?.title
        tvFinishWork.text = data?.finishWork
        tvWorkSummary.text = data?.workSummary

        // Both branches set visibility because holders are reused. Without the else branch, a row
        // with no plan could still show a section left over from an earlier item.
        if (StringChecks.isNotEmpty(data?.workPlan)) {
            llPlan.visibility = View.VISIBLE
            tvWorkPlan.text = data?.workPlan
        } else {
            llPlan.visibility = View.GONE
        }

        if (StringChecks.isNotEmpty(data?.workAssist)) {
            llAssist.visibility = View.VISIBLE
            tvWorkAssist.text = data?.workAssist
        } else {
            llAssist.visibility = View.GONE
        }

        imageLoader.load(ivAvatar, data?.imgpath)

        tvCreateTime.text = data?.createTime

        // mutate() keeps the tint on this badge only. Otherwise it could spread to other views
        // that share the same drawable state.
        val thWorkType = thType.background.mutate()
        val wrapDrawable: Drawable = DrawableCompat.wrap(thWorkType)

        // reportType -1 gives a daily report and 0 a weekly report. In the last branch, 1 gives a
        // monthly report and any other value, including a null item, gives the other-report label.
        if (data?.reportType == -1) { //日报
            thType.text = "日报"
            thType.setTextColor(ColorUtils.getColor(R.color.yellow))
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.wupin_bg_bg))
        } else if (data?.reportType == 0) { //周报
            thType.text = "周报"
            thType.setTextColor(ColorUtils.getColor(R.color.main))
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.ing_ex_bg))
        } else {
            thType.setTextColor(ColorUtils.getColor(R.color.green))
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.yes_ex_bg))
            thType.text = if (data?.reportType == 1) "月报" else "其他报告"
        }

        // highlight the search keyword in the finished work and the work summary
        if (!StringChecks.isEmpty(searchKeyword)) {
            if (!StringChecks.isEmpty(tvFinishWork.text.toString())) {
                // Only the first, case-sensitive match is marked. For example, the keyword "plan"
                // in "plan A, plan B" highlights indices 0 to 4.
                val start: Int = tvFinishWork.text.toString().indexOf(searchKeyword!!, startIndex = 0, ignoreCase = false)
                if (start != -1) {
                    val end = start + searchKeyword!!.length
                    val spannableString = SpannableStringBuilder(tvFinishWork.text.toString())
                    // With the exclusive flag, text later inserted at either edge is not colored.
                    spannableString.setSpan(highlightSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvFinishWork.text = spannableString
                }
            }
            if (!StringChecks.isEmpty(tvWorkSummary.text.toString())) {
                val start: Int = tvWorkSummary.text.toString().indexOf(searchKeyword!!, startIndex = 0, ignoreCase = false)
                if (start != -1) {
                    val end = start + searchKeyword!!.length
                    val spannableString = SpannableStringBuilder(tvWorkSummary.text.toString())
                    spannableString.setSpan(highlightSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvWorkSummary.text = spannableString
                }
            }
        }
    }

    /**
     * 设置搜索关键词
     */
    fun setSearchKeyword(keyword: String?) {
        // The new value only takes effect when rows are bound again. Rows already on screen keep
        // their old highlight until then.
        searchKeyword = keyword
    }
}
