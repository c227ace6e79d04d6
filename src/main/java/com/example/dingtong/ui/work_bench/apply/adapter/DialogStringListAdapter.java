/*
 * Shows plain strings as rows, with a check image on the row at selectPosition; setSelectPosition
 * stores the position and redraws all rows. Unselected rows use INVISIBLE, so the image keeps its
 * space in the row.
 */
package com.example.dingtong.ui.work_bench.apply.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dingtong.saichuang.R;

public class DialogStringListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public Integer selectPosition;

    public DialogStringListAdapter() {
        super(R.layout.item_common_type);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        TextView tv_title = helper.getView(R.id.tv_title);
        ImageView im_select = helper.getView(R.id.im_select);
        tv_title.setText(item);
        if (selectPosition != null && helper.getAdapterPosition() == selectPosition) {
            im_select.setVisibility(View.VISIBLE);
        } else {
            im_select.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * A selection must be set first, because a null selectPosition throws NullPointerException
     * when it is unboxed to int.
     */
    public int getSelectPosition(){
        return selectPosition;
    }
    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }
}
