/*
 * Binds ErpRecondetail lines into item_pro_list the same way ReceivedListAdapter does: unit price,
 * amount, name, model, specification and quantity, with the amount coloured yes_ex on a yes_ex_bg
 * tint.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpRecondetail;

import dingtong.saichuang.R;

public class ReconListAdapter  extends BaseQuickAdapter<ErpRecondetail, BaseViewHolder> {
    public ReconListAdapter(){
        super(R.layout.item_pro_list);
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpRecondetail item) {
        TextView tvProName = helper.getView(R.id.tv_pro_name);
        TextView tvProNum = helper.getView(R.id.tv_pro_num);
        TextView tvProSpe = helper.getView(R.id.tv_pro_spe);
        TextView tvQuantity = helper.getView(R.id.tv_quantity);
        TextView tvPrice = helper.getView(R.id.tv_price);
        TextView tvMonery = helper.getView(R.id.tv_money);

        tvPrice.setText(item.getPrice());//商品单价
        tvMonery.setText(item.getMoney());//商品金额
        tvProName.setText(item.getPurpose());//商品名称
        tvProNum.setText(item.getPronumber());//商品型号
        tvProSpe.setText(item.getSpe());//商品规格
        tvQuantity.setText(item.getQuantity());//商品数量
        // DrawableCompat.wrap makes the background tintable through DrawableCompat.setTint on all
        // API levels; the tint and text colour below are the same for every item.
        Drawable drawable =  DrawableCompat.wrap(tvMonery.getBackground());

        tvMonery.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.yes_ex_bg));
    }
}
