/*
 * Shows a single-choice list of titles with a check icon on the selected row. The selection is
 * held as an adapter position, and setSelectPosition stores it and then rebinds all rows.
 */
package com.example.dingtong.ui.work_bench.crm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.CusSet;

import dingtong.saichuang.R;

public class CusSetAdapter extends BaseQuickAdapter<CusSet, BaseViewHolder> {
    /**
     * Null means nothing is selected, so no row shows the icon.
     */
    public Integer selectedPosition;

    public CusSetAdapter() {
        super(R.layout.item_common_type);
    }

    @Override
    public void convert(@NonNull BaseViewHolder h, CusSet o) {

        TextView tvTitle = h.getView(R.id.tv_title);
        ImageView imSelectIcon = h.getView(R.id.im_select);
        tvTitle.setText(o.getTitle());
        // The null check runs first, so intValue is never called on a missing selection.
        if (selectedPosition!=null&&h.getAdapterPosition()==selectedPosition.intValue()){
            imSelectIcon.setVisibility(View.VISIBLE);
        }else {
            imSelectIcon.setVisibility(View.GONE);
        }

    }

    public void setSelectPosition(int position){
        this.selectedPosition =position;
        // Rebinding all rows hides the icon on the previously selected row and shows it on the new
        // one.
        this.notifyDataSetChanged();
    }


}
