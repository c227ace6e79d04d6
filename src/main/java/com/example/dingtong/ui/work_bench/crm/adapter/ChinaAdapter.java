/*
 * Shows region names as a selectable list where at most one row is drawn with a highlight
 * background. The selection is an adapter position that starts at 0, is reset to 0 whenever new
 * data is set, and is changed only through setSelectedPosition. A tap only reports the row to the
 * listener; the adapter never changes the selection itself. Highlighting stays off until a
 * background resource is supplied.
 */
package com.example.dingtong.ui.work_bench.crm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.SysChina;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

import java.util.List;

public class ChinaAdapter extends BaseQuickAdapter<SysChina,BaseViewHolder>{
    public Context context;
    public ItemClickListener<SysChina> listener;
    /**
     * This is an index into the current list, so 0 highlights the first row by default.
     */
    public int selectedPosition = 0;
    /**
     * This stays null until setSelectedBackgroundRes is called, and null turns highlighting off
     * entirely.
     */
    @DrawableRes
    public Integer selectedBackground;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 设置选择为选中背景
     */
    public void setSelectedBackgroundRes(@DrawableRes int res) {
        // Nothing is rebound here, so rows already on screen keep their old background until the
        // next refresh.
        this.selectedBackground = res;
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        // Rebinds every row, so the previously selected row loses its highlight as well.
        this.notifyDataSetChanged();
    }

    @Override
    public void setNewData(@Nullable List<SysChina> data) {
        // Reset before super so that rows bound from the new list start with the first item
        // selected.
        this.selectedPosition = 0;
        super.setNewData(data);
    }

    public ChinaAdapter(Context context, ItemClickListener<SysChina> listener) {
        super(R.layout.item_china);
        this.context=context;
        this.listener=listener;
    }
    @Override
    public void convert(@NonNull BaseViewHolder holder, SysChina o) {
        LinearLayout llItem = holder.getView(R.id.ll_item);
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(o.getName());

        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view,holder.getAdapterPosition(),o);
            }
        });
        // Returning early leaves the row's background untouched, so without a selected resource
        // every row keeps its layout background.
        if (selectedBackground==null){
            return;
        }

        if (selectedPosition== holder.getAdapterPosition() ){
            llItem.setBackground(context.getDrawable(selectedBackground));
        }else {
            // Unselected rows are set explicitly to transparent, so a reused view does not keep an
            // earlier highlight.
            llItem.setBackground(context.getDrawable(R.color.transparent_all));
        }

    }
}
