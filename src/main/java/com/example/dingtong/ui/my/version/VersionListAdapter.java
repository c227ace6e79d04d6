/*
 * Binds each Version to an item_version_list row that shows its title and formatted creation time,
 * draws the first row in bold, and forwards row taps to the listener given at construction.
 */
package com.example.dingtong.ui.my.version;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.entity.Version;

import dingtong.saichuang.R;

import listener.OnItemClickListener;

import date.DateUtil;

public class VersionListAdapter extends BaseQuickAdapter<Version, BaseViewHolder> {
    public listener.OnItemClickListener clickListener;

    public VersionListAdapter(@Nullable Context mContext, listener.OnItemClickListener clickListener) {
        super(R.layout.item_version_list);
        // mContext is the field inherited from BaseQuickAdapter and is set here directly.
        this.mContext = mContext;
        this.clickListener = clickListener;
    }

    /**
     * Runs on every bind. Because holders are recycled, each view property set here must be set on
     * every path.
     */
    @Override
    public void convert(@NonNull BaseViewHolder holder, Version item) {
        FrameLayout flItem = holder.getView(R.id.fl_item);
        TextView titleView = holder.getView(R.id.tv_title);
        TextView timeDataView = holder.getView(R.id.tv_time);
        titleView.setText(item.getTitle());
        String formatTime = DateUtil.formatTime(item.getCreatetime().getTime());
        timeDataView.setText(formatTime);
        // The else branch resets the typeface because a recycled holder that once showed row 0
        // would otherwise stay bold.
        if (holder.getAdapterPosition() == 0) {
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            timeDataView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            titleView.setTypeface(null);
            timeDataView.setTypeface(null);
        }
        flItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not at bind time, while item is the
                // entry captured when the row was bound.
                clickListener.onItemClick(v, holder.getAdapterPosition(), item);
            }
        });
    }
}
