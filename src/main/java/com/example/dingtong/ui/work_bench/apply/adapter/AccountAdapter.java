/*
 * Shows a list of ErpTerms as title rows, in which only the row whose adapter position equals
 * selectPosition shows the check image. setSelectPosition stores the position and redraws every
 * row, so the previous mark disappears.
 */
package com.example.dingtong.ui.work_bench.apply.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpTerms;

import dingtong.saichuang.R;

public class AccountAdapter extends BaseQuickAdapter<ErpTerms, BaseViewHolder> {
    /**
     * Null means no row is selected; it is boxed so that "none" can be told apart from position 0.
     */
    public Integer selectPosition;

    public AccountAdapter() {
        super(R.layout.item_common_type);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpTerms item) {
        TextView tv_title = helper.getView(R.id.tv_title);
        ImageView im_select = helper.getView(R.id.im_select);
        tv_title.setText(item.getTitle());
        if (selectPosition != null && helper.getAdapterPosition() == selectPosition) {
            im_select.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the image's space from unselected rows.
            im_select.setVisibility(View.GONE);
        }
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }
}
