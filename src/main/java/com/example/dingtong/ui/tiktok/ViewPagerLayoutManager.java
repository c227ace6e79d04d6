package com.example.dingtong.ui.tiktok;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import pager.OnPageChangeListener;

/**
 * Pager built on LinearLayoutManager: PagerSnapHelper settles each swipe on one whole item, and
 * page events go to pageListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {


    public OnPageChangeListener pageListener;

    public PagerSnapHelper snapHelper;//helper帮助贴靠对齐
    /**
     * Last dx or dy passed in, recorded even while scrolling is locked; its sign gives the swipe
     * direction at detach time.
     */
    public int scrollDelta;//滚动值
    public boolean selectPending = false;

    public RecyclerView secondaryRecyclerView;//次要的 recyclerview
    public boolean scrollLocked = false;

    public RecyclerView attachedRecyclerView;

    public RecyclerView.OnChildAttachStateChangeListener attachStateListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // A single child means the first page has just been laid out.
                    if (pageListener != null && getChildCount() == 1) {
                        pageListener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    // Zero or positive delta means scrolling toward later items, reported as true.
                    if (scrollDelta >= 0) {
                        if (pageListener != null) {
                            pageListener.onPageRelease(true, getPosition(view));
                        }
                    } else {
                        if (pageListener != null) {
                            pageListener.onPageRelease(false, getPosition(view));
                        }
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initSnapHelper();
    }

    public final void initSnapHelper() {
        snapHelper = new PagerSnapHelper();//PagerSnapHelper，帮助贴靠，对齐
    }

    public void setPageListener(OnPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        attachedRecyclerView = view;
        attachedRecyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View view = snapHelper.findSnapView(this);//当前贴靠对齐的View
                if (view != null) {
                    int position = getPosition(view);
                    if (pageListener != null) {
                        // Fires only when one page fills the view or a selection was requested;
                        // selectPending is cleared so each request yields one callback.
                        if (getChildCount() == 1 || selectPending) {
                            selectPending = false;
                            // Second argument is true for the last item, e.g. position 9 of 10
                            // items.
                            pageListener.onPageSelected(position, position == getItemCount() - 1);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dy;
        // Only vertical scrolling obeys scrollLocked; horizontal scrolling always passes through.
        if (!scrollLocked) {
            return super.scrollVerticallyBy(dy, recycler, state);
        }
        return 0;//如果scrollLocked，不能滑动
    }
}
