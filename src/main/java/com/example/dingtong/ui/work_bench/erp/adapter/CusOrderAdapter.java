/*
 * Binds each customer order to an item_erp_offer row. Amount, company, order number, type, order
 * time, requester and avatar are copied into the row's views. Two numeric states then choose the
 * text and colours of the review badge and of the delivery-out line. A keyword held by the
 * adapter, set through setKeyword, colours its first match in the company name and the order
 * number. Row holders are reused, so each bind rewrites the views it handles.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpCusorder;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class CusOrderAdapter extends BaseQuickAdapter<ErpCusorder, BaseViewHolder> {

    /**
     * One span object in the main colour is reused for every highlighted match in every row.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));;
    /**
     * Null or empty turns highlighting off. It is read on each bind, so a new value shows only on
     * rows bound after it is set. setKeyword itself triggers no rebind.
     */
    public String keyword;
    public final ImageLoader imageLoader = new ImageLoader();
    /**
     * Used here only to load the fallback avatar drawable.
     */
    public Context context;

    public CusOrderAdapter(Context context) {
        super(R.layout.item_erp_offer);
        this.context = context;
    }

    /**
     * 设置关键字
     * @param keyword 关键字
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpCusorder item) {
        TextView tvTotalAmount = holder.getView(R.id.tv_total_amount);
        TextView status = holder.getView(R.id.tv_status);
        TextView tvCompanyName = holder.getView(R.id.tv_company_name);
        TextView tvTypeTips = holder.getView(R.id.tv_type_tips);
        // The shared offer layout is relabelled as order category, and its delivery block is made
        // visible on every bind.
        tvTypeTips.setText("订单类别：");
        LinearLayout llDelivery = holder.getView(R.id.ll_delivery);
        llDelivery.setVisibility(View.VISIBLE);
        TextView tvNumber = holder.getView(R.id.tv_co_number);
        TextView tvType = holder.getView(R.id.tv_type);
        TextView tvCreateTime = holder.getView(R.id.tv_create_time);
        TextView tvUserName = holder.getView(R.id.tv_user_name);
        TextView tvDeliveryState = holder.getView(R.id.tv_delivery_state);

        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);
        tvTotalAmount.setText(item.getTotalAmount());
        tvCompanyName.setText(item.getFullname());
        tvNumber.setText(item.getConumber());
        tvType.setText(item.getTypeTitle());
        tvCreateTime.setText(item.getOrdertime());
        tvUserName.setText(item.getReqName());


        // A null avatar URL falls back to the bundled userpic image. Any non-null value, even an
        // empty one, is handed to the image loader.
        if (item.getUserAvatar() != null) {
            imageLoader.load(ivAvatar, item.getUserAvatar());
        }else {
            ivAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }
        // mutate() gives this badge its own drawable state before tinting, so the tint does not
        // spread to other views that share the same background resource.
        Drawable drawable = DrawableCompat.wrap(status.getBackground().mutate());
        // Review states map as follows: -1 revoked, 0 not submitted and 3 review failed use red
        // text on the warning tint; 1 under review is yellow; 2 approved and 5 project generated
        // use the in-progress colours; 4 document made uses the done colours. Any other value
        // leaves the badge as the reused view last had it.
        if(item.getExastate() == -1){
            status.setText("已撤销");
            status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }else  if (item.getExastate() == 0) {
            status.setText("未提交");
            status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        } else  if (item.getExastate() == 1) {
            status.setText("审核中");
            status.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        }else  if (item.getExastate() == 2) {
            status.setText("已审核");
            status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.ing_ex_bg));
        }else  if (item.getExastate() == 3) {
            status.setText("审核失败");
            status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }else  if (item.getExastate() == 4) {
            status.setText("已制单");
            status.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.yes_ex_bg));
        }else  if (item.getExastate() == 5) {
            status.setText("已生成工程");
            status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.ing_ex_bg));
        }

        // 0 shows red "delivery-out not generated" and 1 shows main-colour "generated". Every
        // other value, for example 2, reads as partly delivered.
        if(item.getImpstate().equals(0)){
            tvDeliveryState.setText("未生成送货出库");
            tvDeliveryState.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        }else if (item.getImpstate().equals(1)){
            tvDeliveryState.setText("已生成送货出库");
            tvDeliveryState.setTextColor(ColorUtils.getColor(R.color.main));
        }else {
            tvDeliveryState.setText("部分送货出库");
            tvDeliveryState.setTextColor(ColorUtils.getColor(R.color.yellow));
        }
        // Runs only when a keyword is set. Anything thrown inside is caught and dropped, leaving
        // the plain text set above.
        if (!StringUtils.isEmpty(keyword)) {
            try{
                if (!StringUtils.isEmpty(tvCompanyName.getText().toString())){
                    // The index comes from getFullname, which is the same text just set on
                    // tvCompanyName, so it lines up with the builder. indexOf is case-sensitive
                    // and finds only the first match. For the name "ABCAB" and keyword "AB", start
                    // is 0 and end is 2, so only the first "AB" is coloured.
                    int startIndex = item.getFullname().indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(tvCompanyName.getText().toString());
                        builder.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCompanyName.setText(builder);
                    }
                }

                // The same search runs on the order number, read back from the view. For "CO1234"
                // and keyword "12", start is 2 and end is 4.
                if (!StringUtils.isEmpty(tvNumber.getText().toString())){
                    int startIndex = tvNumber.getText().toString().indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(tvNumber.getText().toString());
                        builder.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvNumber.setText(builder);
                    }
                }
            }catch (Exception e){

            }
        }
    }
}
