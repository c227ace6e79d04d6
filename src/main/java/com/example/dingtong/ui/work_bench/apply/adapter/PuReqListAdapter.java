/*
 * Backs an editable list of purchase requisition lines, with one ErpPureqlist per row. It reuses
 * the item_offer_list layout with the price and amount sections hidden. Rows are added from
 * catalogue products through addProducts, which skips products already listed. After that, each
 * keystroke in a row's quantity and remark fields is written straight into the row object.
 * Deleting a row removes it and redraws the list so the row labels renumber.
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
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpPureqlist;
import com.example.dingtong.work.erp_entity.SysProduct;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购请料
 */
public class PuReqListAdapter extends BaseQuickAdapter<ErpPureqlist, BaseViewHolder> {
    public PuReqListAdapter() {
        super(R.layout.item_offer_list);
    }

    /**
     * Matches by product number against existing rows only, so a product that appears twice in
     * products is added twice; an empty list adds nothing.
     */
    public void addProducts(List<SysProduct> products) {
        List<ErpPureqlist> datas = getData();
        List<ErpPureqlist> newdatas = new ArrayList<>();
        for (SysProduct product : products) {
            boolean contain = true;
            for (ErpPureqlist data : datas) {
                if (data.getPronumber().equals(product.getNumber())) {
                    contain = false;
                    break;
                }
            }
            if (contain) {
                ErpPureqlist d = new ErpPureqlist();
                d.setPronumber(product.getNumber());
                // The name comes from getName and the spec from getSpeidName; quantity and remark
                // are not set here and are filled in by the user.
                d.setPurpose(product.getName());
                d.setSpe(product.getSpeidName());
                d.setUnitName(product.getUnitName());
                d.setImgpath(product.getImgpath());
                d.setProId(product.getId());

                newdatas.add(d);
            }
        }
        addData(newdatas);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpPureqlist data) {
        // Keeps this holder's views, and the watchers attached below that write into this row's
        // object, from being reused for another item.
        baseViewHolder.setIsRecyclable(false);
        TextView tv_num = baseViewHolder.getView(R.id.tv_num);
        ImageView iv_del = baseViewHolder.getView(R.id.iv_del);
        TextView tv_pro_num = baseViewHolder.getView(R.id.tv_pro_num);
        TextView tv_pro_name = baseViewHolder.getView(R.id.tv_pro_name);
        TextView tv_spe_name = baseViewHolder.getView(R.id.tv_spe_name);
        EditText et_price = baseViewHolder.getView(R.id.et_price);
        TextView tv_unit_name = baseViewHolder.getView(R.id.tv_unit_name);
        EditText et_num = baseViewHolder.getView(R.id.et_num);
        EditText et_remark = baseViewHolder.getView(R.id.et_remark);
        TextView tv_money = baseViewHolder.getView(R.id.tv_money);
        LinearLayout ll_amount = baseViewHolder.getView(R.id.ll_amount);
        LinearLayout ll_price = baseViewHolder.getView(R.id.ll_price);
        // Requisition rows carry no price or amount, so both sections are hidden on every bind,
        // and the price and money views inside them are never filled.
        ll_amount.setVisibility(View.GONE);
        ll_price.setVisibility(View.GONE);
        // The label is the 1-based position: the first row shows 产品1.
        tv_num.setText("产品" + (baseViewHolder.getAdapterPosition() + 1));
        tv_pro_num.setText(data.getPronumber());
        tv_pro_name.setText(data.getPurpose());
        tv_spe_name.setText(data.getSpe());
        tv_unit_name.setText(data.getUnitName());
        et_num.setText(data.getQuantity());
        et_remark.setText(data.getRemark());
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no adapter position, as can happen during a pending layout change, there is
                // no row to remove.
                if (baseViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                PuReqListAdapter.this.remove(baseViewHolder.getAdapterPosition());
                // The redraw rebinds every remaining row so their position labels close the gap
                // left by the removed row.
                PuReqListAdapter.this.notifyDataSetChanged();
            }
        });
        // Each quantity edit stores the raw text, empty included; the text is not parsed and
        // nothing is derived from it.
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                data.setQuantity(s.toString());
            }
        });
        // Stores the remark exactly as typed.
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                data.setRemark(s.toString());
            }
        });
    }
}
