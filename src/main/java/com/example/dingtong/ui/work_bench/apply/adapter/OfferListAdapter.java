/*
 * Shows editable product rows for an offer, one ErpOfferlist item per row, and writes each edit
 * straight back into that item. addProducts turns picked SysProduct records into new rows and
 * skips any product number that is already listed. convert fills a row from its item first and
 * only then attaches text watchers. Price and quantity edits keep the item's money equal to their
 * product, and remark edits are copied through unchanged. The delete icon removes the row and
 * refreshes the whole list so the numbered labels follow the new positions.
 */
package com.example.dingtong.ui.work_bench.apply.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpOfferlist;
import com.example.dingtong.work.erp_entity.SysProduct;

import util.StringUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

import math.MathUtil;

public class OfferListAdapter extends BaseQuickAdapter<ErpOfferlist, BaseViewHolder> {

    public OfferListAdapter() {
        // Rows inflate the shared item_offer_list layout, which several other adapters in this
        // package also use, each hiding the sections it does not need.
        super(R.layout.item_offer_list);
    }


    /**
     * Appends one row per incoming product whose number is not yet in the list, copying number,
     * purpose, spec name, unit, image path and id. Only rows already present are checked, so a
     * number repeated inside the incoming list is added once per occurrence.
     */
    public void addProducts(List<SysProduct> list) {
        List<ErpOfferlist> data = getData();
        List<ErpOfferlist> addData = new ArrayList<>();
        for (SysProduct sysProduct : list) {
            boolean add = true;
            for (ErpOfferlist erpOfferlist : data) {
                // Matching is by product number alone: with rows A and C present, an input of A
                // and B appends only B.
                if (erpOfferlist.getPronumber().equals(sysProduct.getNumber())) {
                    add = false;
                    break;
                }
            }
            if (add) {
                ErpOfferlist erpOfferlist = new ErpOfferlist();
                erpOfferlist.setPronumber(sysProduct.getNumber());
                erpOfferlist.setPurpose(sysProduct.getPurpose());
                erpOfferlist.setSpe(sysProduct.getSpeName());
                erpOfferlist.setUnitName(sysProduct.getUnitName());
                erpOfferlist.setImgpath(sysProduct.getImgpath());
                erpOfferlist.setProId(sysProduct.getId());
                addData.add(erpOfferlist);
            }
        }
        // The whole batch is appended after the current rows in one call; if every product was
        // already listed, nothing is added.
        addData(addData);
    }

    @Override
    public void convert(@NonNull final BaseViewHolder holder, final ErpOfferlist erpOfferlist) {
        // The holder is kept out of recycling, so its views and the watchers added below, which
        // close over this row's item, are not handed to another row.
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
        // The label is 1-based and taken from the position at bind time: position 0 reads 产品1.
        tv_num.setText("产品" + (holder.getAdapterPosition() + 1));
        tv_pro_num.setText(erpOfferlist.getPronumber());
        tv_pro_name.setText(erpOfferlist.getPurpose());
        tv_spe_name.setText(erpOfferlist.getSpe());
        tv_unit_name.setText(erpOfferlist.getUnitName());
        // All texts are filled before any watcher is attached, so filling them does not write back
        // into the item or recompute money.
        et_price.setText(erpOfferlist.getPrice());
        et_num.setText(erpOfferlist.getQuantity());
        et_remark.setText(erpOfferlist.getRemark());
        // A null money leaves the money view showing whatever text it already had.
        if (erpOfferlist.getMoney() != null) {
            tv_money.setText(erpOfferlist.getMoney().toString());
        }
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the row is being removed or laid out the position is NO_POSITION, so a tap
                // then is ignored instead of passing -1 to remove.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                remove(holder.getAdapterPosition());
                // remove alone does not rebind the remaining rows; the full refresh rebinds them
                // so each 产品N label matches its new position.
                notifyDataSetChanged();
            }
        });
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Money is recomputed on every edit once both fields are non-empty, e.g. quantity
                // "3" and price "2.5" give "7.5". Text such as a lone "." that does not parse
                // clears the money.
                erpOfferlist.setPrice(s.toString());
                if (!StringUtils.isEmpty(erpOfferlist.getQuantity()) && !StringUtils.isEmpty(erpOfferlist.getPrice())) {
                    try {
                        double money = MathUtil.multiply(Double.valueOf(erpOfferlist.getQuantity()), Double.valueOf(erpOfferlist.getPrice()));
                        tv_money.setText("" + money);
                        erpOfferlist.setMoney("" + money);
                    } catch (NumberFormatException e) {
                        erpOfferlist.setMoney("");
                    }
                } else {
                    erpOfferlist.setMoney("");
                }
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
                // Mirrors the price watcher. The new quantity is stored first and then multiplied
                // by the price last stored in the item, so editing either field keeps money
                // current, and emptying either one clears money.
                erpOfferlist.setQuantity(s.toString());
                if (!StringUtils.isEmpty(erpOfferlist.getQuantity()) && !StringUtils.isEmpty(erpOfferlist.getPrice())) {
                    try {
                        double money = MathUtil.multiply(Double.valueOf(erpOfferlist.getQuantity()), Double.valueOf(erpOfferlist.getPrice()));
                        tv_money.setText("" + money);
                        erpOfferlist.setMoney("" + money);
                    } catch (NumberFormatException e) {
                        erpOfferlist.setMoney("");
                    }
                } else {
                    erpOfferlist.setMoney("");
                }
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
                // Every remark edit, including clearing it, is copied to the item without checks.
                erpOfferlist.setRemark(s.toString());
            }
        });
    }
}
