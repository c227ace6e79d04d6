/*
 * Stretches an AppBarLayout past its resting bottom when the user drags down at the top of a
 * nested scroll, then brings it back when the gesture ends. Each layout pass looks up the card,
 * title, name and avatar views and recomputes the resting bottom, overScrollThreshold, from the
 * measured heights. Each pre-scroll either feeds dy into applyOverScroll, which moves the bar's
 * bottom, or fades the title and shifts the name while the bar scrolls normally. The
 * hasScrollStarted flag is set when a scroll starts and cleared by a fast fling, and it decides
 * whether settleOverScroll animates or snaps back.
 */
package com.example.dingtong.ui.my;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.util.DensityUtil;

import dingtong.saichuang.R;

public class AppBarLayoutOverScrollViewBehavior extends AppBarLayout.Behavior {

    public AppBarLayoutOverScrollViewBehavior() {
    }

    public AppBarLayoutOverScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View cardView;
    public int cardViewHeight;
    public int appBarHeight;
    public int overScrollThreshold; //过度滚动阈值,当AppBar的bottom到达这个值的时候开始过度滚动
    public int targetBottom; //记录target最终的bottom
    public float overScrollOffset; //滚动偏移量
    public float overScrollRatio; //放大倍数

    public View titleView; // 原本标题
    public View nameView; //名字
    public View avatarView; //头像

    public boolean hasScrollStarted; //是否开始滚动了

    public final void initHeights(final AppBarLayout appBarLayout) {
        //目的是让bottom超出界限的时候容许超出
        appBarLayout.setClipChildren(false);
        appBarHeight = appBarLayout.getMeasuredHeight();
        cardViewHeight = cardView.getMeasuredHeight();
        // Resting bottom is the measured bar height minus the damped card height. With a 900 px
        // bar, a 300 px card and a 0.66666667 factor, it is 900 - 200 = 700.
        overScrollThreshold = appBarHeight - (int)(cardViewHeight * dampingFactor);

        // A zero-length animation ends at factor 1, which sets the bottom to exactly the threshold
        // right after layout.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                int targetY = (int)(appBarHeight - factor * cardViewHeight * dampingFactor);
                appBarLayout.setBottom(targetY);

            }
        });
        animator.start();
        appBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1);
    }

    @Override
    public boolean onNestedPreFling(final CoordinatorLayout coordinatorLayout, final AppBarLayout abl, final View target, float velocityX, float velocityY) {
        // A fling with velocityY above 100 clears the flag, so the next settle snaps instead of
        // animating.
        if(velocityY > 100) hasScrollStarted = false;
        return super.onNestedPreFling(coordinatorLayout, abl, target, velocityX, velocityY);
    }

    public final void settleOverScroll(final AppBarLayout appBarLayout) {
        // A negative offset means the net drag was upward, and nothing is reset or moved.
        if(overScrollOffset >= 0f){
            overScrollOffset = 0f;
            if(hasScrollStarted) {
                //恢复高度
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float factor = (float) animation.getAnimatedValue();
                        // h is recomputed from the current bottom on every frame, so each update
                        // removes a fraction of what remains, and the final frame (factor 1) lands
                        // exactly on the threshold.
                        int h = (appBarLayout.getBottom() - overScrollThreshold);
                        appBarLayout.setBottom((int)(appBarLayout.getBottom() - factor * h));
                        appBarLayout.setScrollY(0);
                    }
                });
                animator.start();
            } else {
                appBarLayout.setBottom(overScrollThreshold);
                appBarLayout.setScrollY(0);
            }
        }
    }

    /**
     * This is the fraction of the card height the bar gives up at rest and may stretch back by.
     */
    public float dampingFactor = 0.66666667f; //大于0小于1之间

    public final void applyOverScroll(final AppBarLayout appBarLayout, final View target, final int dy) {
        overScrollOffset -= dy; //负数表示向上移动, 正数表示向下移动
        // Capping the offset at the threshold caps the ratio at 2, so the bottom never exceeds the
        // measured bar height. With threshold 700 and card 300, dy = -70 gives ratio 1.1 and a
        // bottom of 700 + 20 = 720. A negative offset is clamped to ratio 1, which holds the
        // bottom at the threshold.
        overScrollOffset = Math.min(overScrollOffset, overScrollThreshold);
        overScrollRatio = 1f + overScrollOffset / overScrollThreshold;
        overScrollRatio = Math.max(1f, overScrollRatio);
        targetBottom = overScrollThreshold + (int) (cardViewHeight * dampingFactor * (overScrollRatio - 1f));
        appBarLayout.setBottom(targetBottom); //设置最终位置
        // Keeps the scrolling child at its top while the bar absorbs the drag.
        target.setScrollY(0); //向上滚动距离设为0
    }

    public final void updateTitleAlpha(AppBarLayout appBarLayout, int dy) {
        //hide title
        int fadeDistance = DensityUtil.dp2px(96 - 46);
        int titleFadeDistance = overScrollThreshold - fadeDistance;
        // getY is negative while the bar collapses, hence abs. Alpha reaches 1 once the bar has
        // moved up by the threshold minus 50 dp.
        float factor = appBarLayout.getY() / titleFadeDistance;
        factor = Math.abs(factor);
        if(factor >= 1f) factor = 1f;
        titleView.setAlpha(factor);

        //nameview fix
        int topName = nameView.getTop() - DensityUtil.dp2px(60 - 46);

        // The same factor lifts the name by its top minus 14 dp, in step with the title fade.
        nameView.setTranslationY(-factor * (topName));



    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout appBarLayout, int layoutDirection) {
        boolean result = super.onLayoutChild(parent, appBarLayout, layoutDirection);
        // Views are looked up only while their field is still null.
        if (cardView == null) {
            cardView = parent.findViewById(R.id.cardview);
        }
        if (titleView == null) { //标题
            titleView = parent.findViewById(R.id.title);
        }
        if (nameView == null) { //自定义标题
            nameView = parent.findViewById(R.id.tv_name);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
        }
        if (avatarView == null) { //自定义头像
            avatarView = parent.findViewById(R.id.iv_avatar);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
        }
        // Runs on every layout pass, so the threshold follows size changes. cardView must be found
        // by this point, because its height is read.
        initHeights(appBarLayout);
        return result;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        int bottom = child.getBottom();
        // At or above the threshold a downward drag (dy <= 0) keeps stretching the bar. An upward
        // drag is taken as overscroll only while the bottom is still above the threshold, which
        // shrinks the bar back before normal collapsing resumes.
        if(cardView != null && ((dy <= 0 && bottom >= overScrollThreshold) || (dy > 0 && bottom > overScrollThreshold))) {
            applyOverScroll(child, target, dy);
        } else {
            updateTitleAlpha(child, dy);
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        hasScrollStarted = true;
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, appBarLayout, target, type);
        // Settling is needed only while the bar is stretched beyond its resting bottom.
        if(appBarLayout.getBottom() > overScrollThreshold) {
            settleOverScroll(appBarLayout);
        }
    }
}
