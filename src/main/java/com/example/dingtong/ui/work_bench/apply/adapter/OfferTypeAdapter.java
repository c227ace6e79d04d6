/*
 * Lists offer types as single-choice rows and shows the select marker only beside the row whose
 * adapter position equals selectPosition. setSelectPosition changes the choice and rebinds every
 * row, which hides the previous marker.
 */
package com.example.dingtong.ui.work_bench.apply.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpOffertype;

import dingtong.saichuang.R;

public class OfferTypeAdapter extends BaseQuickAdapter<ErpOffertype, BaseViewHolder> {

    public OfferTypeAdapter() {
        super(R.layout.item_common_type);
    }

    /**
     * Stays null until the first choice, and while it is null no row shows the marker.
     */
    public Integer selectPosition;

    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpOffertype erpOffertype) {
        TextView tv_title = holder.getView(R.id.tv_title);
        ImageView im_select = holder.getView(R.id.im_select);
        tv_title.setText(erpOffertype.getTitle());
        if (selectPosition == null || holder.getAdapterPosition() != selectPosition) {
            im_select.setVisibility(View.GONE);
        } else {
            im_select.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        // A full refresh is needed because both the old row and the new row change.
        notifyDataSetChanged();
    }
}
