/*
 * Binds each ErpRecon record into the item_erp_offer row. It reuses that layout's type and
 * total-amount slots, relabelled, to show the reconciliation amount and the amount already
 * received. It fills company, number, time, user and avatar, and maps the approval state to a
 * label and a tint. It then highlights the first match of the shared search keyword in the company
 * name and the number. setKeyword sets the keyword, and the stored Context supplies text colours
 * and the fallback avatar.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpRecon;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringChecks;

import dingtong.saichuang.R;

import image.ImageLoader;

public class ReconAdapter extends BaseQuickAdapter<ErpRecon, BaseViewHolder> {
    /**
     * Coloured with R.color.main, created once and reused for both highlighted fields.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    /**
     * Null until setKeyword is called; a null or empty value means no highlighting.
     */
    public String keyword;
    public final ImageLoader imageLoader = new ImageLoader();
    public Context context;
    public ReconAdapter(Context context){
        super(R.layout.item_erp_offer);
        this.context = context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Annotated as needing API level 26 or higher, so callers must run on at least that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpRecon item) {
        TextView tvTypeTips = helper.getView(R.id.tv_type_tips);
        // The offer layout's labels are overwritten on each bind, so tv_type holds the
        // reconciliation amount and tv_total_amount the received amount.
        tvTypeTips.setText("对账金额：");
        TextView tvType = helper.getView(R.id.tv_type);
        TextView tvD1 = helper.getView(R.id.tv_d1);
        tvD1.setText("已收金额：");
        TextView tvTotalAmount = helper.getView(R.id.tv_total_amount);
        TextView tvStatus = helper.getView(R.id.tv_status);
        TextView tvCompanyName = helper.getView(R.id.tv_company_name);
        TextView tvCoNumber = helper.getView(R.id.tv_co_number);
        TextView tvCreateTime = helper.getView(R.id.tv_create_time);
        TextView tvUserName = helper.getView(R.id.tv_user_name);
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);

        tvType.setText(item.getMoney());
        tvTotalAmount.setText(item.getReceived().toString());

        tvTotalAmount.setTextColor(context.getColor(R.color.qmui_config_color_red));
        tvType.setTextColor(context.getColor(R.color.main));
        tvCompanyName.setText(item.getFullname());
        tvCoNumber.setText(item.getNumber());
        tvCreateTime.setText(item.getRecontime());
        tvUserName.setText(item.getUserName());
        // Only a null image path falls back to userpic; an empty string still goes to the image
        // loader.
        if (item.getImgpath() != null){
            imageLoader.load(ivAvatar, item.getImgpath());
        }else {
            ivAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        // 使包含指定背景颜色的 Drawable 具备改变颜色的能力
        Drawable drawable =  DrawableCompat.wrap(tvStatus.getBackground().mutate());
        // Same mapping as in ReceivedAdapter: -1 revoked, 0 not submitted, 1 under review, 2
        // approved, 3 review failed; any value outside -1..3 leaves the status view untouched.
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
        if (!StringChecks.isEmpty(keyword)){
            // Exceptions thrown while highlighting are caught and discarded, so the fields stay
            // unstyled.
            try {
                // 搜索客户名称
                if (!StringChecks.isEmpty(tvCompanyName.getText().toString())){
                    // The index is taken from item.getFullname(), the same string placed in
                    // tvCompanyName above, so it lines up with the spannable built from the view
                    // text; only the first case-sensitive match is coloured.
                    int index = item.getFullname().indexOf(keyword);
                    if (index != -1) {
                        int end = index + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tvCompanyName.getText().toString());
                        spannable.setSpan(highlightSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCompanyName.setText(spannable);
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
