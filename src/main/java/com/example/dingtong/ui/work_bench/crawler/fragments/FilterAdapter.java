/*
 * Renders a list of filter title strings. The row at selectedPosition is drawn in the main color
 * on white, and every other row in the text color on light gray. Callers move the highlight with
 * setSelectedPosition, which redraws all rows.
 */
package com.example.dingtong.ui.work_bench.crawler.fragments;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dingtong.saichuang.R;

public class FilterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Compared against each row's adapter position. It starts at 0, so the first row is
     * highlighted until this is set.
     */
    public int selectedPosition;

    public FilterAdapter() {
        super(R.layout.item_filter_title);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.tv_title);
        textView.setText(item);

        if(selectedPosition == helper.getAdapterPosition()) {
            textView.setTextColor(ColorUtils.getColor(R.color.main));
            textView.setBackgroundColor(ColorUtils.getColor(R.color.white));
        } else {
            textView.setTextColor(ColorUtils.getColor(R.color.text_color));
            textView.setBackgroundColor(ColorUtils.getColor(R.color.light_gray));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is used so that both the previously selected row and the newly selected
        // row rebind and swap colors.
        notifyDataSetChanged();
    }
}
