/*
 * Fills the shared product-row layout with ErpOfferlist lines: purpose, product number, spec,
 * quantity and price as given. Money is passed through NumberFormatUtil.formatPriceWithSuffix with
 * the yuan suffix "元". There is no click handling or selection, and the money badge always gets
 * yes_ex text and a yes_ex_bg tint.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpOfferlist;

import app.util.NumberFormatUtil;

import dingtong.saichuang.R;

public class OfferListAdapter extends BaseQuickAdapter<ErpOfferlist, BaseViewHolder> {
    public OfferListAdapter() {
        super(R.layout.item_pro_list);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpOfferlist item) {
        TextView tvProName = holder.getView(R.id.tv_pro_name);
        TextView tvProNum = holder.getView(R.id.tv_pro_num);
        TextView tvProSpe = holder.getView(R.id.tv_pro_spe);
        TextView tvQuantity = holder.getView(R.id.tv_quantity);
        TextView tvPrice = holder.getView(R.id.tv_price);
        TextView tvMoney = holder.getView(R.id.tv_money);
        tvProName.setText(item.getPurpose());
        tvProNum.setText(item.getPronumber());
        tvProSpe.setText(item.getSpe());
        tvQuantity.setText(item.getQuantity());
        tvPrice.setText(item.getPrice());
        // Money is the only field that is formatted; the exact output, including how it handles a
        // null or non-numeric value, is left to NumberFormatUtil.
        tvMoney.setText(NumberFormatUtil.formatPriceWithSuffix(item.getMoney(), "元"));
        // The badge colors are the same for every row, so they do not depend on the amount.
        Drawable wrapDrawable = DrawableCompat.wrap(tvMoney.getBackground());
        tvMoney.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
    }
}
