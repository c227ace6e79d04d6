/*
 * Holds the product lines of a sales invoice and keeps a separate total field equal to the sum of
 * their money values. addReconDetails turns reconciliation lines into invoice lines, skipping
 * product numbers already present, and presets each line's money to the amount still uninvoiced.
 * Each card shows product data read-only, with money and remark editable. Adding lines, deleting a
 * card or editing money recomputes the total over every row and writes it to totalField.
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
import com.example.dingtong.work.erp_entity.ErpRecondetail;
import com.example.dingtong.work.erp_entity.ErpSaleInvoicDetail;

import util.StringUtils;
import dingtong.saichuang.R;

import math.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class InvoiceDetailAdapter extends BaseQuickAdapter<ErpSaleInvoicDetail, BaseViewHolder> {
    /**
     * Receives the recomputed sum as text after each add, delete or money edit; this adapter only
     * writes to it.
     */
    public EditText totalField;
    public InvoiceDetailAdapter(EditText totalField) {
        super(R.layout.item_offer_list);
        this.totalField=totalField;
    }

    public void addReconDetails(List<ErpRecondetail> details) {
        List<ErpSaleInvoicDetail> invoicDetails=getData();
        List<ErpSaleInvoicDetail> newDetails=new ArrayList<>();
        // A detail is skipped when any existing row has the same pronumber; the check looks only
        // at rows present before this call, so two incoming lines sharing a pronumber are both
        // added.
        for (ErpRecondetail detail : details) {
            boolean isAdd = true;
            for (ErpSaleInvoicDetail invoicDetail : invoicDetails) {
                String pronumber = detail.getPronumber();
                if (invoicDetail.getPronumber().equals(pronumber)) {
                    isAdd = false;
                    break;
                }
            }
            if(isAdd){
                ErpSaleInvoicDetail invoicDetail=new ErpSaleInvoicDetail();
                invoicDetail.setPronumber(detail.getPronumber());
                invoicDetail.setPurpose(detail.getPurpose());
                invoicDetail.setSpe(detail.getSpe());
                invoicDetail.setUnitName(detail.getUnitName());
                invoicDetail.setReconDetailId(detail.getId());
                invoicDetail.setCompanyid(detail.getCompanyid());
                invoicDetail.setQuantity(detail.getQuantity());
                invoicDetail.setPrice(detail.getPrice());
                // Money is what remains to invoice, e.g. money "100" and invoicMoney "30" give
                // "70.0"; both must be numeric text, since parseDouble failures are not caught
                // here.
                invoicDetail.setMoney(MathUtil.sub(Double.parseDouble(detail.getMoney()), Double.parseDouble(detail.getInvoicMoney()))+"");
                invoicDetail.setRemark(detail.getRemark());
                invoicDetail.setCtnumber(detail.getCtnumber());
                invoicDetail.setCusorderlistId(detail.getCusorderlistId());
                newDetails.add(invoicDetail);
            }
        }
        addData(newDetails);
        // Sums every row, old and new, skipping blank entries; e.g. rows 70.0, blank and 25.5 give
        // "95.5".
        double total = 0.00;
        invoicDetails=getData();
        for (ErpSaleInvoicDetail invoicDetail : invoicDetails) {
            if(!StringUtils.isEmpty(invoicDetail.getMoney())){
                try {
                    total=MathUtil.add(total,Double.parseDouble(invoicDetail.getMoney()));
                } catch (NumberFormatException e) {
                    // A partial entry such as "." or "-" counts as zero.
                }
            }
        }
        totalField.setText(total+"");
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpSaleInvoicDetail item) {
        // Handlers created on each bind capture this item, so the holder is kept out of recycling
        // to keep its views tied to one item.
        helper.setIsRecyclable(false);
        TextView tvNum=helper.getView(R.id.tv_num);
        ImageView ivDel=helper.getView(R.id.iv_del);
        TextView tvProNum=helper.getView(R.id.tv_pro_num);
        TextView tvProName=helper.getView(R.id.tv_pro_name);
        TextView tvSpeName=helper.getView(R.id.tv_spe_name);
        EditText etPrice=helper.getView(R.id.et_price);
        // TYPE_NULL opens no soft keyboard, so price and quantity are shown but not typed into.
        etPrice.setInputType(InputType.TYPE_NULL);
        TextView tvUnitName=helper.getView(R.id.tv_unit_name);
        EditText etNum=helper.getView(R.id.et_num);
        etNum.setInputType(InputType.TYPE_NULL);
        EditText etRemark=helper.getView(R.id.et_remark);
        EditText etMoney=helper.getView(R.id.et_money);
        LinearLayout llAmount=helper.getView(R.id.ll_amount);
        LinearLayout llEditAmount=helper.getView(R.id.ll_edit_amount);
        // The row layout has a display-only amount block and an editable one; only the editable
        // one is shown here.
        llAmount.setVisibility(View.GONE);
        llEditAmount.setVisibility(View.VISIBLE);

        tvNum.setText("产品"+(helper.getAdapterPosition()+1));
        tvProNum.setText(item.getPronumber());
        tvProName.setText(item.getPurpose());
        tvSpeName.setText(item.getSpe());
        tvUnitName.setText(item.getUnitName());
        etPrice.setText(item.getPrice());
        etNum.setText(item.getQuantity());
        etRemark.setText(item.getRemark());
        // A null money leaves the view's text as it was.
        if(item.getMoney()!=null){
            etMoney.setText(item.getMoney());
        }
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that arrive after the row has left the adapter, when its position
                // is NO_POSITION.
                if (helper.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                remove(helper.getAdapterPosition());
                notifyDataSetChanged();
                // Same sum as in addReconDetails, taken over the list after the removal.
                double total = 0.00;
                for (ErpSaleInvoicDetail invoicDetail : getData()) {
                    if(!StringUtils.isEmpty(invoicDetail.getMoney())){
                        try {
                            total=MathUtil.add(total,Double.parseDouble(invoicDetail.getMoney()));
                        } catch (NumberFormatException e) {
                            // A partial entry such as "." or "-" counts as zero.
                        }
                    }
                }
                totalField.setText(total+"");
            }
        });
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setRemark(s.toString());
            }
        });
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the raw text and then resums all rows, so a half-typed value such as
                // "12." already counts as 12.0 in the total.
                item.setMoney(s.toString());
                double total = 0.00;
                for (ErpSaleInvoicDetail invoicDetail : getData()) {
                    if(!StringUtils.isEmpty(invoicDetail.getMoney())){
                        try {
                              total=MathUtil.add(total,Double.parseDouble(invoicDetail.getMoney()));
                        } catch (NumberFormatException e) {
                            // A partial entry such as "." or "-" counts as zero.
                        }
                    }
                }
                totalField.setText(total+"");
            }
        });
    }


}
