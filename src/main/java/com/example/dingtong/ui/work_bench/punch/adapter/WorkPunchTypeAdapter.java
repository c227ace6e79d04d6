/*
 * Shows punch types as a single-choice list in which the row at selectPosition is set activated.
 * setSelectPosition moves the highlight and rebinds every row.
 */
package com.example.dingtong.ui.work_bench.punch.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.WorkPunchType;

import dingtong.saichuang.R;

public class WorkPunchTypeAdapter extends BaseQuickAdapter<WorkPunchType, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is activated until another position is set.
     */
    public int selectPosition;
    public WorkPunchTypeAdapter() {
        super(R.layout.item_punch_type);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, WorkPunchType item) {
        LinearLayout llItem = holder.getView(R.id.ll_item);
        TextView tyTitle = holder.getView(R.id.tv_title);
        TextView tvDes = holder.getView(R.id.tv_des);
        TextView tvRemark = holder.getView(R.id.tv_remark);
        int pos = holder.getAdapterPosition();
        // Only the matching row is activated; every other row is explicitly cleared, which resets
        // recycled views.
        llItem.setActivated(selectPosition == pos);
        tyTitle.setText(item.getTitle());
        tvDes.setText(item.getDes());
        tvRemark.setText(item.getRemark());
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // A full rebind is needed so the previously selected row loses its activated state.
        notifyDataSetChanged();
    }
}
