/*
 * Binds each ErpReceived record into the generic item_erp row. It relabels the first detail line
 * as the receipt number and rebuilds the content area with reconciliation number, receipt type and
 * amount rows. It fills company, number, date, user and avatar, maps the approval state to a label
 * and a tint, and then highlights the search keyword. The keyword is set by setKeyword and read on
 * each bind, and the stored Context is needed both to create the InfoRowView rows and to load the
 * fallback avatar.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpReceived;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringChecks;
import app.view.InfoRowView;

import dingtong.saichuang.R;

import image.ImageLoader;

public class ReceivedAdapter extends BaseQuickAdapter<ErpReceived, BaseViewHolder> {
    /**
     * A single span, coloured with R.color.main at construction, is reused for each highlighted
     * field.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    /**
     * Null until setKeyword is called; a null or empty value disables highlighting in convert.
     */
    public String keyword;
    public final ImageLoader imageLoader = new ImageLoader();
    public Context context;
    public ReceivedAdapter(Context context){
        super(R.layout.item_erp);
        new ErpReceived();
        this.context = context;
    }

    /**
     * Stores the keyword only; rows apply it when they are next bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Called for each bound row and annotated as needing API level 26 or higher; every view
     * touched here is set fresh for the current item.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpReceived item) {
        TextView tvD1 = helper.getView(R.id.tv_d1);
        // item_erp is a generic layout, so the label for this screen is written on each bind.
        tvD1.setText("收款单号：");
        LinearLayout llContent = helper.getView(R.id.ll_content);
        TextView tvStatus = helper.getView(R.id.tv_status);
        TextView tvCompanyName = helper.getView(R.id.tv_company_name);
        TextView tvCoNumber = helper.getView(R.id.tv_co_number);
        TextView tvCreateTime = helper.getView(R.id.tv_create_time);
        TextView tvUserName = helper.getView(R.id.tv_user_name);
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);

        // Cleared first because the holder may be reused; without this, each bind would append
        // three more rows under those of the previous item.
        llContent.removeAllViews();
        InfoRowView reconNumberRow = new InfoRowView(context);
        reconNumberRow.setLabelAndContent("对账单号：",item.getCtnumber());
        InfoRowView receiptTypeRow = new InfoRowView(context);
        receiptTypeRow.setLabelAndContent("收款类型：",item.getRetype());
        InfoRowView amountRow = new InfoRowView(context);
        amountRow.setLabelAndContent("收款金额：",item.getRemoney());
        // Only the amount row's content is coloured red; the other two rows keep whatever colour
        // InfoRowView gives them.
        amountRow.setContentColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        llContent.addView(reconNumberRow);
        llContent.addView(receiptTypeRow);
        llContent.addView(amountRow);
        tvCompanyName.setText(item.getFullname());
        tvCoNumber.setText(item.getNumber());
        tvCreateTime.setText(item.getRedate());
        tvUserName.setText(item.getUserName());
        // Only a null path falls back to userpic; an empty non-null path is still handed to the
        // image loader.
        if (item.getImgpath() != null){
            imageLoader.load(ivAvatar, item.getImgpath());
        }else {
            ivAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        // 使包含指定背景颜色的 Drawable 具备改变颜色的能力
        Drawable drawable =  DrawableCompat.wrap(tvStatus.getBackground().mutate());
        // Approval states: -1 revoked, 0 not submitted, 1 under review, 2 approved, 3 review
        // failed; values outside -1..3 leave the status view untouched.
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

        // Three fields are searched: company name, receipt number and the reconciliation number in
        // reconNumberRow. In each field only the first case-sensitive match is coloured.
        if (!StringChecks.isEmpty(keyword)){
            // Any exception in this block is caught and ignored, leaving the affected field as
            // plain text.
            try {
                // 搜索客户名称
                if (!StringChecks.isEmpty(tvCompanyName.getText().toString())){
                    // For example, a keyword of length 2 found at index 3 gives end 5, so only
                    // characters 3 and 4 are coloured.
                    int index = tvCompanyName.getText().toString().indexOf(keyword);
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
                // 搜索对账单号
                if (!StringChecks.isEmpty(reconNumberRow.getTvContent().getText().toString())){
                    // The number is read back from the row's content TextView, so the match is
                    // against exactly what setLabelAndContent displayed.
                    int index = reconNumberRow.getTvContent().getText().toString().indexOf(keyword);
                    if (index != -1) {
                        int end = index + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(reconNumberRow.getTvContent().getText().toString());
                        spannable.setSpan(highlightSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        reconNumberRow.getTvContent().setText(spannable);
                    }
                }
            }catch (Exception e){

            }
        }
    }
}
