/*
 * Builds supplier payment rows from supplier reconciliation lines and lets the user edit each
 * row's payment money and remark. addReconItems copies each reconciliation line that is not
 * already shown into an ErpSupPaymentDetail, setting the row's starting money to the line's money
 * less what has already been paid, then appends the batch. convert shows the row and writes edits
 * back into the same item object. The delete button removes rows in place, so the adapter's data
 * list always holds the current rows and their edits.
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
import com.example.dingtong.work.erp_entity.ErpSupPaymentDetail;
import com.example.dingtong.work.erp_entity.ErpSuprecondetail;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

import math.MathUtil;

public class SuppPaymentListAdapter extends BaseQuickAdapter<ErpSupPaymentDetail, BaseViewHolder> {

    public SuppPaymentListAdapter() {
        super(R.layout.item_received_list);
    }

    /**
     * Rows are matched on pronumber against the rows already in the adapter only, so repeated
     * pronumbers within one incoming list are all added.
     */
    public void addReconItems(List<ErpSuprecondetail> erpRecondetails) {
        List<ErpSupPaymentDetail> oldDiffData = this.getData();
        List<ErpSupPaymentDetail> newDiffData = new ArrayList<>();
        for (ErpSuprecondetail erpRecondetail : erpRecondetails) {
            boolean addNew = true;
            for (ErpSupPaymentDetail erpPaymentDetail : oldDiffData) {
                if ((erpPaymentDetail.getPronumber()).equals(erpRecondetail.getPronumber())) {
                    addNew = false;
                    break;
                }
            }
            if (addNew) {
                // 选中的
                ErpSupPaymentDetail erpPaymentDetail = new ErpSupPaymentDetail();
                erpPaymentDetail.setPronumber(erpRecondetail.getPronumber());
                erpPaymentDetail.setPurpose(erpRecondetail.getPurpose());
                erpPaymentDetail.setSpe(erpRecondetail.getSpe());
                erpPaymentDetail.setUnitName(erpRecondetail.getUnitName());
                erpPaymentDetail.setPuorderlistId(erpRecondetail.getId());
                erpPaymentDetail.setCompanyid(erpRecondetail.getCompanyid());
                erpPaymentDetail.setQuantity(erpRecondetail.getQuantity());// 数量
                erpPaymentDetail.setPrice(erpRecondetail.getPrice());
                // Both money and payMoney go through Double.valueOf, so an empty or non-numeric
                // value throws NumberFormatException; addData runs after the loop, so no row from
                // that batch is added. For example, money "1000" with payMoney "400" leaves 600 as
                // the row's starting money.
                erpPaymentDetail.setMoney(String.valueOf(MathUtil.subtract(Double.valueOf(erpRecondetail.getMoney()), Double.valueOf(erpRecondetail.getPayMoney()))));// 未付金额
                erpPaymentDetail.setRemark(erpRecondetail.getRemark());

                erpPaymentDetail.setStnumber(erpRecondetail.getMoney());//结算金额
                erpPaymentDetail.setPaymentMoneys(erpRecondetail.getPayMoney());//付款金额

                erpPaymentDetail.setReconDetailId(erpRecondetail.getId());
                erpPaymentDetail.setStnumber(erpRecondetail.getStnumber());
                erpPaymentDetail.setPuorderlistId(erpRecondetail.getPuorderlistId());
                erpPaymentDetail .setStMoney(erpRecondetail.getMoney());
                newDiffData.add(erpPaymentDetail);
            }
        }


        // The rows built here are appended to those already shown.
        this.addData(newDiffData);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpSupPaymentDetail item) {
        // Holders are never recycled, because the watchers capture this item and a reused holder
        // would edit the wrong row.
        baseViewHolder.setIsRecyclable(false);
        final TextView tvNum = baseViewHolder.getView(R.id.tv_num);
        final ImageView iv_del = baseViewHolder.getView(R.id.iv_del);
        final TextView tv_pro_num = baseViewHolder.getView(R.id.tv_pro_num);
        final TextView tv_pro_name = baseViewHolder.getView(R.id.tv_pro_name);
        final TextView tv_spe_name = baseViewHolder.getView(R.id.tv_spe_name);
        final TextView tv_re_money = baseViewHolder.getView(R.id.et_re_money);
        final TextView tv_ct_money = baseViewHolder.getView(R.id.et_ct_money);
        final EditText et_money = baseViewHolder.getView(R.id.et_money);
        final EditText et_remark = baseViewHolder.getView(R.id.et_remark);
        final TextView tv_booking= baseViewHolder.getView(R.id.tv_d1);
        final TextView tv_money= baseViewHolder.getView(R.id.tv_d2);
        // The shared layout's two caption views get this screen's labels on every bind.
        tv_booking.setText("付款金额");
        tv_money.setText("已付金额");
        tvNum.setText("产品" + (baseViewHolder.getAdapterPosition()+1));
        tv_pro_num.setText(item.getPronumber());
        tv_pro_name.setText(item.getPurpose());
        tv_spe_name.setText(item.getSpe());
        // These two read-only values come from addReconItems: paymentMoneys holds the line's
        // payMoney and stMoney holds the line's money; only et_money and et_remark can be edited.
        tv_re_money.setText(item.getPaymentMoneys());
        tv_ct_money.setText(item.getStMoney());
        et_remark.setText(item.getRemark());
        // Money and remark are filled before their watchers are added in this call, so the initial
        // text is not written back.
        et_money.setText(item.getMoney());
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除
                if (baseViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The NO_POSITION check above stops a late click from removing a row that is
                // already gone; the full refresh that follows renumbers the labels after the
                // deleted row.
                SuppPaymentListAdapter.this.remove(baseViewHolder.getAdapterPosition());
                SuppPaymentListAdapter.this.notifyDataSetChanged();
            }
        });
        // A money edit only stores money; no other field is recalculated.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The typed text is stored without parsing, so non-numeric input is kept as it is.
                item.setMoney(s.toString());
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
                // The remark is stored exactly as typed.
                item.setRemark(s.toString());
            }
        });
    }
}
