package com.example.dingtong.config;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

public class StretchScrollView extends NestedScrollView {
    public View contentView; // 内部唯一的字View,慨括所有内容
    public Rect originalBounds = new Rect(); // 用于记录最初状态的位置
    public float lastTouchY;

    public final void setupChildView()
    {
        /**
         * First, disable the default over-scroll effect of the scrollView.
         */
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        /**
         * Second, catch up the contentView of this scrollView; it only
         * has one child, that is, its contentView is getChildAt(0).
         */
        if (this.getChildAt(0) != null) {
            this.contentView = this.getChildAt(0);
        }
    }

    /**
     * To check if the scrollView is
     *  scroll to the top or bottom
     * of the parent control.
     *
     * @return boolean
     */
    public boolean isAtScrollEdge() {
        // the offset of y
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return scrollY == 0 || scrollY == offset;
    }



    /**
     * To reset to the original position.
     */
    public void resetPosition() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, contentView.getTop(), originalBounds.top);
        translateAnimation.setDuration(200);//视图效果
        contentView.startAnimation(translateAnimation);
        contentView.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
    }

    protected StretchScrollView() {super(null);}

    public StretchScrollView(Context context) {
        super(context);
    }

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        this.setupChildView();
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // 手指抬起
            case MotionEvent.ACTION_UP:
                if (!originalBounds.isEmpty()) {
                    // 移动到目标位置
                    resetPosition();
                    // 重置
                    originalBounds.setEmpty();
                    lastTouchY = 0;
                }
                break;
            // 手指触摸滑动
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                int currentOffset = (int) (lastTouchY - y);
                if ( isAtScrollEdge())
                {
                    if (lastTouchY != 0) {
                        if (originalBounds.isEmpty()) {
                            originalBounds.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                        }
                        contentView.layout(contentView.getLeft(), contentView.getTop() - currentOffset/2,
                                contentView.getRight(), contentView.getBottom() - currentOffset/2);
                    }

                }
                lastTouchY = y;
                break;

        }

        return super.onTouchEvent(ev);
    }
}
