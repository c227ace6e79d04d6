/*
 * Fills the shared product-row layout with one ErpSaleInvoicDetail per row, showing purpose as the
 * name, plus product number, spec, quantity, price and money exactly as given. There is no
 * selection, click handling or highlighting. Every money badge gets the same yes_ex text color and
 * yes_ex_bg background tint.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpSaleInvoicDetail;

import dingtong.saichuang.R;

public class InvoiceListAdapter extends BaseQuickAdapter<ErpSaleInvoicDetail, BaseViewHolder> {
    public InvoiceListAdapter() {
        super(R.layout.item_pro_list);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpSaleInvoicDetail item) {
        TextView tvProName = holder.getView(R.id.tv_pro_name);
        TextView tvProNum = holder.getView(R.id.tv_pro_num);
        TextView tvProSpe = holder.getView(R.id.tv_pro_spe);
        TextView tvQuantity = holder.getView(R.id.tv_quantity);
        TextView tvMoney = holder.getView(R.id.tv_money);
        TextView tvPrice = holder.getView(R.id.tv_price);
        // Price and money are shown as raw strings, while OfferListAdapter passes money through a
        // formatter with a currency suffix.
        tvPrice.setText(item.getPrice());
        tvMoney.setText(item.getMoney());
        tvProName.setText(item.getPurpose());
        tvProNum.setText(item.getPronumber());
        tvProSpe.setText(item.getSpe());
        tvQuantity.setText(item.getQuantity());
        // The tint is applied to the wrapped background of tvMoney, and its colors are fixed
        // rather than taken from the item.
        Drawable wrapDrawable = DrawableCompat.wrap(tvMoney.getBackground());
        tvMoney.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
    }
}
