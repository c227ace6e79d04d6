/*
 * Lists text options with a check mark on the selected one and, by default, a tip under each that
 * says whether that leave is taken by the hour or by the day. Compact mode, set through the int
 * constructor, drops the tips and fixes the title width for plain pick lists.
 */
package com.example.dingtong.ui.work_bench.apply.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util.DensityUtil;

import dingtong.saichuang.R;

public class LeaveTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Null means no row is marked; setSelectPosition sets it and rebinds all rows.
     */
    public Integer selectedPosition;
    public int compactMode = 0;
    public LeaveTypeAdapter() {
        super(R.layout.item_leave_type);
    }



    @Override
    public void convert(@NonNull BaseViewHolder holder, String item) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvTips = holder.getView(R.id.tv_tips);
        ImageView imSelect = holder.getView(R.id.im_select);
        tvTitle.setText(item);
        if(selectedPosition!=null&&holder.getAdapterPosition()==selectedPosition){
            imSelect.setVisibility(View.VISIBLE);
        }else {
            imSelect.setVisibility(View.GONE);
        }
        // Tips depend on position alone: positions 0 to 3 and 8 read 按小时请假, and every other
        // position reads 按天请假.
        switch (holder.getAdapterPosition()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 8:
                tvTips.setText("按小时请假");
                break;
            default:
                tvTips.setText("按天请假");
        }
        // Compact mode (1) blanks the tip and sets the title to 100dp wide.
        if (compactMode==1) {
            tvTips.setText("");
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            params.width= DensityUtil.dp2px(100f);
        }

    }
    public void setSelectPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public LeaveTypeAdapter(int compactMode) {
        super(R.layout.item_leave_type);
        this.compactMode = compactMode;
    }
}
