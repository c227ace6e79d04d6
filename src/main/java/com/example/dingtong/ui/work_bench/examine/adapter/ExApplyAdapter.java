/*
 * Binds each ApplyIcon to an item_ex_apply row: an icon loaded by URL, the title, the
 * introduction, a top margin that only the first row gets, and a status badge whose text and tint
 * follow the item's type. The badge is drawn only in mode 0. The mode is fixed at construction and
 * applies to every row.
 */
package com.example.dingtong.ui.work_bench.examine.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.ApplyIcon;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

public class ExApplyAdapter extends BaseQuickAdapter<ApplyIcon, BaseViewHolder> {

    /**
     * 0 shows the type badge, and any other value hides it. The one-argument constructor leaves it
     * at 0.
     */
    public int mode;

    public final ImageLoader imageLoader = new ImageLoader();

    public ExApplyAdapter(Context context) {
        super(R.layout.item_ex_apply);
    }

    public ExApplyAdapter(Context context, int mode) {
        super(R.layout.item_ex_apply);
        this.mode = mode;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ApplyIcon applyIcon) {
        LinearLayout llItem = holder.getView(R.id.ll_item);
        RoundedImageView ivIcon = holder.getView(R.id.iv_icon);
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvTips = holder.getView(R.id.tv_tips);
        TextView tvStatus = holder.getView(R.id.tv_status);
        // The background is wrapped and mutated so that tinting it changes only this badge and not
        // other views that share the same drawable state.
        Drawable bg = DrawableCompat.wrap(tvStatus.getBackground()).mutate();

        imageLoader.load(ivIcon, applyIcon.getIconUrl());
        tvTitle.setText(applyIcon.getTitle());
        tvTips.setText(applyIcon.getIntroduction());

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llItem.getLayoutParams();
        // Only the row at adapter position 0 gets a 10dp top margin. Other rows get 0, which also
        // clears a margin left on a recycled view.
        if (holder.getAdapterPosition() == 0) {
            layoutParams.topMargin = DensityUtil.dp2px(10.0F);
        } else {
            layoutParams.topMargin = DensityUtil.dp2px(0.0F);
        }

        if (mode == 0) {
            // Type 0 gets the OA label with the yes_ex colors, and every other type gets the ERP
            // label with the ing_ex colors.
            if (applyIcon.getType() == 0) {
                tvStatus.setText("OA审核");
                tvStatus.setTextColor(ColorUtils.getColor(R.color.yes_ex));
                DrawableCompat.setTint(bg, ColorUtils.getColor(R.color.yes_ex_bg));
            } else {
                tvStatus.setText("ERP审核");
                tvStatus.setTextColor(ColorUtils.getColor(R.color.ing_ex));
                DrawableCompat.setTint(bg, ColorUtils.getColor(R.color.ing_ex_bg));
            }
        } else {
            tvStatus.setVisibility(View.GONE);
        }
    }
}
