/*
 * Binds per-customer order statistics to item_cussr rows. Company name, bidder name and avatar
 * come from each record. The statistics period and the order amount are added as two InfoRowView
 * rows built on every bind. The period comes from startDate and endDate, which all rows share and
 * which the owner sets through the setters. The keyword highlights its first match in the company
 * name.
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
import com.example.dingtong.work.erp_entity.ErpCusorderlist;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;
import app.view.InfoRowView;

import dingtong.saichuang.R;

import image.ImageLoader;

public class CussrAdapter extends BaseQuickAdapter<ErpCusorderlist, BaseViewHolder> {

    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));;
    /**
     * Null or empty turns highlighting off. It is read on each bind, so a change shows only on
     * rows bound afterwards.
     */
    public String keyword;
    public final ImageLoader imageLoader = new ImageLoader();
    public Context context;
    /**
     * The two dates are joined as "start - end". A date that was never set prints as "null"
     * through string concatenation.
     */
    public String startDate;
    public String endDate;

    public CussrAdapter(Context context) {
        super(R.layout.item_cussr);
        this.context = context;
    }

    /**
     * 设置关键字
     * @param keyword 关键字
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpCusorderlist item) {
        TextView tvCompanyName = holder.getView(R.id.tv_company_name);

        TextView tvUserName = holder.getView(R.id.tv_user_name);


        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);

        // Container that receives the info rows built below.
        LinearLayout content = holder.getView(R.id.ll_content);

        tvCompanyName.setText(item.getFullname());
        tvUserName.setText(item.getBiddername());

        // A null avatar URL falls back to the bundled userpic image. Other values go to the image
        // loader.
        if (item.getUserAvatar() != null) {
            imageLoader.load(ivAvatar, item.getUserAvatar());
        }else {
            ivAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        // New InfoRowView instances are created for each bind, not kept from the previous one.
        InfoRowView statisticalTime = new InfoRowView(context);
        statisticalTime.setTitleAndContent("统计时间：", startDate + " - " + endDate);
        InfoRowView amountOrder = new InfoRowView(context);
        // The order amount is shown through its toString value, in red.
        amountOrder.setTitleAndContent("订单金额：", item.getOrderAmount().toString());
        amountOrder.setContentColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        // Holders are recycled, so the container is cleared before adding. Without this, a reused
        // row would pile up rows from earlier binds, for example four rows after its second bind.
        content.removeAllViews();
        content.addView(statisticalTime);
        content.addView(amountOrder);

        // Anything thrown while highlighting is caught and dropped, leaving the plain name.
        if (!StringUtils.isEmpty(keyword)) {
            try{
                if (!StringUtils.isEmpty(tvCompanyName.getText().toString())){
                    // Uses a case-sensitive indexOf on getFullname, the same text set above, and
                    // colours only the first match. For "ABAB" and keyword "AB" the span is 0 to
                    // 2.
                    int startIndex = item.getFullname().indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(tvCompanyName.getText().toString());
                        builder.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCompanyName.setText(builder);
                    }
                }
            }catch (Exception e){

            }
        }
    }
}
