/*
 * Turns warehouse lines into editable supplier reconciliation rows and keeps each row's amount in
 * step with its quantity and price. addPuwareItems builds an ErpSuprecondetail for each warehouse
 * line whose number is not already shown and appends the batch in one call. convert binds one row
 * and attaches watchers that write each edit straight back into that row's item object. The
 * adapter's data list is the shared state: watchers change its items in place and the delete
 * button removes from it, so getData() always reflects the rows and edits now on screen.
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
import com.example.dingtong.work.erp_entity.ErpPuwarelist;
import com.example.dingtong.work.erp_entity.ErpSuprecondetail;

import util.StringUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

import math.MathUtil;

public class SuppReconListAdapter extends BaseQuickAdapter<ErpSuprecondetail, BaseViewHolder> {

    public SuppReconListAdapter() {
        super(R.layout.item_offer_list);
    }

    /**
     * Incoming numbers are checked only against the pronumber of rows already in the adapter, so
     * duplicates within one incoming list all become rows; an empty list adds nothing.
     */
    public void addPuwareItems(List<ErpPuwarelist> erpPuwarelists) {
        List<ErpSuprecondetail> oldDiffData = this.getData();
        List<ErpSuprecondetail> newDiffData = new ArrayList<>();
        for (ErpPuwarelist erpPuwarelist : erpPuwarelists) {
            boolean addNew = true;
            for (ErpSuprecondetail contractDetail : oldDiffData) {
                if ((contractDetail.getPronumber()).equals(erpPuwarelist.getNumber())) {
                    addNew = false;
                    break;
                }
            }
            if (addNew) {
                ErpSuprecondetail contractDetail = new ErpSuprecondetail();
                contractDetail.setPronumber(erpPuwarelist.getNumber());
                contractDetail.setPurpose(erpPuwarelist.getPurpose());
                contractDetail.setSpe(erpPuwarelist.getSpe());
                contractDetail.setUnitName(erpPuwarelist.getUnitName());
                contractDetail.setWarehouseDetailId(erpPuwarelist.getId());
                contractDetail.setPuorderlistId(erpPuwarelist.getPuorderlistId());
                // Quantity starts as the warehouse line's quantity minus its quantitySum, and the
                // amount is that quantity at the line's price when the line has a price.
                contractDetail.setQuantity(MathUtil.subtractAsString(erpPuwarelist.getQuantity(), erpPuwarelist.getQuantitySum()));
                // The "" + concatenation belongs only to the priced branch: with no price the row
                // keeps the warehouse line's own money, otherwise it stores the product as Java
                // double text, so a product of 15 becomes "15.0".
                contractDetail.setMoney(StringUtils.isEmpty(erpPuwarelist.getPrice()) ? erpPuwarelist.getMoney() : ""
                        + MathUtil.multiply(Double.valueOf(contractDetail.getQuantity()), Double.valueOf(erpPuwarelist.getPrice())));
                contractDetail.setPrice(erpPuwarelist.getPrice());
                contractDetail.setInnumber(erpPuwarelist.getInnumber());
                newDiffData.add(contractDetail);
            }
        }
        // New rows go after the existing ones, so rows already shown keep their order and their
        // edits.
        this.addData(newDiffData);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpSuprecondetail item) {
        // Each holder's watchers are bound to this one item, so the holder is kept out of reuse
        // rather than shown for another row.
        baseViewHolder.setIsRecyclable(false);
        final TextView tvNum = baseViewHolder.getView(R.id.tv_num);
        final ImageView iv_del = baseViewHolder.getView(R.id.iv_del);
        final TextView tv_pro_num = baseViewHolder.getView(R.id.tv_pro_num);
        final TextView tv_pro_name = baseViewHolder.getView(R.id.tv_pro_name);
        final TextView tv_spe_name = baseViewHolder.getView(R.id.tv_spe_name);
        final EditText et_price = baseViewHolder.getView(R.id.et_price);
        final TextView tv_unit_name = baseViewHolder.getView(R.id.tv_unit_name);
        final EditText et_num = baseViewHolder.getView(R.id.et_num);
        final EditText et_remark = baseViewHolder.getView(R.id.et_remark);
        final TextView tv_money = baseViewHolder.getView(R.id.tv_money);

        // With focus and typing turned off, the price changes only through setText, so the price
        // watcher runs only when code sets the price.
        et_price.setCursorVisible(false);
        et_price.setFocusable(false);
        et_price.setFocusableInTouchMode(false);

        // The label uses the adapter position at bind time, counted from 1, and changes only when
        // the row is bound again.
        tvNum.setText("产品" + (baseViewHolder.getAdapterPosition() + 1));
        tv_pro_num.setText(item.getPronumber());
        tv_pro_name.setText(item.getPurpose());
        tv_spe_name.setText(item.getSpe());
        tv_unit_name.setText(item.getUnitName());
        // These fields are filled before their watchers exist in this call, so filling them
        // neither recomputes money nor writes back into the item.
        et_price.setText(item.getPrice());
        et_num.setText(item.getQuantity());
        et_remark.setText(item.getRemark());
        // When money is null, tv_money keeps whatever text it already has.
        if (item.getMoney() != null) {
            tv_money.setText(item.getMoney());
        }

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click can arrive when the holder no longer has a position; returning here
                // keeps remove from being called with NO_POSITION.
                if (baseViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                SuppReconListAdapter.this.remove(baseViewHolder.getAdapterPosition());
                // Rebinding every row after the removal renumbers the labels of the rows below the
                // deleted one.
                SuppReconListAdapter.this.notifyDataSetChanged();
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
                // The new price is stored before the check so the check uses it; if quantity or
                // price is empty, the stored money is cleared.
                item.setPrice(s.toString());
                if (!StringUtils.isEmpty(item.getQuantity()) && !StringUtils.isEmpty(item.getPrice())) {
                    // The product is kept as Java double text, so an amount of 10000000 is stored
                    // and shown as "1.0E7".
                    double money = MathUtil.multiply(Double.valueOf(item.getQuantity()), Double.valueOf(item.getPrice()));
                    tv_money.setText(money + "");
                    item.setMoney(money + "");
                } else {
                    item.setMoney("");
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
                // Quantity is typed freely, so partial input such as "." or "-" reaches
                // Double.valueOf; the NumberFormatException is caught and the stored money is
                // cleared instead.
                item.setQuantity(s.toString());
                if (!StringUtils.isEmpty(item.getQuantity()) && !StringUtils.isEmpty(item.getPrice())) {
                    try {
                        double money = MathUtil.multiply(Double.valueOf(item.getQuantity()), Double.valueOf(item.getPrice()));
                        tv_money.setText(money + "");
                        item.setMoney(money + "");
                    } catch (NumberFormatException e) {
                        item.setMoney("");
                    }
                } else {
                    item.setMoney("");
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
                // The remark is stored exactly as typed, with no trimming or check.
                item.setRemark(s.toString());
            }
        });
    }
}
