/*
 * Binds each ErpPuInvoicDetail invoice line into the shared item_pro_list row. Unlike the other
 * users of this layout, it keeps the price row visible and fills price and money alongside
 * purpose, product number, spec and quantity.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpPuInvoicDetail;

import dingtong.saichuang.R;

public class PuInvoiceListAdapter extends BaseQuickAdapter<ErpPuInvoicDetail, BaseViewHolder> {


    public PuInvoiceListAdapter(){
        super(R.layout.item_pro_list);

    }



    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpPuInvoicDetail item) {


        TextView tv_pro_name = helper.getView(R.id.tv_pro_name);
        TextView tv_pro_num = helper.getView(R.id.tv_pro_num);
        TextView tv_pro_spe = helper.getView(R.id.tv_pro_spe);
        TextView tv_quantity = helper.getView(R.id.tv_quantity);
        TextView tv_money = helper.getView(R.id.tv_money);

        TextView tv_price = helper.getView(R.id.tv_price);


        // The price row is not hidden here, unlike in the picking and parts lists that share this
        // layout, so price and money are both filled.
        tv_price.setText(item.getPrice());
        tv_money.setText(item.getMoney());


        tv_pro_name.setText(item.getPurpose());
        tv_pro_num.setText(item.getPronumber());
        tv_pro_spe.setText(item.getSpe());
        tv_quantity.setText(item.getQuantity());



        // The money view is drawn as a badge: fixed yes_ex text colour over a background tinted
        // yes_ex_bg on every bind.
        Drawable drawable = tv_money.getBackground();
        Drawable wrap = DrawableCompat.wrap(drawable);
        tv_money.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.yes_ex_bg));


    }


}
