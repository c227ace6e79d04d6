/*
 * A RadioGroup that lays its buttons out in wrapping rows instead of a single line. onMeasure
 * measures every child, stores the available width in maxWidth and sizes the group to fit the
 * rows, except for any dimension given exactly. onLayout then gives every child half of maxWidth
 * as its width and places the children left to right. It starts a new row when the next child
 * would pass the right padding, so with no margins or padding two buttons share each row. maxWidth
 * is only set in onMeasure, which the framework runs before onLayout.
 */
package com.example.dingtong.config.my_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class MyRadioGroup extends RadioGroup {

    public int maxWidth;

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        int nextlineTop = getPaddingTop();
        int nextlineLeft = getPaddingLeft();
        // 当前行的最大高度，作为下一行的top
        int maxHeight = 0;

        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            MarginLayoutParams childParams = (MarginLayoutParams) child.getLayoutParams();
            // 此时child的measureWidth,measureHeight已知

            int cwidth = maxWidth / 2;
            // Tracked so the params are written back only when the width changed; setLayoutParams
            // requests a new layout, so writing it on every pass would keep triggering layouts.
            boolean resized = childParams.width != cwidth;
            childParams.width = cwidth;

            // 次轴，一行装不下，换行处理
            if ((nextlineLeft + cwidth + childParams.leftMargin + childParams.rightMargin + getPaddingRight()) > (r - l)) {
                nextlineLeft = getPaddingLeft();
                nextlineTop += maxHeight;
                maxHeight = getChildAt(i).getMeasuredHeight() + childParams.topMargin + childParams.bottomMargin;
            } else {
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + childParams.topMargin + childParams.bottomMargin);
            }
            int lc = nextlineLeft + childParams.leftMargin;
            int tc = nextlineTop + childParams.topMargin;
            int rc = lc + cwidth;
            int bc = tc + child.getMeasuredHeight();
            child.layout(lc, tc, rc, bc);
            if (resized) child.setLayoutParams(childParams);
            // The next child starts after this child's right margin.
            nextlineLeft += childParams.leftMargin + cwidth + childParams.rightMargin;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int maxHeightMode = MeasureSpec.getMode(heightMeasureSpec);


        // Children are measured with the group's own specs; their measured widths drive the row
        // split below, while onLayout uses half of maxWidth instead.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 本控件的宽度、高度
        final int count = getChildCount();
        int width = 0;
        int height = 0;

        //单向最大宽度，累计，单一项高度最大高度，换行加
        int l_width = 0;
        int n_higher = 0;

        // w: 最大行宽
        int w = 0;
        int h = 0;

        // Example: maxWidth 300, no padding, and three children each 120 wide including margins.
        // The running width goes 120, then 240, then 360, which is over 300. So the first row
        // closes with w = 240 and its height is added, and the third child starts a new row at
        // 120. At the last child that row's height is added and w stays 240.
        for (int i = 0; i < count; i++) {
            // 累计宽/累计高=X-mearureWidth  Y-measureHeight  ，以及更新累计值
            View child = getChildAt(i);
            MarginLayoutParams childParams = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + childParams.leftMargin + childParams.rightMargin;
            l_width = l_width + childWidth;//粗略的当前单项宽度

            //是否换行
            if (l_width + getPaddingLeft() + getPaddingRight() > maxWidth) {// 如果换行
                //累计宽度和高度，换行更新
                w = Math.max(l_width - childWidth, w);// 取较大项
                h += n_higher;// 累计高度 = 每一行高度的堆积
                //记录当前项的高，在结尾根据情况，做最后一行的高
                n_higher = child.getMeasuredHeight() + childParams.topMargin + childParams.bottomMargin;
                //换行，当前child作为新一行的起始宽度
                l_width = childWidth;

            } else {
                //单项宽高的话取大值
                n_higher = Math.max(n_higher, child.getMeasuredHeight() + childParams.topMargin + childParams.bottomMargin);
            }

            if (i == count - 1) {
                h += n_higher; // 加上最后一行的高度
                w = Math.max(l_width, w);//以最长的宽度为准，取较大项
            }

        }
        // With no children the loop never runs, so the size is the padding alone unless a mode is
        // EXACTLY.
        width = w + (getPaddingLeft() + getPaddingRight());
        height = h + (getPaddingTop() + getPaddingBottom());
        // An exact spec overrides the computed size.
        width = (maxWidthMode == MeasureSpec.EXACTLY) ? maxWidth : width;
        height = (maxHeightMode == MeasureSpec.EXACTLY) ? maxHeight : height;

        setMeasuredDimension(width, height);
    }
}
