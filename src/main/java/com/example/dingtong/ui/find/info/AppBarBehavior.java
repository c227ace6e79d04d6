/*
 * Lets an AppBarLayout in a CoordinatorLayout be pulled down past its full height: while the bar
 * is fully expanded, downward nested scrolls enlarge the view tagged "overScroll" and push the
 * bar's bottom lower instead of scrolling the content. onLayoutChild finds and caches the header
 * views and records the unstretched heights. onNestedPreScroll chooses between stretching and
 * normal scrolling, and normal scrolling also updates the icons and title alpha.
 * onStopNestedScroll shrinks the header back, animated or instantly depending on shouldAnimate.
 */
package com.example.dingtong.ui.find.info;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.R;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarBehavior extends AppBarLayout.Behavior {
  public View titleBgView, backIcon,backBg,moreIcon,moreBg,titleView;
  /**
   * appBarHeight and overScrollHeight are the unstretched heights recorded by setupOverScroll;
   * stretchBottom is the bar's bottom from the last stretchHeader call and is where the reset
   * animation starts.
   */
  public int overScrollHeight, appBarHeight,stretchBottom;
  /**
   * pullDistance is the accumulated downward pull in pixels, capped at 500; scaleFactor follows it
   * from 1 up to 2.
   */
  public float pullDistance, scaleFactor;
  public View overScrollView;
  public boolean shouldAnimate;
  public AppBarBehavior(NestedScrollView scrollView) { }

  /**
   * Reads measured heights, so it must run after layout; turning off clipping lets the enlarged
   * header draw outside the bar.
   */
  public final void setupOverScroll(AppBarLayout layout) {
    layout.setClipChildren(false);
    appBarHeight = layout.getHeight();
    overScrollHeight = overScrollView.getHeight();
  }

  @Override public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout,
                                            AppBarLayout child,
                                            View target,
                                            float velocityX,
                                            float velocityY) {
    // A fling with velocityY above 50 makes the next resetStretch snap back instead of animating.
    if (velocityY > 50) shouldAnimate = false;
    return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
  }

  public final void resetStretch(final AppBarLayout childView) {
    // pullDistance is zeroed before resetting, so a second call with no new pull does nothing.
    if (pullDistance > 0) {
      pullDistance = 0;
      if (shouldAnimate) {
        final ValueAnimator animator =
            ValueAnimator.ofFloat(scaleFactor, 1f).setDuration(200);
        animator.addUpdateListener((new ValueAnimator.AnimatorUpdateListener() {
          @Override public void onAnimationUpdate(ValueAnimator animation) {
            final float val = (float) animation.getAnimatedValue();
            ViewCompat.setScaleX(overScrollView, val);
            ViewCompat.setScaleY(overScrollView, val);
            // The bottom moves linearly from stretchBottom to appBarHeight; stretchBottom 700,
            // appBarHeight 600 and fraction 0.5 give 650.
            childView.setBottom((int) (stretchBottom - ((stretchBottom - appBarHeight)
                * animation.getAnimatedFraction())));
            titleView.setAlpha(0);
          }
        }));
        animator.start();
      } else {
        ViewCompat.setScaleX(overScrollView, 1f);
        ViewCompat.setScaleY(overScrollView, 1f);
        childView.setBottom(appBarHeight);
        titleView.setAlpha(0);
      }
    }
  }

  public final void stretchHeader(AppBarLayout layout, View target, int dy) {
    // dy is negative while the content is pulled down, so subtracting it grows pullDistance; an
    // upward dy shrinks it.
    pullDistance += -dy;
    pullDistance = Math.min(pullDistance, 500f);
    // Scale grows linearly and never drops below 1, e.g. pullDistance 250 gives 1.5 and the 500
    // cap gives 2.
    scaleFactor  = Math.max(1f, pullDistance / 500f + 1f);
    ViewCompat.setScaleX(overScrollView, scaleFactor);
    ViewCompat.setScaleY(overScrollView, scaleFactor);
    // overScrollHeight 400, appBarHeight 600 and scale 1.5 give 600 + 200 * 0.5 = 700.
    stretchBottom = appBarHeight + (int)
        ((overScrollHeight / 2) * (scaleFactor - 1f));
    layout.setBottom(stretchBottom);
  }

  public final void updateIconVisibility(AppBarLayout layout, int dy) {
    // getY turns negative as the bar collapses, so the clamped absolute ratio measures collapse; y
    // -400 with height 600 gives about 0.67.
    final float ratio =
        Math.abs(layout.getY() / appBarHeight);
    float ratios = ratio >= 1 ? 1 : ratio;
    if (ratios>0.5){
      backIcon.setVisibility(View.VISIBLE);
      moreIcon.setVisibility(View.VISIBLE);
      backBg.setVisibility(View.GONE);
      moreBg.setVisibility(View.GONE);
    }else {
      backIcon.setVisibility(View.GONE);
      moreIcon.setVisibility(View.GONE);
      backBg.setVisibility(View.VISIBLE);
      moreBg.setVisibility(View.VISIBLE);
    }
    titleView.setAlpha(ratios);
  }

  @Override public boolean onLayoutChild(CoordinatorLayout parent,
                                         AppBarLayout child,
                                         int layoutDirection) {
    final boolean retVal =
        super.onLayoutChild(parent, child, layoutDirection);
    // Each view is looked up only while its field is null, so it is cached once found;
    // setupOverScroll runs after super.onLayoutChild has laid out the bar.
    if (overScrollView == null) {
      overScrollView = parent.findViewWithTag("overScroll");
      if (overScrollView != null) setupOverScroll(child);
    }
    if (titleView==null){
      titleView= parent.findViewById(R.id.title);
    }
    if (backIcon==null){
      backIcon= parent.findViewById(dingtong.saichuang.R.id.iv_back);
    }
    if (backBg==null){
      backBg=parent.findViewById(dingtong.saichuang.R.id.bg_back);
    }
    if (titleBgView==null){
      titleBgView=parent.findViewById(dingtong.saichuang.R.id.ll_bg_title);
    }
    if (moreIcon==null){
      moreIcon=parent.findViewById(dingtong.saichuang.R.id.iv_more);
    }
    if (moreBg==null){
      moreBg=parent.findViewById(dingtong.saichuang.R.id.bg_more);
    }



    return retVal;
  }

  @Override
  public void onNestedPreScroll(
      CoordinatorLayout coordinatorLayout,
      @NonNull AppBarLayout appBarLayout,
      View target,
      int dx,
      int dy,
      int[] consumed,
      int type) {

    // Stretching is chosen only when the header exists and either a pull down (dy < 0) arrives at
    // full height or a scroll up (dy > 0) arrives while still stretched.
    if (overScrollView == null
        || !((dy < 0 && appBarLayout.getBottom() >= appBarHeight)
            || (dy > 0 && appBarLayout.getBottom() > appBarHeight))) {
      if (overScrollView!=null){
        updateIconVisibility(appBarLayout, dy);
      }
      super.onNestedPreScroll(coordinatorLayout,
          appBarLayout, target, dx, dy, consumed, type);
    } else {
      // Pins the content at its top while the header absorbs the movement.
      target.setScrollY(0);
      stretchHeader(appBarLayout, target, dy);
    }
  }

  @Override public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent,
                                               @NonNull AppBarLayout child,
                                               @NonNull View directTargetChild,
                                               View target,
                                               int nestedScrollAxes,
                                               int type) {
    // Each new gesture re-enables the animated reset.
    shouldAnimate = true;
    return super.onStartNestedScroll(parent,
        child, directTargetChild, target, nestedScrollAxes, type);
  }

  @Override public void onStopNestedScroll(CoordinatorLayout coordinatorLayout,
                                            @NonNull AppBarLayout appBarLayout,
                                            View target, int type) {
    resetStretch(appBarLayout);
    super.onStopNestedScroll(coordinatorLayout, appBarLayout, target, type);
  }
}
