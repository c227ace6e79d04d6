/*
 * Shows invoice detail rows built from ErpSuprecondetail records and keeps an outside total field
 * equal to the sum of the rows' money. addDetails converts incoming records into rows, skips
 * product numbers already listed and then recomputes the total. Deleting a row and each edit of a
 * row's money recompute the total the same way, by summing every row whose money parses. Price and
 * quantity get input type TYPE_NULL, so no keyboard input is offered for them; money and remark
 * are editable and are written straight back into the row's item.
 */
package com.example.dingtong.ui.work_bench.apply.adapter;

import android.text.Editable;
import android.text.InputType;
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
import com.example.dingtong.work.erp_entity.ErpPuInvoicDetail;
import com.example.dingtong.work.erp_entity.ErpSuprecondetail;

import util.StringUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

import math.MathUtil;

public class PuInvoiceDetailAdapter extends BaseQuickAdapter<ErpPuInvoicDetail, BaseViewHolder> {

    /**
     * The total field is owned by the caller, and this adapter overwrites its text after each add,
     * delete and money edit. It must be non-null, because addDetails and the listeners call
     * setText on it.
     */
    private EditText totalText;

    public PuInvoiceDetailAdapter(EditText etTotal) {
        super(R.layout.item_offer_list);
        this.totalText = etTotal;
    }

    /**
     * Each new row copies the product fields, both ids, company id, stnumber, puorderlistId,
     * quantity, price and remark from its source record. Dedupe runs only against current rows, by
     * product number.
     */
    public void addDetails(List<ErpSuprecondetail> list) {
        List<ErpPuInvoicDetail> data = getData();
        List<ErpPuInvoicDetail> addData = new ArrayList<>();
        for (ErpSuprecondetail sysProduct : list) {
            boolean add = true;
            for (ErpPuInvoicDetail erpOfferlist : data) {
                if (erpOfferlist.getPronumber().equals(sysProduct.getPronumber())) {
                    add = false;
                    break;
                }
            }
            if (add) {
                ErpPuInvoicDetail erpPuInvoicDetail = new ErpPuInvoicDetail();
                erpPuInvoicDetail.setPronumber(sysProduct.getPronumber());
                erpPuInvoicDetail.setPurpose(sysProduct.getPurpose());
                erpPuInvoicDetail.setSpe(sysProduct.getSpe());
                erpPuInvoicDetail.setUnitName(sysProduct.getUnitName());
                erpPuInvoicDetail.setReconDetailId(sysProduct.getId());
                erpPuInvoicDetail.setCompanyid(sysProduct.getCompanyid());
                erpPuInvoicDetail.setQuantity(sysProduct.getQuantity());
                erpPuInvoicDetail.setPrice(sysProduct.getPrice());
                // Row money is the source money minus its invoicMoney: 100 and 40 give 60.0. Both
                // strings must be numeric, because this parse has no catch and an exception would
                // stop addDetails.
                erpPuInvoicDetail.setMoney(MathUtil.subtract(Double.parseDouble(sysProduct.getMoney()),Double.parseDouble(sysProduct.getInvoicMoney()))+"");
                erpPuInvoicDetail.setRemark(sysProduct.getRemark());
                erpPuInvoicDetail.setStnumber(sysProduct.getStnumber());
                erpPuInvoicDetail.setPuorderlistId(sysProduct.getPuorderlistId());
                addData.add(erpPuInvoicDetail);
            }
        }
        // The batch is appended first, so the total below covers both old and new rows.
        addData(addData);
        double totalMoney = 0d;
        // The loop sums over the full list from getData(): with rows 60.0, empty and 12.5 the
        // total is 72.5.
        for(ErpPuInvoicDetail pi:getData()){
            if(!StringUtils.isEmpty(pi.getMoney())){
                try {
                    totalMoney=MathUtil.add(totalMoney,Double.parseDouble(pi.getMoney()));
                } catch (NumberFormatException e) {
                    // Partial input that is not yet a number adds nothing.
                }
            }
        }
        // The total is written as a double string, so it reads 0.0 when no row has money.
        totalText.setText(String.valueOf(totalMoney));
    }

