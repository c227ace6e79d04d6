/*
 * Binds company invoice entries into rows that reuse the account item layout. Each row is rebuilt
 * from two InfoRowViews, one for the invoice header and one for the tax ID. A badge marks the main
 * invoice, and the edit icon forwards taps with the row's position and item. When a keyword is
 * set, its first occurrence in the header and in the tax ID is coloured with one shared span.
 */
package com.example.dingtong.ui.work_bench.company.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.WorkCompanyInvoice;

import app.util.ItemClickListener;
import util.StringUtils;
import app.view.InfoRowView;

import dingtong.saichuang.R;

public class CompanyInvoiceAdapter extends BaseQuickAdapter<WorkCompanyInvoice, BaseViewHolder> {
    public ItemClickListener<WorkCompanyInvoice> clickListener;
    public Context context;
    public String keyword;
    /**
     * One span object is shared by every highlighted field, and it uses the app's main colour.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    public CompanyInvoiceAdapter(Context context, ItemClickListener<WorkCompanyInvoice> clickListener) {
        super(R.layout.item_company_invoice);
        this.clickListener = clickListener;
        this.context = context;
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, WorkCompanyInvoice item) {
        LinearLayout mainContent = helper.getView(R.id.ll_content);
        TextView tv_main_selected = helper.getView(R.id.tv_main_selected);
        ImageView iv_edit = helper.getView(R.id.iv_edit);
        // Clears the InfoRowViews left from the previous binding of this recycled row, so each
        // bind shows exactly two rows.
        mainContent.removeAllViews();
        InfoRowView iv_invoice_name = new InfoRowView(context);
        iv_invoice_name.setLabelAndContent("发票抬头：", item.getHeader());
        iv_invoice_name.setTextSize(14);

        InfoRowView iv_invoice_head = new InfoRowView(context);
        iv_invoice_head.setTextSize(14);
        iv_invoice_head.setLabelAndContent("税号：", item.getTaxId());


        mainContent.addView(iv_invoice_name);
        mainContent.addView(iv_invoice_head);

        // Only a mainSelect of 0 hides the main-invoice badge.
        tv_main_selected.setVisibility(item.getMainSelect() == 0 ? View.GONE : View.VISIBLE);

        iv_edit.setOnClickListener(v ->{
            clickListener.onItemClick(v, helper.getAdapterPosition(), item);
        });

        // 搜索添加输入框高亮
        if (!StringUtils.isEmpty(keyword)){
            try {
                if (!StringUtils.isEmpty(iv_invoice_name.getTvContent().getText().toString())){
                    int start = iv_invoice_name.getTvContent().getText().toString().indexOf(keyword);
                    // An indexOf result of -1 means there is no match, and the field is left as
                    // plain text.
                    if (start != -1){
                        int end = start + keyword.length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(iv_invoice_name.getTvContent().getText().toString());
                        builder.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        iv_invoice_name.getTvContent().setText(builder);
                    }

                }
                if (!StringUtils.isEmpty(iv_invoice_head.getTvContent().getText().toString())){
                    int start = iv_invoice_head.getTvContent().getText().toString().indexOf(keyword);
                    if (start != -1){
                        int end = start + keyword.length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(iv_invoice_head.getTvContent().getText().toString());
                        builder.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        iv_invoice_head.getTvContent().setText(builder);
                    }

                }

            }catch (Exception e){
            }
        }
    }
    /**
     * Only stores the keyword. The adapter must be rebound before the change shows.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
