/*
 * Shows per-supplier order totals for a date range in item_cussr rows. Each row gets the supplier
 * name, the bidder name and the avatar, or a default drawable. ll_content is rebuilt with a period
 * row made from startTime and endTime and the order amount in red. startTime, endTime and keyword
 * are adapter-wide state set through their setters and applied to every row, so they should be set
 * before the rows are bound. Only the supplier name is searched for the keyword.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpPuorderlist;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import app.view.InfoRowView;

import dingtong.saichuang.R;

import image.ImageLoader;

//供应商订单金额统计
public class SupsrAdapter extends BaseQuickAdapter<ErpPuorderlist, BaseViewHolder> {

    /**
     * Used to build the two InfoRowView children and to load the default avatar. The constructor
     * sets it.
     */
    public Context context;
    public String keyword;
    /**
     * If these are unset, Java string concatenation writes them out as the text null, so the
     * period row reads "null - null".
     */
    public String startTime;
    public String endTime;
    /**
     * A single span coloured with R.color.main, reused for each highlight.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    public final ImageLoader imageLoader = new ImageLoader();
    /**
     * Every view holder inflates item_cussr.
     */
    public SupsrAdapter(Context con) {
        super(R.layout.item_cussr);
        this.context = con;
    }
    /**
     * Marks convert as needing API level 26 (Android O) for lint checks.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpPuorderlist erpPuorderlist) {
        TextView tv_company_name = baseViewHolder.getView(R.id.tv_company_name);
        TextView tv_user_name  = baseViewHolder.getView(R.id.tv_user_name);
        RoundedImageView iv_avatar  = baseViewHolder.getView(R.id.iv_avatar);
        LinearLayout ll_content = baseViewHolder.getView(R.id.ll_content);

        tv_company_name.setText(erpPuorderlist.getFullname());
        tv_user_name.setText(erpPuorderlist.getBidderName());

        // Only a null avatar path falls back to the bundled userpic drawable.
        if (erpPuorderlist.getUserAvatar() != null) {
            imageLoader.load(iv_avatar, erpPuorderlist.getUserAvatar());

        } else {
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        InfoRowView irv_start_end_time = new InfoRowView(context);
        // With startTime "A" and endTime "B", the row reads "A - B".
        irv_start_end_time.setInfo("统计时间：",startTime + " - " + endTime);

        InfoRowView irv_order_amount = new InfoRowView(context);
        // getOrderAmount() must be non-null, because toString is called on it outside the try
        // block below.
        irv_order_amount.setInfo("订单金额：",erpPuorderlist.getOrderAmount().toString());
        irv_order_amount.setContentColor(ColorUtils.getColor(R.color.qmui_config_color_red));

        // Clearing removes the rows of the previously bound item, so a recycled row always ends up
        // with exactly these two.
        ll_content.removeAllViews();
        ll_content.addView(irv_start_end_time);
        ll_content.addView(irv_order_amount);

        if (!StringUtils.isEmpty(keyword)) {
            //使用SpannableString处理关键词高亮
            try {
                if (!StringUtils.isEmpty(tv_company_name.getText().toString())) {
                    // The match is searched in getFullname(), the same string just set into the
                    // view, so the indices fit the builder. If getFullname() is null, the check
                    // above skips this lookup.
                    int start = erpPuorderlist.getFullname().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_company_name.getText().toString());
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_company_name.setText(spannable);
                    }
                }
            } catch (Exception e) {

            }
        }

    }
    /**
     * Only stores the term. It takes effect on the next bind of each row.
     */
    public void setKeyword(String mKeyword) {
        this.keyword = mKeyword;
    }
    /**
     * Together with setStartTime, this changes the period text of every row, but only once the
     * rows are bound again.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
