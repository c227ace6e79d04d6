/*
 * Binds each delivery record to the item_erp_offer layout, relabelled for deliveries. Number,
 * type, delivery time, shipper, avatar and total amount fill the views. exstate chooses the review
 * badge text and tint, and impstate chooses the reconciliation line. The total block is shown only
 * when the constructor's showTotal is true. The keyword set through setKeyword highlights its
 * first match in the company name and the delivery number.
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
import com.example.dingtong.work.erp_entity.ErpDelivery;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class DeliveryAdapter extends BaseQuickAdapter<ErpDelivery, BaseViewHolder> {

    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));;
    public String keyword;
    /**
     * Fixed at construction and applied to every row this adapter binds.
     */
    public final boolean showTotal;
    public final ImageLoader imageLoader = new ImageLoader();
    public Context context;

    public DeliveryAdapter(Context context,boolean showTotal) {
        super(R.layout.item_erp_offer);
        this.showTotal = showTotal;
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
    public void convert(@NonNull BaseViewHolder holder, ErpDelivery item) {
        TextView tvTotalAmount = holder.getView(R.id.tv_total_amount);
        TextView tvImpState = holder.getView(R.id.tv_imp_state);
        // The shared layout's labels are rewritten on each bind: reconciliation state here, order
        // category just below.
        tvImpState.setText("对账状态：");
        TextView status = holder.getView(R.id.tv_status);
        TextView tvCompanyName = holder.getView(R.id.tv_company_name);
        TextView tvTypeTips = holder.getView(R.id.tv_type_tips);
        tvTypeTips.setText("订单类别：");
        LinearLayout llDelivery = holder.getView(R.id.ll_delivery);
        llDelivery.setVisibility(View.VISIBLE);
        TextView tvNumber = holder.getView(R.id.tv_co_number);
        TextView tvType = holder.getView(R.id.tv_type);
        TextView tvCreateTime = holder.getView(R.id.tv_create_time);
        TextView tvUserName = holder.getView(R.id.tv_user_name);
        TextView tvDeliveryState = holder.getView(R.id.tv_delivery_state);

        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);
        LinearLayout total = holder.getView(R.id.ll_total);
        // Set both ways on each bind, so a reused row follows only the flag.
        total.setVisibility(showTotal ? View.VISIBLE : View.GONE);
        tvTotalAmount.setText(item.getTotalAmount());
        tvCompanyName.setText(item.getFullname());
        tvNumber.setText(item.getNumber());
        tvType.setText(item.getTypeTitle());
        tvCreateTime.setText(item.getDetime());
        tvUserName.setText(item.getShipper());


        // A null avatar URL falls back to the bundled userpic image. Any non-null value goes to
        // the image loader.
        if (item.getUserAvatar() != null) {
            imageLoader.load(ivAvatar, item.getUserAvatar());
        }else {
            ivAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }
        // mutate() gives this badge its own drawable state, so the tint does not reach other views
        // that share the background resource.
        Drawable drawable = DrawableCompat.wrap(status.getBackground().mutate());
        // Only -1 to 3 are handled here: -1 revoked, 0 not submitted and 3 review failed in red on
        // the warning tint; 1 under review in yellow; 2 approved in the in-progress colours. Any
        // other value leaves the badge as the reused view last had it.
        if(item.getExstate() == -1){
            status.setText("已撤销");
            status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }else  if (item.getExstate() == 0) {
            status.setText("未提交");
            status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        } else  if (item.getExstate() == 1) {
            status.setText("审核中");
            status.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        }else  if (item.getExstate() == 2) {
            status.setText("已审核");
            status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.ing_ex_bg));
        }else  if (item.getExstate() == 3) {
            status.setText("审核失败");
            status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }

        // A null state is treated like 0, "statement not generated". 1 is generated, and any other
        // value, for example 2, reads as partly generated.
        if(item.getImpstate() == null || item.getImpstate() == 0){
            tvDeliveryState.setText("未生成对账单");
            tvDeliveryState.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        }else {
            if(item.getImpstate() == 1){
                tvDeliveryState.setText("已生成对账单");
                tvDeliveryState.setTextColor(ColorUtils.getColor(R.color.main));
            } else {
                tvDeliveryState.setText("部分生成对账单");
                tvDeliveryState.setTextColor(ColorUtils.getColor(R.color.yellow));
            }

        }
        // Runs only with a keyword set. Any exception inside is caught and dropped, leaving the
        // plain text.
        if (!StringUtils.isEmpty(keyword)) {
            try{
                if (!StringUtils.isEmpty(tvCompanyName.getText().toString())){
                    // A case-sensitive first match in getFullname, which is the same text set on
                    // the view, so the indexes fit the builder.
                    int startIndex = item.getFullname().indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(tvCompanyName.getText().toString());
                        builder.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCompanyName.setText(builder);
                    }
                }

                // The same search runs on the delivery number read back from the view. For
                // "DL0457" and keyword "04", the span covers 2 to 4.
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
