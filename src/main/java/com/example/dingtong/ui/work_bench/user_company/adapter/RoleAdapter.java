/*
 * Shows each SysRole's role name in an item_common_type row, with a check icon visible only on the
 * row whose adapter position equals selectPosition. setSelectPosition changes that choice and
 * redraws the list.
 */
package com.example.dingtong.ui.work_bench.user_company.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.SysRole;

import dingtong.saichuang.R;

public class RoleAdapter extends BaseQuickAdapter<SysRole, BaseViewHolder> {
    public RoleAdapter() {
        super(R.layout.item_common_type);
    }

    /**
     * Null until setSelectPosition is first called, so at first no row shows the icon.
     */
    public Integer selectPosition;

    @Override
    public void convert(@NonNull BaseViewHolder helper, SysRole bean) {
        TextView tv_title = helper.getView(R.id.tv_title);
        ImageView im_select = helper.getView(R.id.im_select);
        tv_title.setText(bean.getRoleName());
        if(selectPosition!=null&& helper.getAdapterPosition()==selectPosition){
            im_select.setVisibility(View.VISIBLE);
        }else{
            im_select.setVisibility(View.GONE);
        }
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Redraws every row, not just the new one, so the row selected before hides its icon:
        // moving from 2 to 5 redraws row 2 with GONE.
        notifyDataSetChanged();
    }
}
