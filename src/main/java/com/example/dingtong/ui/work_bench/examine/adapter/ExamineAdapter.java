/*
 * Binds each ExExamine to an item_ex_examine card: an optional business-partner line, type name,
 * number, final flag, a tinted status badge, submitter name, avatar and submission time. When
 * setKeyword has stored a non-empty keyword, its first occurrence in the title and in the number
 * is coloured with the main color. The keyword is read only during convert, so rows already on
 * screen keep their old styling until they are bound again.
 */
package com.example.dingtong.ui.work_bench.examine.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.entity.ExExamine;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import date.DateUtil;

public class ExamineAdapter extends BaseQuickAdapter<ExExamine, BaseViewHolder> {

    /**
     * Search text to highlight. Null or empty turns highlighting off.
     */
    public String keyword;

    public final ImageLoader imageLoader = new ImageLoader();

    /**
     * A single span, built from R.color.main at construction, is reused for every highlight.
     */
    public final ForegroundColorSpan highlightSpan;

    public ExamineAdapter(Context context) {
        super(R.layout.item_ex_examine);
        highlightSpan = new ForegroundColorSpan(context.getColor(R.color.main));
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ExExamine exExamine) {
        LinearLayout llFullname = holder.getView(R.id.ll_fullname);
        TextView tvFullName = holder.getView(R.id.tv_full_name);
        TextView tvExTitle = holder.getView(R.id.tv_ex_title);
        TextView tvType = holder.getView(R.id.tv_type);
        TextView tvExNumber = holder.getView(R.id.tv_ex_number);
        TextView tvFinal = holder.getView(R.id.tv_final);
        TextView tvStatus = holder.getView(R.id.tv_status);
        TextView tvName = holder.getView(com.kc.openset.R.id.tv_name);
        TextView tvTime = holder.getView(R.id.tv_time);
        RoundedImageView imageView = holder.getView(R.id.iv_avatar);

        // The partner line is shown only when both the partner and its type are non-null. Type 0
        // selects the customer label, and any other value selects the supplier label.
        if (exExamine.getBusPartner() != null && exExamine.getBusPartner().getType() != null) {
            llFullname.setVisibility(View.VISIBLE);
            tvType.setText(exExamine.getBusPartner().getType().equals(0) ? "客户名称：" : "供应商名称：");
            tvFullName.setText(exExamine.getBusPartner().getFullname());
        } else {
            llFullname.setVisibility(View.GONE);
        }

        tvExTitle.setText(exExamine.getTypeName());
        tvExNumber.setText(exExamine.getExNumbers());
        // isfinal 0 shows the "no" text, and any other value shows "yes".
        tvFinal.setText(exExamine.getIsfinal() == 0 ? "否" : "是");

        // Wrapped and mutated so the tint stays on this badge's background only.
        Drawable bg = DrawableCompat.wrap(tvStatus.getBackground()).mutate();
        // exstate 0 is in review and 1 is approved. Every other value, not only 2, falls to the
        // rejected style.
        if (exExamine.getExstate() == 0) {
            tvStatus.setText("审核中");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(bg, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (exExamine.getExstate() == 1) {
            tvStatus.setText("已通过");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(bg, ColorUtils.getColor(R.color.yes_ex_bg));
        } else {
            tvStatus.setText("已驳回");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(bg, ColorUtils.getColor(R.color.warning));
        }

        // The time is written when subTime is present and cleared otherwise.
        if (exExamine.getSubTime() != null) {
            tvTime.setText(DateUtil.format(DateUtil.parse(DateUtil.PATTERN, exExamine.getSubTime())));
        } else {
            tvTime.setText("");
        }

        tvName.setText(exExamine.getSubUsername());
        imageLoader.load(imageView, exExamine.getSubUserAvater());

        // Highlight the search keyword in the title and the number
        try {
            if (!StringUtils.isEmpty(keyword)) {
                if (!StringUtils.isEmpty(tvExTitle.getText().toString())) {
                    int start = tvExTitle.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(tvExTitle.getText().toString());
                        spannableString.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvExTitle.setText(spannableString);
                    }
                }

                // The number is checked independently of the title, so both fields can be
                // highlighted in one bind.
                if (!StringUtils.isEmpty(tvExNumber.getText().toString())) {
                    int start = tvExNumber.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(tvExNumber.getText().toString());
                        spannableString.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvExNumber.setText(spannableString);
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Only stores the keyword. It takes effect in convert, so rows must be rebound, for example
     * through notifyDataSetChanged, to show it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
