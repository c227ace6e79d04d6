/*
 * Shows customer contact records: name, company, contact method, next contact time, content, a
 * remind badge, the record time and the employee's avatar and name. A numeric type code is mapped
 * to a method label, and the remind flag chooses the badge's text and colors. When a keyword is
 * set, its first match in the name and in the company name is colored with one shared span on each
 * later bind.
 */
package com.example.dingtong.ui.work_bench.crm.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.BusRecord;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class CusRecordAdapter extends BaseQuickAdapter<BusRecord, BaseViewHolder> {
    public String keyword;
    public final ImageLoader imageLoader = new ImageLoader();
    /**
     * One span instance is created once and applied to both highlighted fields in every row.
     */
    public final ForegroundColorSpan highlightSpan;
    public CusRecordAdapter() {
        super(R.layout.item_cus_record);
        this.highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BusRecord o) {
        TextView tvName = holder.getView(com.kc.openset.R.id.tv_name);
        TextView tvcompanyName = holder.getView(R.id.tv_company_name);
        TextView tvType = holder.getView(R.id.tv_type);
        LinearLayout llType = holder.getView(R.id.ll_type);
        LinearLayout llTime = holder.getView(R.id.ll_last_time);
        TextView tvTime = holder.getView(R.id.tv_last_time);
        TextView tvContent = holder.getView(R.id.tv_record_content);
        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);
        TextView tvRemind = holder.getView(R.id.tv_remind);
        TextView tvRecordTime = holder.getView(R.id.tv_time);
        TextView tvUserName = holder.getView(R.id.tv_user_name);
        tvName.setText(o.getName());
        tvcompanyName.setText(o.getFullname()); 
        // Codes 0 to 5 map to labels in order: for example, 1 is "电话交流" and 4 is "微信交流". A null
        // type hides the row, and other values leave the label unset.
        if (o.getType()!=null){
            llType.setVisibility(View.VISIBLE);
            switch (o.getType()) {
                case 0:
                    tvType.setText("客户面谈");
                    break;
                case 1:
                    tvType.setText("电话交流");
                    break;
                case 2:
                    tvType.setText("邮件往来");
                    break;
                case 3:
                    tvType.setText("叮通交流");
                    break;
                case 4:
                    tvType.setText("微信交流");
                    break;
                case 5:
                    tvType.setText("其他方式");
                    break;
            }
        }else {
            llType.setVisibility(View.GONE);
        }
        // A null or empty next-contact time hides the whole row rather than showing blank text.
        if (StringUtils.isEmpty(o.getLasttime())){
            // 下次联系
            llTime.setVisibility(View.GONE);
        }else{
            // 下次联系
            llTime.setVisibility(View.VISIBLE);
            tvTime.setText(o.getLasttime());
        }
        tvContent.setText(o.getContent()); // 记录说明
        imageLoader.loadImage(ivAvatar, o.getUserAvatar());
        // The background is mutated before it is wrapped, so tinting changes only this row's
        // badge.
        Drawable wrap = DrawableCompat.wrap(tvRemind.getBackground().mutate());

        // Only a remind value of 1 shows "不提醒" in red; every other value shows "提醒" in the ing_ex
        // colors.
        if (o.getRemind() == 1) {
            tvRemind.setText("不提醒");
            tvRemind.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.warning));
        } else {
            tvRemind.setText("提醒");
            tvRemind.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.ing_ex_bg));
        }

        tvRecordTime.setText(o.getRecordtime()); // 记录时间
        tvUserName.setText(o.getUserName());

        // Only the first match is colored, and an index of -1 skips the highlight. For example,
        // the name "张三丰" with the keyword "三" gives index 1 and end 2, so only "三" is colored.
        // Both fields share one try block, so an exception while highlighting the name also skips
        // the company name.
        if (!StringUtils.isEmpty(keyword)){
            try {
                if (!StringUtils.isEmpty(tvName.getText().toString())){
                    int index = tvName.getText().toString().indexOf(keyword);
                    if (index!=-1){
                        int end = index + keyword.length();
                        Spannable spannable = new SpannableStringBuilder(tvName.getText().toString());
                        ForegroundColorSpan redSpan = highlightSpan;
                        spannable.setSpan(redSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvName.setText(spannable);
                    }
                }

                if (!StringUtils.isEmpty(tvcompanyName.getText().toString())){
                    int index = tvcompanyName.getText().toString().indexOf(keyword);
                    if (index!=-1){
                        int end = index + keyword.length();
                        Spannable spannable = new SpannableStringBuilder(tvcompanyName.getText().toString());
                        ForegroundColorSpan redSpan = highlightSpan;
                        spannable.setSpan(redSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvcompanyName.setText(spannable);
                    }
                }

            }catch (Exception e){

            }
        }
    }




    public void setKeyword(String keyword) {
        // No refresh happens here, so the caller must notify the adapter for rows already on
        // screen to pick up the new keyword.
        this.keyword = keyword;
    }
}
