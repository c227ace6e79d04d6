/*
 * Lists attendance reports with author, avatar, title, group, creation time, a full-attendance
 * label and a post-time badge tinted by report type. When a search keyword is set, the first
 * occurrence of it in the title and in the group name is coloured with the main colour. The
 * keyword is only stored by setKeyword, so rows change only once the caller rebinds them.
 */
package com.example.dingtong.ui.work_bench.punch.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.WorkPunchReport;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class PunchReportAdapter extends BaseQuickAdapter<WorkPunchReport, BaseViewHolder> {
    public final ForegroundColorSpan highlightSpan;//高亮染色
    public final ImageLoader imageLoader;
    public String keyword;//搜索关键词

    public PunchReportAdapter(Context ct) {
        super(R.layout.item_punch_report_list);

        // Built once from the Context's main colour and used for every highlighted text.
        highlightSpan = new ForegroundColorSpan(ct.getColor(R.color.main));
        imageLoader = new ImageLoader();
    }

    @Override
    public void convert(@NonNull BaseViewHolder myHolder, WorkPunchReport item) {
        RoundedImageView ivAvatar = myHolder.getView(R.id.iv_avatar);
        TextView tvUserName = myHolder.getView(R.id.tv_user_name);
        TextView tvReportTitle = myHolder.getView(R.id.tv_report_title);
        TextView tvFullWork = myHolder.getView(R.id.tv_full_work);
        TextView tvPunchGroupName = myHolder.getView(R.id.tv_punch_group_name);
        TextView tvCreateTime = myHolder.getView(R.id.tv_create_time);
        TextView tvType = myHolder.getView(R.id.tv_type);

        tvUserName.setText(item.getUserName());
        imageLoader.loadImage(ivAvatar, item.getImgpath());
        tvReportTitle.setText(item.getTitle());
        tvPunchGroupName.setText(item.getPunchGroupName());
        tvCreateTime.setText(item.getCreateTime());
        // Only 0 counts as not full attendance; any other value shows 全勤 in the main colour.
        if (item.getFullWork() == 0) {
            tvFullWork.setText("未全勤");
            tvFullWork.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        } else {
            tvFullWork.setText("全勤");
            tvFullWork.setTextColor(ColorUtils.getColor(R.color.main));
        }

        // mutate() gives this view's background its own drawable state, so tinting it leaves other
        // rows drawn from the same resource unchanged.
        Drawable icon = DrawableCompat.wrap(tvType.getBackground()).mutate();
        // Both branches show the post time; type 0 gets main-colour text on one tint, and every
        // other type gets green text on another.
        if (item.getType() == 0) {
            tvType.setText(item.getPostTime());
            tvType.setTextColor(ColorUtils.getColor(R.color.main));
            DrawableCompat.setTint(icon, ColorUtils.getColor(R.color.ing_ex_bg));
        } else {
            tvType.setText(item.getPostTime());
            tvType.setTextColor(ColorUtils.getColor(R.color.green));
            DrawableCompat.setTint(icon, ColorUtils.getColor(R.color.yes_ex_bg));
        }

        //搜索关键词高亮
        if (!StringUtils.isEmpty(keyword)) {
            //报告主题中搜索
            if (!StringUtils.isEmpty(tvReportTitle.getText().toString())) {
                // indexOf is case-sensitive and finds only the first match. For example, title
                // "月度考勤报告" with keyword "报告" gives start 4 and end 6, colouring the last two
                // characters.
                int i = tvReportTitle.getText().toString().indexOf(keyword);
                if (i != -1) {
                    int start = i;
                    int end = start + keyword.length();//结束位置为起始位置 + 需要染色的字符串的长度
                    String name = tvReportTitle.getText().toString();
                    SpannableStringBuilder msp = new SpannableStringBuilder(name);
                    // Exclusive-exclusive means text later inserted at either edge is not
                    // coloured.
                    msp.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前后不包括
                    tvReportTitle.setText(msp);
                }
            }
            //考勤组名称中搜索
            if (!StringUtils.isEmpty(tvPunchGroupName.getText().toString())) {
                // The same first-match search runs independently here, so the title and the group
                // name can each hold one highlight.
                int i = tvPunchGroupName.getText().toString().indexOf(keyword);
                if (i != -1) {
                    int start = i;
                    int end = start + keyword.length();//结束位置为起始位置 + 需要染色的字符串的长度
                    String name = tvPunchGroupName.getText().toString();
                    SpannableStringBuilder msp = new SpannableStringBuilder(name);
                    msp.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前后不包括
                    tvPunchGroupName.setText(msp);
                }
            }
        }
    }


    /**
     * Does not refresh the list; the caller must notify the adapter for visible rows to show the
     * new highlight.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
