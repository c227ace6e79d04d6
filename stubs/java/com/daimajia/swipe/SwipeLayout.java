// Stand-in for SwipeLayout (com.daimajia.swipe): the last child (the surface) slides left over the
// first child (the bottom view) to reveal it, by dragging or by open() / close(), settling open or
// closed; SwipeListeners hear each offset and the start and end of opening and closing.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * There is only one drag edge here: the surface slides left over a bottom view laid at the right,
 * and the bottom view stays still. The library's SwipeLayout supports four drag edges, and by
 * default it pulls the bottom view out along with the surface.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private enum Status {
        Close, Middle, Open
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private Status status = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == getSurfaceView() && getBottomView() != null;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return getDragDistance();
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                positionChanged(left, top);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                for (SwipeListener listener : new ArrayList<>(listeners)) listener.onHandRelease(SwipeLayout.this, xvel, yvel);
                boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getDragDistance() / 2);
                dragHelper.settleCapturedViewAt(open ? -getDragDistance() : 0, 0);
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        });
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void open() {
        slideTo(-getDragDistance());
    }

    public void close() {
        slideTo(0);
    }

    private void slideTo(int left) {
        View surface = getSurfaceView();
        if (surface == null) return;
        if (dragHelper.smoothSlideViewTo(surface, left, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            positionChanged(surface.getLeft(), surface.getTop());
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    private void positionChanged(int left, int top) {
        for (SwipeListener listener : new ArrayList<>(listeners)) listener.onUpdate(this, left, top);
        Status now = left == 0 ? Status.Close : left == -getDragDistance() ? Status.Open : Status.Middle;
        if (now == status) return;
        if (status == Status.Close) for (SwipeListener listener : new ArrayList<>(listeners)) listener.onStartOpen(this);
        if (status == Status.Open) for (SwipeListener listener : new ArrayList<>(listeners)) listener.onStartClose(this);
        status = now;
        if (now == Status.Open) for (SwipeListener listener : new ArrayList<>(listeners)) listener.onOpen(this);
        if (now == Status.Close) for (SwipeListener listener : new ArrayList<>(listeners)) listener.onClose(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        int offset = status == Status.Open ? -getDragDistance() : surface == null ? 0 : Math.min(0, surface.getLeft());
        super.onLayout(changed, left, top, right, bottom);
        if (bottomView != null) {
            int width = right - left - getPaddingRight();
            bottomView.layout(width - bottomView.getMeasuredWidth(), bottomView.getTop(), width, bottomView.getBottom());
        }
        if (surface != null && offset != 0) surface.offsetLeftAndRight(Math.max(offset, -getDragDistance()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        boolean handled = super.onTouchEvent(event);
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN || dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }
}
