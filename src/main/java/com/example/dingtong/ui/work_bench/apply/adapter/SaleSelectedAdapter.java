/*
 * Shows a list of named SaleSelect options and marks at most one with a check icon;
 * setSelectPosition stores the chosen position and rebinds every row so the old mark disappears.
 */
package com.example.dingtong.ui.work_bench.apply.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.SaleSelect;

import dingtong.saichuang.R;

public class SaleSelectedAdapter extends BaseQuickAdapter<SaleSelect, BaseViewHolder> {
    /**
     * Null means nothing is chosen yet, so every icon stays hidden until setSelectPosition is
     * called.
     */
    public Integer selectPosition = null;

    public SaleSelectedAdapter() {
        super(R.layout.item_common_type);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, SaleSelect item) {
        final TextView tvTitle = baseViewHolder.getView(R.id.tv_title);
        final ImageView im_select = baseViewHolder.getView(R.id.im_select);
        tvTitle.setText(item.getName());
        if (selectPosition != null && baseViewHolder.getAdapterPosition() == selectPosition) {
            im_select.setVisibility(View.VISIBLE);
        } else {
            im_select.setVisibility(View.GONE);
        }
    }

    /**
     * Any int is stored; a position with no row simply leaves every icon hidden.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        this.notifyDataSetChanged();
    }
}
