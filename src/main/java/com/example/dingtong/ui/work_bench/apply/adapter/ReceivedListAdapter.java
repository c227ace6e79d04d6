/*
 * Backs the editable list of received-payment lines on the item_received_list layout, with one
 * ErpReceivedDetail per row. Rows are built from reconciliation details. Each copies the product,
 * id and price fields and sets the amount to receive as the detail's money minus what has already
 * been received. Each row shows the CtMoney and already-received amounts as display-only text. Its
 * amount and remark fields write every keystroke back into the row object. Deleting a row removes
 * it and redraws the list so the labels renumber.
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
import com.example.dingtong.work.erp_entity.ErpReceivedDetail;
import com.example.dingtong.work.erp_entity.ErpRecondetail;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

import math.MathUtil;

public class ReceivedListAdapter extends BaseQuickAdapter<ErpReceivedDetail, BaseViewHolder> {
    public ReceivedListAdapter() {
        super(R.layout.item_received_list);
    }


    /**
     * Ends with addData, which appends the new rows to the list.
     */
    public void addFromReconDetails(List<ErpRecondetail> reconDetails) {
        // Details are matched against rows already listed, by product number; repeats within
        // reconDetails itself are not checked.
        List<ErpReceivedDetail> data = getData();
        List<ErpReceivedDetail> newdatas = new ArrayList<>();
        for (ErpRecondetail reconDetail : reconDetails) {
            boolean contain = true;
            for (ErpReceivedDetail row : data) {
                if (row.getPronumber().equals(reconDetail.getPronumber())) {
                    contain = false;
                    break;
                }
            }
            if (contain) {
                ErpReceivedDetail receivedDetail = new ErpReceivedDetail();
                receivedDetail.setPronumber(reconDetail.getPronumber());
                receivedDetail.setPurpose(reconDetail.getPurpose());
                receivedDetail.setSpe(reconDetail.getSpe());
                receivedDetail.setUnitName(reconDetail.getUnitName());
                // Carries over the CusorderlistId and, below, the detail's own id, which link the
                // row back to the records it came from.
                receivedDetail.setCusorderlistId(reconDetail.getCusorderlistId());

                receivedDetail.setCompanyid(reconDetail.getCompanyid());
                receivedDetail.setQuantity(reconDetail.getQuantity());
                receivedDetail.setPrice(reconDetail.getPrice());
                // The default amount is getMoney minus getReMoney; for example, money "1000" with
                // reMoney "400" gives 600. Double.valueOf throws on null or non-numeric text,
                // which ends the call before addData, so nothing from the batch is added.
                receivedDetail.setMoney(String.valueOf(MathUtil.subtract(Double.valueOf(reconDetail.getMoney()), Double.valueOf(reconDetail.getReMoney()))));
                receivedDetail.setRemark(reconDetail.getRemark());
                // Keeps the full money and the already-received money unchanged as CtMoney and
                // ReceivedMoneys so both can be shown beside the editable amount.
                receivedDetail.setCtMoney(reconDetail.getMoney());
                receivedDetail.setReceivedMoneys(reconDetail.getReMoney());
                receivedDetail.setReconDetailId(reconDetail.getId());
                receivedDetail.setCtnumber(reconDetail.getCtnumber());
                newdatas.add(receivedDetail);
            }
        }
//修改数据源
        addData(newdatas);

    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpReceivedDetail data) {
        // Keeps this holder, and the watchers below that write into this row's object, from being
        // reused for another item.
        baseViewHolder.setIsRecyclable(false);
        TextView tv_num = baseViewHolder.getView(R.id.tv_num);
        ImageView iv_del = baseViewHolder.getView(R.id.iv_del);
        TextView tv_pro_num = baseViewHolder.getView(R.id.tv_pro_num);
        TextView tv_pro_name = baseViewHolder.getView(R.id.tv_pro_name);
        TextView tv_spe_name = baseViewHolder.getView(R.id.tv_spe_name);
        // These two views display only stored figures; they get no watcher, so they never change
        // the row.
        TextView et_re_money = baseViewHolder.getView(R.id.et_re_money);
        TextView et_ct_money = baseViewHolder.getView(R.id.et_ct_money);
        EditText et_money = baseViewHolder.getView(R.id.et_money);
        EditText et_remark = baseViewHolder.getView(R.id.et_remark);
        // The label is the 1-based position: the second row shows 产品2.
        tv_num.setText("产品" + (baseViewHolder.getAdapterPosition() + 1));
        tv_pro_num.setText(data.getPronumber());
        tv_pro_name.setText(data.getPurpose());
        tv_spe_name.setText(data.getSpe());
        et_re_money.setText(data.getReceivedMoneys());
        et_ct_money.setText(data.getCtMoney());
        et_remark.setText(data.getRemark());
        // The amount field is filled before its watcher is added below, so filling it in this call
        // does not trigger that watcher.
        et_money.setText(data.getMoney());
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no adapter position, as during a pending layout change, there is no row to
                // remove.
                if (baseViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ReceivedListAdapter.this.remove(baseViewHolder.getAdapterPosition());
                // The full redraw rebinds the remaining rows so their position labels renumber.
                ReceivedListAdapter.this.notifyDataSetChanged();
            }
        });
        // An amount edit replaces money with the raw text, empty included; no arithmetic is
        // applied to what is typed.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                data.setMoney(s.toString());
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
