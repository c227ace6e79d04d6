/*
 * Shows picking-list rows for ErpPicklist items on the same row layout as the offer list, with the
 * price and amount sections hidden, so only quantity and remark can be edited. addProducts turns
 * picked SysProduct records into rows and skips numbers already listed. convert fills each row
 * before attaching watchers that copy edits back into the row's item. No money is computed here.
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
import com.example.dingtong.work.erp_entity.ErpPicklist;
import com.example.dingtong.work.erp_entity.SysProduct;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

public class PickingListAdapter extends BaseQuickAdapter<ErpPicklist, BaseViewHolder> {

    public PickingListAdapter() {
        super(R.layout.item_offer_list);
    }


    /**
     * Dedupes the same way as the offer list, checking incoming products only against rows already
     * present, by product number. Unlike the offer list, purpose comes from the product's name and
     * spe from getSpeidName.
     */
    public void addProducts(List<SysProduct> list) {
        List<ErpPicklist> data = getData();
        List<ErpPicklist> addData = new ArrayList<>();
        for (SysProduct sysProduct : list) {
            boolean add = true;
            for (ErpPicklist erpOfferlist : data) {
                if (erpOfferlist.getPronumber().equals(sysProduct.getNumber())) {
                    add = false;
                    break;
                }
            }
            if (add) {
                ErpPicklist erpOfferlist = new ErpPicklist();
                erpOfferlist.setPronumber(sysProduct.getNumber());
                erpOfferlist.setPurpose(sysProduct.getName());
                erpOfferlist.setSpe(sysProduct.getSpeidName());
                erpOfferlist.setUnitName(sysProduct.getUnitName());
                erpOfferlist.setImgpath(sysProduct.getImgpath());
                erpOfferlist.setProId(sysProduct.getId());
                addData.add(erpOfferlist);
            }
        }
        // Appends the batch in one call; an input whose numbers are all present adds nothing.
        addData(addData);
    }

    @Override
    public void convert(@NonNull final BaseViewHolder holder, final ErpPicklist erpOfferlist) {
        // A non-recyclable holder keeps this row's views and watchers tied to this one item.
        holder.setIsRecyclable(false);
        TextView tv_num = holder.getView(R.id.tv_num);
        ImageView iv_del = holder.getView(R.id.iv_del);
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
        // Both sections are hidden on every bind, so et_price is never filled and gets no watcher
        // in this adapter.
        ll_amount.setVisibility(View.GONE);
        ll_price.setVisibility(View.GONE);
        tv_num.setText("产品" + (holder.getAdapterPosition() + 1));
        tv_pro_num.setText(erpOfferlist.getPronumber());
        tv_pro_name.setText(erpOfferlist.getPurpose());
        tv_spe_name.setText(erpOfferlist.getSpe());
        tv_unit_name.setText(erpOfferlist.getUnitName());
        // Filled before the watchers are attached, so the initial text is not written back into
        // the item.
        et_num.setText(erpOfferlist.getQuantity());
        et_remark.setText(erpOfferlist.getRemark());
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the row has no adapter position, for example during a
                // removal.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                remove(holder.getAdapterPosition());
                // The full refresh renumbers the 产品N labels of the rows below the deleted one.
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
                // The raw text is stored as typed, so an empty or partly typed quantity is kept as
                // is; nothing here parses it.
                erpOfferlist.setQuantity(s.toString());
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
                // Every remark edit, including clearing it, is copied to the item.
                erpOfferlist.setRemark(s.toString());
            }
        });
    }
}
