/*
 * Binds each ErpProparts entry into the shared item_pro_list row. Name, number and spec come from
 * the attached product, and quantity from the entry itself. The money view is reused as a tinted
 * badge that shows the product type name.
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
import com.example.dingtong.work.erp_entity.ErpProparts;
import com.example.dingtong.work.erp_entity.SysProduct;

import dingtong.saichuang.R;

public class PropartsListAdapter extends BaseQuickAdapter<ErpProparts, BaseViewHolder> {


    public PropartsListAdapter(){
        super(R.layout.item_pro_list);

    }



    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpProparts item) {
        LinearLayout ll_price = helper.getView(R.id.ll_price);
        ll_price.setVisibility(View.GONE);
        TextView tv_pro_name = helper.getView(R.id.tv_pro_name);
        TextView tv_pro_num = helper.getView(R.id.tv_pro_num);
        TextView tv_pro_spe = helper.getView(R.id.tv_pro_spe);
        TextView tv_quantity = helper.getView(R.id.tv_quantity);
        TextView tv_money = helper.getView(R.id.tv_money);

        SysProduct sysProduct = item.getSysProduct();
        // A missing product is replaced by a blank SysProduct, so the getters below run without a
        // separate null check for each one.
        if(sysProduct == null) sysProduct = new SysProduct();
        tv_pro_name.setText(sysProduct.getPurpose());
        tv_pro_num.setText(sysProduct.getNumber());
        tv_pro_spe.setText(sysProduct.getSpeName());
        tv_quantity.setText(item.getQuantity());

        tv_money.setText(sysProduct.getTypeName());


        Drawable drawable = tv_money.getBackground();
        Drawable wrap = DrawableCompat.wrap(drawable);
        // Text and badge colours are set to the fixed yes_ex pair on every bind, whatever the type
        // name is.
        tv_money.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.yes_ex_bg));


    }


}
