/*
 * Holds the editable product lines of a delivery built from customer order lines. addFromCusOrders
 * turns ErpCusorderlist rows into ErpDeliverylist rows. It carries over price, remark and the
 * order line id, sets the quantity to what the order has left, and skips products that are already
 * listed. convert then binds each row the same way as the order adapter: edits are written
 * straight back into the entity and the amount is recomputed from quantity and price. The delete
 * icon removes its row and redraws the list.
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
import com.example.dingtong.work.erp_entity.ErpCusorderlist;
import com.example.dingtong.work.erp_entity.ErpDeliverylist;

import util.StringUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

import math.MathUtil;

public class DeliveryListAdapter extends BaseQuickAdapter<ErpDeliverylist, BaseViewHolder> {

    public DeliveryListAdapter() {
        super(R.layout.item_offer_list);
    }

    /**
     * 添加订单里的产品
     */
    public void addFromCusOrders(List<ErpCusorderlist> orders) {
        // Duplicates are found by pronumber, and only against rows already in the adapter, so two
        // order lines for the same product in one call are both added.
        List<ErpDeliverylist> oriProducts = getData();
        List<ErpDeliverylist> addList = new ArrayList<>();
        //检查不同的
        for (ErpCusorderlist order :orders) {
            boolean isData = true;
            for (ErpDeliverylist dataList : oriProducts) {
                if (dataList.getPronumber().equals(order.getPronumber())) {
                    isData = false;
                    break;
                }
            }
            if (isData) {
                ErpDeliverylist erpDeliverylist = new ErpDeliverylist();
                erpDeliverylist.setPronumber(order.getPronumber());
                erpDeliverylist.setPurpose(order.getPurpose());
                erpDeliverylist.setSpe(order.getSpe());
                erpDeliverylist.setUnitName(order.getUnitName());
                erpDeliverylist.setCompanyid(order.getCompanyid());
                // The quantity is the order quantity minus getDequantity(); for example, 10 and 3
                // give "7.0". Both values are parsed with Double.parseDouble and nothing is caught
                // here, so an empty or non-numeric value in either field throws and no row from
                // this call is added.
                erpDeliverylist.setQuantity(""+ MathUtil.subtract(
                        Double.parseDouble(order.getQuantity()),Double.parseDouble(order.getDequantity())
                        ) );
                erpDeliverylist.setPrice(order.getPrice());
                // The amount is recalculated from the remaining quantity and the order price when
                // the order has a price. It changes again once price or quantity is edited.
                erpDeliverylist.setMoney(StringUtils.isEmpty(order.getPrice()) ? order.getMoney() : ""
                        + MathUtil.multiply(Double.valueOf(erpDeliverylist.getQuantity()), Double.valueOf(order.getPrice())));
                erpDeliverylist.setRemark(order.getRemark());
                // Links the delivery row to the order line it came from.
                erpDeliverylist.setCusorderlistId(order.getId());
                addList.add(erpDeliverylist);
            }
        }
        // New lines go after the existing rows, so they take the next 产品N labels.
        addData(addList);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpDeliverylist item) {
        // Holders are never reused, so each holder's watchers keep writing into the item they were
        // bound with.
        helper.setIsRecyclable(false);//不需要进行数据回收
        TextView tv_num = helper.getView(R.id.tv_num);
        ImageView iv_del = helper.getView(R.id.iv_del);
        TextView tv_pro_num = helper.getView(R.id.tv_pro_num);
        TextView tv_pro_name = helper.getView(R.id.tv_pro_name);
        TextView tv_spe_name = helper.getView(R.id.tv_spe_name);
        EditText et_price = helper.getView(R.id.et_price);
        TextView tv_unit_name = helper.getView(R.id.tv_unit_name);
        EditText et_num = helper.getView(R.id.et_num);
        EditText et_remark = helper.getView(R.id.et_remark);
        final TextView tv_money = helper.getView(R.id.tv_money);
        tv_num.setText("产品" + (helper.getAdapterPosition() + 1));
        tv_pro_num.setText(item.getPronumber());
        tv_pro_name.setText(item.getPurpose());
        tv_spe_name.setText(item.getSpe());
        tv_unit_name.setText(item.getUnitName());
        et_price.setText(item.getPrice());
        et_num.setText(item.getQuantity());
        et_remark.setText(item.getRemark());
        if (item.getMoney() != null) tv_money.setText(item.getMoney());
        //删除监听
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier deletions shift rows;
                // NO_POSITION means the row is already being removed.
                if (helper.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                remove(helper.getAdapterPosition());
                // A full refresh makes the remaining rows renumber their 产品N labels.
                notifyDataSetChanged();
            }
        });
        //价格输入与计算
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is stored before validation, so the entity keeps whatever was typed
                // even when money is blanked.
                item.setPrice(s.toString());
                //计算数量×单价->金额
                if (StringUtils.isEmpty(item.getQuantity()) || StringUtils.isEmpty(item.getPrice())) {
                    item.setMoney("");
                    return;
                }
                double money;
                try {
                    // Example: quantity "7.0" and price "2" give 14.0, which is stored as "14.0";
                    // text such as "." throws NumberFormatException and clears money.
                    money = (MathUtil.multiply(Double.valueOf(item.getQuantity()), Double.valueOf(item.getPrice())));
                } catch (NumberFormatException e) {
                    item.setMoney("");
                    return;
                }
                tv_money.setText(money + "");
                item.setMoney(money + "");
            }
        });
        //数量输入与计算
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This mirrors the price watcher with the quantity text; the new amount replaces
                // the one computed when the row was added.
                item.setQuantity(s.toString());
                //计算数量×单价->金额
                if (StringUtils.isEmpty(item.getQuantity()) || StringUtils.isEmpty(item.getPrice())) {
                    item.setMoney("");
                    return;
                }
                double money;
                try {
                    money = (MathUtil.multiply(Double.valueOf(item.getQuantity()), Double.valueOf(item.getPrice())));
                } catch (NumberFormatException e) {
                    item.setMoney("");
                    return;
                }
                tv_money.setText(money + "");
                item.setMoney(money + "");
            }
        });
        // 备注
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remark is only stored and does not affect the amount.
                item.setRemark(s.toString());
            }
        });

    }
}
