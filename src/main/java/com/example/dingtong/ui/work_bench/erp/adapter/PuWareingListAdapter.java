/*
 * Binds warehousing line items into rows that use the item_pro_list layout. Each bind shows
 * product name, number, specification, quantity, price and money, and tints the money badge. The
 * showPrice flag, fixed by the constructor, shows or hides the price row and the money badge
 * together.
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
import com.example.dingtong.work.erp_entity.ErpPuwarelist;

import dingtong.saichuang.R;

public class PuWareingListAdapter extends BaseQuickAdapter<ErpPuwarelist, BaseViewHolder> {
    /**
     * Fixed at construction and applied on every bind.
     */
    public boolean showPrice;

    public PuWareingListAdapter(boolean showPrice) {
        super(R.layout.item_pro_list);
        this.showPrice = showPrice;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpPuwarelist item) {
        TextView tv_pro_name = helper.getView(R.id.tv_pro_name);
        TextView tv_pro_num = helper.getView(R.id.tv_pro_num);
        TextView tv_pro_spe = helper.getView(R.id.tv_pro_spe);
        TextView tv_quantity = helper.getView(R.id.tv_quantity);
        TextView tv_money = helper.getView(R.id.tv_money);
        TextView tv_price = helper.getView(R.id.tv_price);
        LinearLayout ll_price = helper.getView(R.id.ll_price);
        // Price and money are bound before the visibility check, so hidden views still hold the
        // current item's values.
        tv_price.setText(item.getPrice());
        tv_money.setText(item.getMoney());
        tv_pro_name.setText(item.getPurpose());
        tv_pro_num.setText(item.getPronumber());
        tv_pro_spe.setText(item.getSpe());
        tv_quantity.setText(item.getQuantity());
        // The money badge background is tinted with yes_ex_bg and its text is coloured yes_ex.
        Drawable wrappedDrawable = DrawableCompat.wrap(tv_money.getBackground());
        tv_money.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
        // Both branches set visibility, so a reused holder never keeps the other state.
        if (showPrice) {
            ll_price.setVisibility(View.VISIBLE);
            tv_money.setVisibility(View.VISIBLE);
        } else {
            ll_price.setVisibility(View.GONE);
            tv_money.setVisibility(View.GONE);
        }
    }
}
