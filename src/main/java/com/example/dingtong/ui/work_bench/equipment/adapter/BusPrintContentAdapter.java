/*
 * Fills each row of the inkjet print-record list from one BusPrintContent: its batch number, its
 * print time formatted by DateUtil, and its printed content.
 */
package com.example.dingtong.ui.work_bench.equipment.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.BusPrintContent;

import dingtong.saichuang.R;

import date.DateUtil;

public class BusPrintContentAdapter extends BaseQuickAdapter<BusPrintContent, BaseViewHolder> {

    public BusPrintContentAdapter() {
        // BaseQuickAdapter inflates this one row layout for every item and calls convert to fill
        // it in.
        super(R.layout.item_bus_inkjet_record);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BusPrintContent item) {
        TextView tvBatchNumber = holder.getView(R.id.tv_batch_number);
        TextView tvPrintTime = holder.getView(R.id.tv_print_time);
        TextView tvPrintContent = holder.getView(R.id.tv_print_content);

        tvBatchNumber.setText(item.getBatchNumber());
        tvPrintTime.setText(DateUtil.formatTime(item.getPrintTime(), true));
        tvPrintContent.setText(item.getContent());
    }
}
