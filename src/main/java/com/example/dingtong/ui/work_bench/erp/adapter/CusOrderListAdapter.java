/*
 * Binds each order line to an item_pro_list row: purpose, product number, specification, quantity
 * and price are set as given, and the money is formatted with the yuan suffix. The money label
 * gets the same done colours on every row, whatever the item holds, and no state is kept between
 * rows.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpCusorderlist;

import app.util.NumberFormatUtil;

import dingtong.saichuang.R;

public class CusOrderListAdapter extends BaseQuickAdapter<ErpCusorderlist, BaseViewHolder> {


    public CusOrderListAdapter() {
        super(R.layout.item_pro_list);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpCusorderlist item) {
        TextView tvProjectName = holder.getView(R.id.tv_pro_name);
        TextView tvProNumber = holder.getView(R.id.tv_pro_num);
        TextView tvSpecification = holder.getView(R.id.tv_pro_spe);
        TextView tvQuantity = holder.getView(R.id.tv_quantity);
        TextView tvPrice = holder.getView(R.id.tv_price);
        TextView tvMoney = holder.getView(R.id.tv_money);
        tvProjectName.setText(item.getPurpose());
        tvProNumber.setText(item.getPronumber());
        tvSpecification.setText(item.getSpe());
        tvQuantity.setText(item.getQuantity());
        tvPrice.setText(item.getPrice());
        // The money value is passed to NumberFormatUtil together with "元", which is appended as
        // the suffix.
        tvMoney.setText(NumberFormatUtil.formatPriceWithSuffix(item.getMoney(),"元"));


        // The text colour and background tint are fixed and applied on every bind, independent of
        // the item.
        Drawable drawable = DrawableCompat.wrap(tvMoney.getBackground());
        tvMoney.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.yes_ex_bg));
    }
}
