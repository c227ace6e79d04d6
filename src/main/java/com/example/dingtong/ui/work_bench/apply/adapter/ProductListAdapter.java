/*
 * Shows SysProduct records with only quantity open to input, on the shared offer-row layout with
 * the delete icon and the price, amount and remark sections hidden. setProducts replaces the whole
 * list. convert fills each row before attaching watchers that write quantity and remark text back
 * into the product object itself.
 */
package com.example.dingtong.ui.work_bench.apply.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.SysProduct;

import dingtong.saichuang.R;

import java.util.List;

public class ProductListAdapter extends BaseQuickAdapter<SysProduct, BaseViewHolder> {

    public ProductListAdapter() {
        super(R.layout.item_offer_list);
    }


    /**
     * setNewData swaps in the given list as the adapter's data instead of appending, unlike the
     * add methods of the other adapters here.
     */
    public void setProducts(List<SysProduct> data) {
        setNewData(data);
    }

    @Override
    public void convert(@NonNull final BaseViewHolder holder, final SysProduct product) {
        // Kept out of recycling so the watchers below, which close over this product, stay with
        // its row.
        holder.setIsRecyclable(false);
        TextView tv_num = holder.getView(R.id.tv_num);
        ImageView iv_del = holder.getView(R.id.iv_del);
        // Rows cannot be deleted from this list, because the icon is hidden on each bind.
        iv_del.setVisibility(View.GONE);
        TextView tv_pro_num = holder.getView(R.id.tv_pro_num);
        TextView tv_pro_name = holder.getView(R.id.tv_pro_name);
        TextView tv_spe_name = holder.getView(R.id.tv_spe_name);
        EditText et_price = holder.getView(R.id.et_price);
        TextView tv_unit_name = holder.getView(R.id.tv_unit_name);
        EditText et_num = holder.getView(R.id.et_num);
        EditText et_remark = holder.getView(R.id.et_remark);
        TextView tv_money = holder.getView(R.id.tv_money);
        LinearLayout ll_amount = holder.getView(R.id.ll_amount);
        LinearLayout ll_price = holder.getView(R.id.ll_price);
        LinearLayout ll_remark = holder.getView(R.id.ll_remark);
        ll_amount.setVisibility(View.GONE);
        ll_price.setVisibility(View.GONE);
        ll_remark.setVisibility(View.GONE);
        // The label is position plus one, so the first row reads 产品1.
        tv_num.setText("产品" + (holder.getAdapterPosition() + 1));
        tv_pro_num.setText(product.getNumber());
        tv_pro_name.setText(product.getPurpose());
        tv_spe_name.setText(product.getSpeName());
        tv_unit_name.setText(product.getUnitName());
        // Quantity is set before its watcher is attached, so binding does not write it back into
        // the product.
        et_num.setText(product.getQuantity());
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remove(holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits change the SysProduct bound to this row, so typed quantities are read back
                // from the product objects, not from the views.
                product.setQuantity(s.toString());
            }
        });
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remark edits likewise go straight into the product.
                product.setRemark(s.toString());
            }
        });
    }
}
