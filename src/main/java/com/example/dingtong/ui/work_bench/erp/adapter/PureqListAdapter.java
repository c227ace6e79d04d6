/*
 * Binds ErpPureqlist lines into the shared item_pro_list row, showing name, product number,
 * specification and quantity while hiding both the price line and the money view, so this list
 * shows no amounts.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpPureqlist;

import dingtong.saichuang.R;

public class PureqListAdapter  extends BaseQuickAdapter<ErpPureqlist, BaseViewHolder> {
    public PureqListAdapter(){
        super(R.layout.item_pro_list);
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpPureqlist item) {
        TextView tvProName = helper.getView(R.id.tv_pro_name);
        TextView tvProNum = helper.getView(R.id.tv_pro_num);
        TextView tvProSpe = helper.getView(R.id.tv_pro_spe);
        TextView tvQuantity = helper.getView(R.id.tv_quantity);
        TextView tvMonery = helper.getView(R.id.tv_money);
        LinearLayout llPrice = helper.getView(R.id.ll_price);

        // Hidden on every bind because item_pro_list is also used by ReceivedListAdapter, which
        // shows price and money.
        llPrice.setVisibility(View.GONE);
        tvProName.setText(item.getPurpose());//商品名称
        tvProNum.setText(item.getPronumber());//商品批次
        tvProSpe.setText(item.getSpe());//商品规格
        tvQuantity.setText(item.getQuantity());//商品数量
        tvMonery.setVisibility(View.GONE);//商品金额
    }
}
