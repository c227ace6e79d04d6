/*
 * Scrolls a RecyclerView to its target with fixed timing.
 */
package com.example.dingtong.config;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopLinearSmoothScroller extends LinearSmoothScroller {
    public TopLinearSmoothScroller(Context context){
        super(context);
    }

    //修改为滚动到的位置对齐头部还是尾部还是其他
    @Override
    public int getVerticalSnapPreference() {

        // SNAP_TO_END ends the scroll with the target's bottom edge aligned to the list's bottom
        // edge.
        return SNAP_TO_END;

    }

    //设置滚动的速度
    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // A constant ignores displayMetrics, so every pixel takes 0.5 ms on any density.
        return 0.5f;
    }
}
