/*
 * A RecyclerView meant to sit inside a scrolling page, with nested scrolling turned off.
 */
package com.example.dingtong.config;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌在滚动页面中的列表：自身不滚动，未指定固定高度时撑开到全部条目
 */
public class NonScrollableRecyclerView extends RecyclerView {

    public NonScrollableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Unless the height is fixed exactly, the list is measured as AT_MOST a very large size,
        // so it grows to the height of all its items. The shift keeps that size within the bits a
        // MeasureSpec can hold.
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
