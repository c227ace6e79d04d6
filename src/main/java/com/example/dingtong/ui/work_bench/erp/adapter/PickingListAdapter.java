/*
 * Binds each ErpPicklist line into the shared item_pro_list row. It shows purpose, product number,
 * spec and quantity, and hides both the price row and the money view.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpPicklist;

import dingtong.saichuang.R;

public class PickingListAdapter extends BaseQuickAdapter<ErpPicklist, BaseViewHolder> {


    public PickingListAdapter(){
        super(R.layout.item_pro_list);

    }



    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpPicklist item) {


        TextView tv_pro_name = helper.getView(R.id.tv_pro_name);
        TextView tv_pro_num = helper.getView(R.id.tv_pro_num);
        TextView tv_pro_spe = helper.getView(R.id.tv_pro_spe);
        TextView tv_quantity = helper.getView(R.id.tv_quantity);
        TextView tv_money = helper.getView(R.id.tv_money);

        LinearLayout ll_price = helper.getView(R.id.ll_price);
        // Both price-related views are hidden on every bind, so a recycled holder never shows
        // price fields for these lines.
        ll_price.setVisibility(View.GONE);

        tv_pro_name.setText(item.getPurpose());
        tv_pro_num.setText(item.getPronumber());
        tv_pro_spe.setText(item.getSpe());
        tv_quantity.setText(item.getQuantity());
        tv_money.setVisibility(View.GONE);

    }


}