    @Override
    public void convert(@NonNull final BaseViewHolder holder, final ErpPuInvoicDetail erpInvoicDetail) {
        // The holder is kept out of recycling so the watchers below stay bound to this row's item.
        holder.setIsRecyclable(false);
        TextView tv_num = holder.getView(R.id.tv_num);
        ImageView iv_del = holder.getView(R.id.iv_del);
        TextView tv_pro_num = holder.getView(R.id.tv_pro_num);
        TextView tv_pro_name = holder.getView(R.id.tv_pro_name);
        TextView tv_spe_name = holder.getView(R.id.tv_spe_name);
        EditText et_price = holder.getView(R.id.et_price);
        // TYPE_NULL keeps the keyboard from editing price and quantity, which only display the
        // values copied from the source record.
        et_price.setInputType(InputType.TYPE_NULL);
        TextView tv_unit_name = holder.getView(R.id.tv_unit_name);
        EditText et_num = holder.getView(R.id.et_num);
        et_num.setInputType(InputType.TYPE_NULL);
        EditText et_remark = holder.getView(R.id.et_remark);
        EditText et_money = holder.getView(R.id.et_money);
        LinearLayout ll_amount = holder.getView(R.id.ll_amount);
        LinearLayout ll_edit_amount = holder.getView(R.id.ll_edit_amount);
        // This row variant swaps the fixed amount section for the editable money field et_money.
        ll_amount.setVisibility(View.GONE);
        ll_edit_amount.setVisibility(View.VISIBLE);
        // The label is position plus one, so the first row reads 产品1.
        tv_num.setText("产品" + (holder.getAdapterPosition() + 1));
        tv_pro_num.setText(erpInvoicDetail.getPronumber());
        tv_pro_name.setText(erpInvoicDetail.getPurpose());
        tv_spe_name.setText(erpInvoicDetail.getSpe());
        tv_unit_name.setText(erpInvoicDetail.getUnitName());
        et_price.setText(erpInvoicDetail.getPrice());
        et_num.setText(erpInvoicDetail.getQuantity());
        et_remark.setText(erpInvoicDetail.getRemark());
        // Money is filled before its watcher is attached, so binding does not rewrite the item or
        // recompute the total.
        if (erpInvoicDetail.getMoney() != null) {
            et_money.setText(erpInvoicDetail.getMoney().toString());
        }
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the row has no adapter position, for example during a
                // removal.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                remove(holder.getAdapterPosition());
                // The full refresh rebinds the remaining rows so their 产品N labels match their new
                // positions.
                notifyDataSetChanged();
                // The total is recomputed after the removal so the deleted row's money drops out.
                // The same summing loop appears in addDetails and in the money watcher, and all
                // three must stay alike to give one total.
                double totalMoney = 0d;
                for(ErpPuInvoicDetail pi:getData()){
                    if(!StringUtils.isEmpty(pi.getMoney())){
                        try {
                            totalMoney=MathUtil.add(totalMoney,Double.parseDouble(pi.getMoney()));
                        } catch (NumberFormatException e) {
                            // Partial input that is not yet a number adds nothing.
                        }
                    }
                }
                totalText.setText(String.valueOf(totalMoney));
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
                erpInvoicDetail.setRemark(s.toString());
            }
        });
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke updates the row and the grand total. Text such as "-" or "."
                // is left out of the total.
                erpInvoicDetail.setMoney(s.toString());
                double totalMoney = 0d;
                for(ErpPuInvoicDetail pi:getData()){
                    if(!StringUtils.isEmpty(pi.getMoney())){
                        try {
                            totalMoney=MathUtil.add(totalMoney,Double.parseDouble(pi.getMoney()));
                        } catch (NumberFormatException e) {
                            // Partial input that is not yet a number adds nothing.
                        }
                    }
                }
                // The total field is rewritten on each keystroke, so it follows the row being
                // typed in at once.
                totalText.setText(String.valueOf(totalMoney));
            }
        });
    }

}
