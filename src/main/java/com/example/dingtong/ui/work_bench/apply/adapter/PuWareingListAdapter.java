/*
 * Backs the editable list of purchase warehousing lines on the item_offer_list layout, with one
 * ErpPuwarelist per row. Rows are built from purchase order lines. Each new row takes the order's
 * price, remark and ids, a quantity still to receive (ordered quantity minus getWhq), and a money
 * equal to that quantity times the price. On screen, the quantity field writes into that
 * to-receive quantity (Puwhq) and the price field writes into the price. Either edit recomputes
 * money, so the data list keeps the user's figures. Deleting a row removes it and redraws the
 * list.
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
import com.example.dingtong.work.erp_entity.ErpPuwarelist;

import util.StringUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

import math.MathUtil;

public class PuWareingListAdapter extends BaseQuickAdapter<ErpPuwarelist, BaseViewHolder> {
    public PuWareingListAdapter() {
        super(R.layout.item_offer_list);
    }

    /**
     * 生成采购入库单 从订单
     */
    public void addFromOrders(List<ErpPuorderlist> erpPuorderlists) {
        // Order lines are matched against rows already listed, by product number; repeats within
        // erpPuorderlists itself are not checked.
        List<ErpPuwarelist> datas = getData();
        List<ErpPuwarelist> newdatas = new ArrayList<>();
        for (ErpPuorderlist product : erpPuorderlists) {
            boolean contain = true;
            for (ErpPuwarelist data : datas) {
                if (data.getPronumber().equals(product.getPronumber())) {
                    contain = false;
                    break;
                }
            }
            if (contain) {
                ErpPuwarelist d = new ErpPuwarelist();
                d.setPronumber(product.getPronumber());
                d.setPurpose(product.getPurpose());
                d.setSpe(product.getSpe());
                d.setUnitName(product.getUnitName());
                // Keeps the order line id so the new row stays tied to the order line it came
                // from.
                d.setPuorderlistId(product.getId());

                d.setCompanyid(product.getCompanyid());
                d.setPrice(product.getPrice());
                d.setRemark(product.getRemark());
                // The quantity to receive is the ordered quantity minus getWhq; for example,
                // quantity "10" and whq "4" store 6. Double.parseDouble throws on null or
                // non-numeric text, which ends the call before addData, so none of the batch is
                // added.
                d.setPuwhq("" + MathUtil.subtract(Double.parseDouble(product.getQuantity()), Double.parseDouble(product.getWhq())));

                // Money reads Puwhq back, so it must be set after the line above; a Puwhq of 6 and
                // a price of "2.5" give 15. The price must also parse, or the call throws.
                d.setMoney("" + MathUtil.multiply(Double.parseDouble(d.getPuwhq()), Double.parseDouble(product.getPrice())));
                d.setMaterialId(product.getMaterialId());

                newdatas.add(d);
            }
        }
        addData(newdatas);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpPuwarelist data) {
        // Keeps this holder, and the watchers below that write into this row's object, from being
        // reused for another item.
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

        tv_num.setText("产品" + (baseViewHolder.getAdapterPosition() + 1));
        tv_pro_num.setText(data.getPronumber());
        tv_pro_name.setText(data.getPurpose());
        tv_spe_name.setText(data.getSpe());
        tv_unit_name.setText(data.getUnitName());
        // The quantity field is filled from getQuantity, while its watcher below writes edits to
        // Puwhq.
        et_price.setText(data.getPrice());
        et_num.setText(data.getQuantity());
        et_remark.setText(data.getRemark());
        // Shows the stored money, including the value computed when the row was built; when money
        // is null the view keeps its existing text.
        if (data.getMoney() != null) {
            moneyView.setText(data.getMoney());
        }

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no adapter position, as can happen while a change is still pending, there
                // is no valid index to remove.
                if (baseViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                PuWareingListAdapter.this.remove(baseViewHolder.getAdapterPosition());
                // The full redraw renumbers the remaining rows' position labels.
                PuWareingListAdapter.this.notifyDataSetChanged();
            }
        });

        // A price edit stores the raw text, then sets money to Puwhq × price when both are
        // non-empty numbers; Puwhq "6" with price "2" stores "12.0". If either is empty or fails
        // to parse, the stored money becomes "" and the money view keeps its last text.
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

                if (!StringUtils.isEmpty(data.getPuwhq()) && !StringUtils.isEmpty(data.getPrice())) {
                    try {
                        double mul = MathUtil.multiply(Double.valueOf(data.getPuwhq()), Double.valueOf(data.getPrice()));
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
        // Edits here are stored as Puwhq, the quantity being received, and money is then
        // recomputed by the same rule as in the price watcher.
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                data.setPuwhq(s.toString());

                if (!StringUtils.isEmpty(data.getPuwhq()) && !StringUtils.isEmpty(data.getPrice())) {
                    try {
                        double mul = MathUtil.multiply(Double.valueOf(data.getPuwhq()), Double.valueOf(data.getPrice()));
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
