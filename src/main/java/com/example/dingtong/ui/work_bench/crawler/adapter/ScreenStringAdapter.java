/*
 * Lists string options as tags below a 10dp spacer header and highlights one of them. The header
 * takes adapter position 0, so selectedPosition holds an adapter position that is one more than
 * the data index.
 */
package com.example.dingtong.ui.work_bench.crawler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util.DensityUtil;

import dingtong.saichuang.R;

public class ScreenStringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Starts at 1, which is the first data item after the header.
     */
    public int selectedPosition = 1;
    public Context context;

    public ScreenStringAdapter(Context context) {
        super(R.layout.item_type);
        this.context          = context;
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(10)));
        setHeaderView(view);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, String item) {
        TextView tv_title = holder.getView(R.id.tv_title);
        tv_title.setText(item);
        // Compared with the adapter position, so data index 2 is highlighted at position 3.
        if (selectedPosition == holder.getAdapterPosition()) {
            tv_title.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.white));
            tv_title.setBackground(context.getDrawable(R.drawable.round_tag_main));
        }else {
            tv_title.setTextColor(ColorUtils.getColor(R.color.text_color));
            tv_title.setBackground(context.getDrawable(R.drawable.tag_types));
        }
    }

    /**
     * Returns the adapter position, not the data index; subtract 1 to get the list index.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int index) {
        // Adds one to the data index for the header, then rebinds every row so the old highlight
        // is cleared.
        this.selectedPosition = index + 1;
        notifyDataSetChanged();
    }
}
