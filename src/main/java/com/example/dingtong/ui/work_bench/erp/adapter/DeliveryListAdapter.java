/*
 * Binds each delivery line to an item_pro_list row. Price, money, purpose, product number,
 * specification and quantity are set as given, and the money label gets fixed done colours. The
 * showPriceAndMoney flag decides, at bind time, whether the price block and the money label are
 * visible.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpDeliverylist;

import dingtong.saichuang.R;

public class DeliveryListAdapter extends BaseQuickAdapter<ErpDeliverylist, BaseViewHolder> {

    /**
     * Public and not final, so the owner can change it. It is read on each bind and affects only
     * rows bound after the change.
     */
    public boolean showPriceAndMoney;

    public DeliveryListAdapter(boolean showPriceAndMoney) {
        super(R.layout.item_pro_list);
        this.showPriceAndMoney = showPriceAndMoney;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpDeliverylist item) {
        TextView tvProjectName = holder.getView(R.id.tv_pro_name);
        TextView tvProNumber = holder.getView(R.id.tv_pro_num);
        TextView tvSpecification = holder.getView(R.id.tv_pro_spe);
        TextView tvQuantity = holder.getView(R.id.tv_quantity);
        TextView tvMoney = holder.getView(R.id.tv_money);
        TextView tvPrice = holder.getView(R.id.tv_price);
        LinearLayout llPrice = holder.getView(R.id.ll_price);
        // Price and money text is set even when the flag then hides those views.
        tvPrice.setText(item.getPrice());
        // The money is shown as returned, with no number formatting or suffix.
        tvMoney.setText(item.getMoney());
        tvProjectName.setText(item.getPurpose());
        tvProNumber.setText(item.getPronumber());
        tvSpecification.setText(item.getSpe());
        tvQuantity.setText(item.getQuantity());

        // The money colours are fixed and applied on every bind, whatever the item holds.
        Drawable drawable = DrawableCompat.wrap(tvMoney.getBackground());
        tvMoney.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.yes_ex_bg));
        // Both branches set visibility explicitly, so a reused view shows or hides price and money
        // according to the current flag alone, not its earlier state.
        if (showPriceAndMoney) {
            llPrice.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.VISIBLE);
        } else {
            llPrice.setVisibility(View.GONE);
            tvMoney.setVisibility(View.GONE);
        }
    }
}
