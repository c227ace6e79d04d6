/*
 * Places children in rows from left to right and starts a new row when the next child would pass
 * the right edge. onMeasure and onLayout apply the same wrapping rule with the same spacing
 * fields, so the measured height matches the rows that are actually placed. GONE children take no
 * room in either pass.
 */
package com.example.dingtong.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行
 */
public class FlexBoxLayout extends ViewGroup {
    private int horizontalSpace;
    private int verticalSpace;

    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 同一行子视图之间的间距（dp）
     */
    public void setHorizontalSpace(int space) {
        // The argument is in dp and is stored as rounded pixels; requestLayout makes both passes
        // run again with the new gap.
        horizontalSpace = Math.round(space * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    /**
     * 行与行之间的间距（dp）
     */
    public void setVerticalSpace(int space) {
        verticalSpace = Math.round(space * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every child stays on one row.
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, maxWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A row breaks only once it already holds a child, so a child wider than the available
            // width still gets a row of its own. With 300 available, a gap of 10 and three
            // children of 120: 120+10+120=250 fits, but 250+10+120=380 does not, so the third
            // child starts row two.
            if (lineWidth > 0 && lineWidth + horizontalSpace + w > available) {
                height += lineHeight + verticalSpace;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalSpace : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        // The last row's height is added after the loop, with no vertical gap after it.
        height += lineHeight;
        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // x already includes the gap after the previous child, so testing x + w against the
            // right edge is the same test as lineWidth + horizontalSpace + w against the available
            // width in onMeasure.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
