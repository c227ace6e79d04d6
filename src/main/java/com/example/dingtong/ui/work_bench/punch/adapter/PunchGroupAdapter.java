/*
 * Binds each punch group's name into its row; the adapter keeps no state of its own and sets no
 * click handling.
 */
package com.example.dingtong.ui.work_bench.punch.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.WorkPunchGroup;

import dingtong.saichuang.R;

public class PunchGroupAdapter extends BaseQuickAdapter<WorkPunchGroup, BaseViewHolder> {

    public PunchGroupAdapter() {
        super(R.layout.item_punch_group);
    }

    @Override
    public void convert(@NonNull BaseViewHolder myHolder, WorkPunchGroup item) {
        TextView tvGroupName = myHolder.getView(R.id.tv_group_name);

        tvGroupName.setText(item.getName());
    }
}
