/*
 * Shows each supplier reconciliation detail line in an item_pro_list row by copying the price,
 * money, purpose, product number, spec and quantity strings into their text views. The money view
 * always gets the yes_ex text colour and a yes_ex_bg background tint, whatever the item's data, so
 * recycled rows look alike.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpSuprecondetail;

import dingtong.saichuang.R;

//供应商对账单
public class SuppReconListAdapter extends BaseQuickAdapter<ErpSuprecondetail, BaseViewHolder> {
    /**
     * No Context is needed, because the adapter only sets text and colours on views that are
     * already in the inflated layout.
     */
    public SuppReconListAdapter() {
        super(R.layout.item_pro_list);
    }
    /**
     * Suppresses the lint warning about text passed to setText. The values are passed through as
     * they come from the item.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpSuprecondetail orderdetail) {
        TextView tvName = baseViewHolder.getView(R.id.tv_pro_name);
        TextView tv_pro_num = baseViewHolder.getView(R.id.tv_pro_num);
        TextView tv_pro_spe = baseViewHolder.getView(R.id.tv_pro_spe);
        TextView tv_quantity= baseViewHolder.getView(R.id.tv_quantity);
        TextView tv_money= baseViewHolder.getView(R.id.tv_money);
        TextView tv_price= baseViewHolder.getView(R.id.tv_price);

        tv_price.setText(orderdetail.getPrice());
        tv_money.setText(orderdetail.getMoney());
        // The purpose string is shown in the product-name slot.
        tvName.setText(orderdetail.getPurpose());
        tv_pro_num.setText(orderdetail.getPronumber());
        tv_pro_spe.setText(orderdetail.getSpe());
        tv_quantity.setText( orderdetail.getQuantity());

        // The background is wrapped with DrawableCompat so the tint goes through the compat API.
        // It is applied again on every bind.
        Drawable tv_price_wrap = DrawableCompat.wrap(tv_money.getBackground());
        tv_money.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(tv_price_wrap,ColorUtils.getColor(R.color.yes_ex_bg));
    }
}
