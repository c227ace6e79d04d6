/*
 * Lists punch records as choices, each titled with its expected start or end time and its fault. A
 * check icon marks the selected record, or the first row while nothing is selected.
 */
package com.example.dingtong.ui.work_bench.punch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.Punch;

import dingtong.saichuang.R;

import date.DateUtil;

/**
 * 单次异常打卡选择
 */
public class ExceptionPunchAdapter extends BaseQuickAdapter<Punch, BaseViewHolder> {
    public Long selectedPunchId;

    public ExceptionPunchAdapter() {
        super(R.layout.item_exception_punch);
    }

    @Override
    public void convert(@NonNull BaseViewHolder myHolder, Punch item) {
        TextView tvTitle = myHolder.getView(R.id.tv_title);
        ImageView imSelect = myHolder.getView(R.id.im_select);

        // Status 1 is late and 2 is early; any other status shows "未打卡" only when there is no
        // punch time, and otherwise nothing follows the comma.
        String status = "";
        if (item.getStatus() == 1) {
            status = "迟到";
        } else if (item.getStatus() == 2) {
            status = "早退";
        } else if (item.getPunchTime() == null) {
            status = "未打卡";
        }
        tvTitle.setText((item.getType() == 0 ? "应上班 " : "应下班 ") + ((item.getToday() == 1) ? "次日 " : "") + DateUtil.formatTime(item.getRequireTime()) + "，" + status);


        if (selectedPunchId == null) {
            imSelect.setVisibility(myHolder.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
        } else {
            imSelect.setVisibility(item.getId().equals(selectedPunchId) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebinds every row so the icon moves to the row whose id equals the given one; passing null
     * returns to marking the first row.
     */
    public void setSelectedPunchId(Long id) {
        this.selectedPunchId = id;
        this.notifyDataSetChanged();
    }
}
