/*
 * Binds each ErpPureq record into an item_erp_pureq row. Each row shows the number, order number,
 * type, request time, bidder name and avatar. It maps the approval state and the purchase state to
 * a label and colours. It then colours the first match of the search keyword in the order number
 * and the number. The keyword is adapter-wide state: setKeyword sets it and every bind reads it,
 * and the stored Context supplies the fallback avatar drawable.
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
import com.example.dingtong.work.erp_entity.ErpPureq;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringChecks;

import dingtong.saichuang.R;

import image.ImageLoader;

public class PureqAdapter extends BaseQuickAdapter<ErpPureq, BaseViewHolder> {
    /**
     * One span instance, coloured with R.color.main once at construction, is reused for every
     * highlight this adapter applies.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    /**
     * Stays null until setKeyword is called; a null or empty value switches highlighting off in
     * convert.
     */
    public String keyword;
    public final ImageLoader imageLoader = new ImageLoader();
    public Context context;
    public PureqAdapter(Context context){
        super(R.layout.item_erp_pureq);
        this.context = context;
    }

    /**
     * Only stores the value; a row reflects the new keyword once it is bound again, since convert
     * reads the field at bind time.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Runs for each row being bound, so every view is set from the current item; the annotation
     * requires API level 26 or higher.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpPureq item) {
        TextView tvCoNumber = helper.getView(R.id.tv_co_number);
        TextView tvStatus = helper.getView(R.id.tv_status);
        TextView tvOrdernumber = helper.getView(R.id.tv_order_number);
        TextView tvTistate = helper.getView(R.id.tv_type);
        TextView tvPustate = helper.getView(R.id.tv_pu_state);
        TextView tvUserName = helper.getView(R.id.tv_user_name);
        TextView tvCreateTime = helper.getView(R.id.tv_create_time);
        LinearLayout llOrdernumber = helper.getView(R.id.ll_order_number);
        LinearLayout llType = helper.getView(R.id.ll_type);
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);

        // Both branches set visibility explicitly so a reused row does not keep the order-number
        // line hidden or shown from an earlier item.
        if (StringChecks.isEmpty(item.getOrdernumber())){
            llOrdernumber.setVisibility(View.GONE);
        }else {
            llOrdernumber.setVisibility(View.VISIBLE);
        }
        if (StringChecks.isEmpty(item.getTypeTitle())){
            llType.setVisibility(View.GONE);
        }else {
            llType.setVisibility(View.VISIBLE);
        }

        tvCoNumber.setText(item.getNumber());
        tvOrdernumber.setText(item.getOrdernumber());
        tvTistate.setText(item.getTypeTitle());
        tvCreateTime.setText(item.getReqtime());
        tvUserName.setText(item.getBiddername());
        // A null or empty avatar path uses the bundled userpic drawable instead of calling the
        // image loader.
        if (!StringChecks.isEmpty(item.getUserAvatar())){
            imageLoader.load(ivAvatar, item.getUserAvatar());
        }else {
            ivAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        // 使包含指定背景颜色的 Drawable 具备改变颜色的能力
        Drawable drawable =  DrawableCompat.wrap(tvStatus.getBackground());
        // Approval states: -1 revoked, 0 not submitted, 1 under review, 2 approved, 3 review
        // failed; -1, 0 and 3 share red text on the warning tint, and any other value leaves the
        // status view untouched.
        if (item.getExstate() == -1){
            tvStatus.setText("已撤销");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }else if (item.getExstate() == 0){
            tvStatus.setText("未提交");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }else if (item.getExstate() == 1){
            tvStatus.setText("审核中");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        }else if (item.getExstate() == 2){
            tvStatus.setText("已审核");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.ing_ex_bg));
        }else if (item.getExstate() == 3){
            tvStatus.setText("审核失败");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }

        // A null purchase state shows the same as 0 (not generated); 1 means generated, and any
        // other number, such as 2, gets the partially generated label in yellow.
        if (item.getPustate() != null){
            if (item.getPustate() == 0){
                tvPustate.setText("未生成采购");
                tvPustate.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            }else if (item.getPustate() == 1){
                tvPustate.setText("已生成采购");
                tvPustate.setTextColor(ColorUtils.getColor(R.color.main));
            }else {
                tvPustate.setText("部分生成采购");
                tvPustate.setTextColor(ColorUtils.getColor(R.color.yellow));
            }
        }else {
            tvPustate.setText("未生成采购");
            tvPustate.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        }
        // Any exception thrown while highlighting is caught and dropped, so the row keeps its
        // plain text.
        if (!StringChecks.isEmpty(keyword)){
            try {
                // 搜索关联订单
                if (!StringChecks.isEmpty(tvOrdernumber.getText().toString())){
                    // The index comes from the item's order number, which is the string just set
                    // into tvOrdernumber, so it matches the spannable built from the view text.
                    // For example, PO1234 with keyword 12 gives index 2 and end 4, colouring only
                    // that first, case-sensitive match.
                    int index = item.getOrdernumber().indexOf(keyword);
                    if (index != -1) {
                        int end = index + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tvOrdernumber.getText().toString());
                        spannable.setSpan(highlightSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvOrdernumber.setText(spannable);
                    }
                }
                // 搜索编号
                if (!StringChecks.isEmpty(tvCoNumber.getText().toString())){
                    int index = tvCoNumber.getText().toString().indexOf(keyword);
                    if (index != -1) {
                        int end = index + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tvCoNumber.getText().toString());
                        spannable.setSpan(highlightSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCoNumber.setText(spannable);
                    }
                }
            }catch (Exception e){

            }
        }
    }

}
