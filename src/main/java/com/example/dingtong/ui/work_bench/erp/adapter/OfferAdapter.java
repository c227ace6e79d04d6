/*
 * Renders offer cards from ErpOffer, showing total amount, company full name, number, type title,
 * creation time, bidder name and avatar. A status badge takes its text and colors from the state
 * code. A keyword set through setKeyword is colored in the company name and the number. The stored
 * Context is used only to load the fallback avatar drawable.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpOffer;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class OfferAdapter extends BaseQuickAdapter<ErpOffer, BaseViewHolder> {
    /**
     * Search text to color in the company name and number; null or empty turns highlighting off,
     * and it takes effect on the next bind.
     */
    public String keyword;
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    /**
     * A single loader is shared by all rows.
     */
    public final ImageLoader avatarLoader = new ImageLoader();
    public Context context;

    public OfferAdapter(Context context) {
        super(R.layout.item_erp_offer);
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpOffer item) {
        TextView tvTotalAmount = holder.getView(R.id.tv_total_amount);
        TextView tvStatus = holder.getView(R.id.tv_status);
        TextView tvCompanyName = holder.getView(R.id.tv_company_name);
        TextView tvCoNumber = holder.getView(R.id.tv_co_number);
        TextView tvType = holder.getView(R.id.tv_type);
        TextView tvCreateTime = holder.getView(R.id.tv_create_time);
        TextView tvUserName = holder.getView(R.id.tv_user_name);
        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);
        tvTotalAmount.setText(item.getTotalAmount());
        tvCompanyName.setText(item.getFullname());
        tvCoNumber.setText(item.getNumber());
        tvType.setText(item.getTypetitle());
        tvCreateTime.setText(item.getCratetime());
        tvUserName.setText(item.getBiddername());
        // A null avatar falls back to the bundled userpic image; any non-null value, even an empty
        // one, goes to the loader.
        if (item.getUserAvatar() != null) {
            avatarLoader.loadImage(ivAvatar, item.getUserAvatar());
        } else {
            ivAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }
        // mutate() gives this badge's background its own drawable state, so tinting it for one
        // state does not recolor other badges that share the same background resource.
        Drawable wrapDrawable = DrawableCompat.wrap(tvStatus.getBackground().mutate());
        // Mapping: -1 (revoked) and 3 (review failed) use red text on the warning tint; 0 (under
        // review) and 4 (partly generated) use yellow on wupin_bg_bg; 1 (approved) uses the yes_ex
        // colors; 2 (generated) uses the ing_ex colors. Any other state sets nothing on the badge.
        if (item.getState() == -1) {
            tvStatus.setText("已撤销");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.warning));
        } else if (item.getState() == 0) {
            tvStatus.setText("审核中");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (item.getState() == 1) {
            tvStatus.setText("已审核");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
        } else if (item.getState() == 2) {
            tvStatus.setText("已生成");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (item.getState() == 3) {
            tvStatus.setText("审核失败");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.warning));
        } else if (item.getState() == 4) {
            tvStatus.setText("部分生成");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        }

        //关键字高亮显示
        if (!StringUtils.isEmpty(keyword)) {
            try {
                if (!StringUtils.isEmpty(tvCompanyName.getText().toString())) {
                    // The index is found in getFullname(), the same string just set into
                    // tvCompanyName, so the positions line up with the spanned text. A null full
                    // name leaves the view empty, and the isEmpty check above skips it.
                    int startPos = item.getFullname().indexOf(keyword);
                    if (startPos != -1) {
                        int endPos = startPos + keyword.length();
                        SpannableStringBuilder style = new SpannableStringBuilder(tvCompanyName.getText().toString());
                        style.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCompanyName.setText(style);
                    }
                }

                if (!StringUtils.isEmpty(tvCoNumber.getText().toString())) {
                    // Example: number "OF2024" with keyword "20" gives startPos 2 and endPos 4.
                    int startPos = tvCoNumber.getText().toString().indexOf(keyword);
                    if (startPos != -1) {
                        int endPos = startPos + keyword.length();
                        SpannableStringBuilder style = new SpannableStringBuilder(tvCoNumber.getText().toString());
                        style.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCoNumber.setText(style);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The new keyword is read only in convert, so the caller has to refresh the list for it to
     * show.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
