/*
 * Shows each supplier payment detail line in an item_pro_list row by copying the price, money,
 * purpose, product number, spec and quantity strings into their text views. The money view always
 * gets the yes_ex text colour and a yes_ex_bg tint on its background, whatever the item's data, so
 * every recycled row looks the same.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpSupPaymentDetail;

import dingtong.saichuang.R;

//供应商付款单
public class SuppPaymentListAdapter extends BaseQuickAdapter<ErpSupPaymentDetail, BaseViewHolder> {
    /**
     * No Context is needed, because this adapter only sets text on views from the inflated layout
     * and creates no child views.
     */
    public SuppPaymentListAdapter() {
        super(R.layout.item_pro_list);
    }
    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpSupPaymentDetail orderdetail) {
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

        // The tint goes through the DrawableCompat wrapper of the money view's background and is
        // applied again on every bind.
        Drawable tv_price_wrap = DrawableCompat.wrap(tv_money.getBackground());
        tv_money.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(tv_price_wrap,ColorUtils.getColor(R.color.yes_ex_bg));
    }
}
