/*
 * Shows the chosen entry's label followed by ▾, and on a tap opens a drop-down PopupWindow listing
 * every entry, with the current one in the main colour. Choosing an entry goes through select,
 * which updates the title, closes the popup and reports the position to the listener. setDataList
 * swaps in new entries and resets to the first one without reporting anything.
 */
package com.example.dingtong.config.my_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listener.IntSelectListener;

/**
 * The album's filter: a title showing the chosen entry; a tap opens the entries and choosing one
 * reports its position, which the album takes as its media type (0 images and videos, 1 videos,
 * 2 images).
 */
public class AlbumScreen extends LinearLayout implements View.OnClickListener {
    public TextView titleView;
    public List<String> dataList = new ArrayList<>(Arrays.asList("图片和视频", "视频", "图片"));
    public int selectedIndex;
    public IntSelectListener listener;
    public PopupWindow popupWindow;

    public AlbumScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(getResources().getColor(R.color.res_text));
        // These padding values are raw pixels, not dp.
        titleView.setPadding(24, 16, 24, 16);
        addView(titleView);
        titleView.setText(dataList.get(0) + " ▾");
        setOnClickListener(this);
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
        selectedIndex = 0;
        // The new list needs at least one entry, or get(0) throws.
        titleView.setText(dataList.get(0) + " ▾");
    }

    public void setListener(IntSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With fewer than two entries there is nothing to choose, so no popup opens.
        if (dataList.size() < 2) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(VERTICAL);
        list.setBackgroundColor(getResources().getColor(R.color.res_background));
        for (int i = 0; i < dataList.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(dataList.get(i));
            item.setTextSize(15);
            item.setPadding(32, 24, 32, 24);
            item.setTextColor(getResources().getColor(i == selectedIndex ? R.color.main : R.color.res_text));
            // The lambda needs an effectively final copy of i.
            int position = i;
            item.setOnClickListener(view -> select(position));
            list.addView(item);
        }
        // A new popup is built on each open so that the highlight follows selectedIndex, and
        // popupWindow keeps only the latest one.
        popupWindow = new PopupWindow(list, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(this);
    }

    /**
     * select can also be called directly, and it reports the position even when it equals the
     * current one.
     */
    public void select(int position) {
        selectedIndex = position;
        titleView.setText(dataList.get(position) + " ▾");
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (listener != null) {
            listener.onSelect(position);
        }
    }
}
