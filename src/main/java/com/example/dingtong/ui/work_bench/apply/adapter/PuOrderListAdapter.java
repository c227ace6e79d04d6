/*
 * Backs an editable list of purchase order lines on the item_offer_list layout, with one
 * ErpPuorderlist per row. Rows come either from requisition lines or from catalogue products. Both
 * paths copy product fields into new line objects and append them with addData. While a row is
 * bound, its price, quantity and remark fields write each edit straight back into that row's
 * object, and a price or quantity edit also recomputes the row's money. The adapter's data list
 * therefore holds what the user typed. The delete icon removes a row and redraws the list so the
 * row labels renumber.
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
import com.example.dingtong.work.erp_entity.ErpPuorderlist;
import com.example.dingtong.work.erp_entity.ErpPureqlist;
import com.example.dingtong.work.erp_entity.SysProduct;

import util.StringUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

import math.MathUtil;

public class PuOrderListAdapter extends BaseQuickAdapter<ErpPuorderlist, BaseViewHolder> {

    public PuOrderListAdapter() {
        super(R.layout.item_offer_list);
    }

    /**
     * 生成采购订单 从采购请料
     */
    public void addFromRequisitions(List<ErpPureqlist> erpPureqlists){
        // Copies each requisition line into a new order line and keeps the requisition id so the
        // order line stays tied to its source; every line is appended, with no check for product
        // numbers already in the list.
        List<ErpPuorderlist> newdatas = new ArrayList<>();
        for (ErpPureqlist requisitionLine : erpPureqlists) {
            ErpPuorderlist data = new ErpPuorderlist();
            data.setPronumber(requisitionLine.getNumber());
            data.setPurpose(requisitionLine.getPurpose());
            data.setSpe(requisitionLine.getSpe());
            data.setUnitName(requisitionLine.getUnitName());
            data.setImgpath(requisitionLine.getImgpath());
            data.setProId(requisitionLine.getProId());

            data.setPureqlistId(requisitionLine.getId());

            newdatas.add(data);
        }
        // Appends the whole batch in one call; an empty input list adds nothing.
        addData(newdatas);
    }

    /**
     * 生成采购订单 从档案产品
     */
    public void addProducts(List<SysProduct> products){
        // Products are matched only against rows already in the list, by product number, so a
        // number repeated inside products itself is added once per repeat.
        List<ErpPuorderlist> datas = getData();
        List<ErpPuorderlist> newdatas = new ArrayList<>();
        for (SysProduct product : products) {
            // contain stays true when no existing row has this product number, which means the
            // product is to be added.
            boolean contain = true;
            for (ErpPuorderlist data : datas) {
                if (data.getPronumber().equals(product.getNumber())) {
                    contain = false;
                    break;
                }
            }

            if (contain) {
                // Spec comes from getSpeName; price, quantity, remark and money are not set here
                // and are filled in through the row's edit fields.
                ErpPuorderlist d = new ErpPuorderlist();
                d.setPronumber(product.getNumber());
                d.setPurpose(product.getPurpose());
                d.setSpe(product.getSpeName());
                d.setUnitName(product.getUnitName());
                d.setImgpath(product.getImgpath());
                d.setProId(product.getId());

                newdatas.add(d);
            }
        }
        addData(newdatas);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpPuorderlist data) {
        // Marks the holder as not recyclable, so its views, and the watchers attached below that
        // write into this row's data object, are not handed to another item.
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
        TextView moneyView = baseViewHolder.getView(R.id.tv_money);

        // The label follows the row's position: the third row shows 产品3, and labels shift after a
        // deletion once the list is redrawn.
        tv_num.setText("产品" + (baseViewHolder.getAdapterPosition() + 1));
        tv_pro_num.setText(data.getPronumber());
        tv_pro_name.setText(data.getPurpose());
        tv_spe_name.setText(data.getSpe());
        tv_unit_name.setText(data.getUnitName());
        // These texts are set before the watchers below are added, so the watchers added in this
        // call do not fire for the initial values.
        et_price.setText(data.getPrice());
        et_num.setText(data.getQuantity());
        et_remark.setText(data.getRemark());
        // Money is shown only when one is stored; otherwise the view keeps the text it already
        // has.
        if (data.getMoney() != null) {
            moneyView.setText(data.getMoney().toString());
        }

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder can have no adapter position while a change is still being laid out,
                // and removing with NO_POSITION would target index -1.
                if (baseViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                PuOrderListAdapter.this.remove(baseViewHolder.getAdapterPosition());
                // A full redraw after remove rebinds every row, so each row's position-based label
                // is renumbered.
                PuOrderListAdapter.this.notifyDataSetChanged();
            }
        });

        // Each price edit stores the raw text, including an empty string, as the row's price
        // before money is recomputed.
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                data.setPrice(s.toString());

                // Money is derived only when both quantity and price are filled; for example,
                // quantity "3" and price "2.5" store "7.5". If either is empty, the stored money
                // is set to "". If either text does not parse as a number, it is also set to "".
                if (!StringUtils.isEmpty(data.getQuantity()) && !StringUtils.isEmpty(data.getPrice())) {
                    try {
                        double mul = MathUtil.multiply(Double.valueOf(data.getQuantity()), Double.valueOf(data.getPrice()));
                        moneyView.setText("" + mul);
                        data.setMoney("" + mul);
                    } catch (NumberFormatException e) {
                        data.setMoney("");
                    }
                } else {
                    data.setMoney("");
                }
            }
        });
        // Mirrors the price watcher: it stores the quantity text and then recomputes money from
        // the same pair of fields, so the result is the same whichever field was edited last.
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

                if (!StringUtils.isEmpty(data.getQuantity()) && !StringUtils.isEmpty(data.getPrice())) {
                    try {
                        double mul = MathUtil.multiply(Double.valueOf(data.getQuantity()), Double.valueOf(data.getPrice()));
                        moneyView.setText("" + mul);
                        data.setMoney("" + mul);
                    } catch (NumberFormatException e) {
                        data.setMoney("");
                    }
                } else {
                    data.setMoney("");
                }
            }
        });
        // Stores the remark exactly as typed; no other value depends on it.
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
