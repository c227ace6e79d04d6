/*
 * Runs 300 ms view animations: a fade that toggles between VISIBLE and GONE, and tweens of a
 * bottom margin or a width. The two tweens start from the view's current value and write each
 * animated value back through setLayoutParams in the apply methods.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ViewAnimationUtils {
    /**
     * 控件是否显示的切换动画
     */
    public static void toggleFadeVisibility(View view) {
        // Recorded before any change. A VISIBLE view fades out and becomes GONE at the end. A GONE
        // view is made VISIBLE and fades in. An INVISIBLE view fades alpha to 0 but stays
        // INVISIBLE.
        final boolean visibility = view.getVisibility() == View.VISIBLE;
        ObjectAnimator animator;
        if (view.getVisibility() == View.GONE) {
            // Must be VISIBLE before the fade starts, or the alpha change would not be seen.
            view.setVisibility(View.VISIBLE);
            //显示动画
            animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        } else {
            //隐藏动画
            animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        }
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (visibility) {
                    // Set only after the fade ends, so the fade-out can play before the view
                    // leaves the layout.
                    view.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    /**
     * 底部margin的动画
     */
    public static void animateBottomMargin(View view, int toMargin) {
        // The view's parent must be a LinearLayout, otherwise this cast throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The static ofInt inherited from ValueAnimator builds a plain int tween from the current
        // margin to toMargin.
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(layoutParams.bottomMargin, toMargin);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(
                valueAnimator1 -> applyBottomMargin(layoutParams, view, valueAnimator1));
        valueAnimator.start();
    }

    /**
     * 宽度的动画
     */
    public static void animateWidth(View view, int width) {
        // Starts from the measured width, which is 0 before the first layout, so an unlaid view
        // grows from 0.
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(view.getWidth(), width);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(
                valueAnimator1 -> applyWidth(view, valueAnimator1));
        valueAnimator.start();
    }

    /***
     * 播放动画时，应用底部margin，提供给animateBottomMargin进行动画
     * @param layoutParams 要应用底部margin的布局参数
     * @param view 要应用底部margin的布局
     * @param valueAnimator 底部margin变化差值计算器
     */
    public static void applyBottomMargin(LinearLayout.LayoutParams layoutParams, View view, ValueAnimator valueAnimator) {
        layoutParams.bottomMargin = (int) valueAnimator.getAnimatedValue();
        // Setting the params again each frame requests a new layout, so the changed margin takes
        // effect.
        view.setLayoutParams(layoutParams);
    }

    /***
     * 播放动画时，应用宽度，提供给animateWidth进行动画
     * @param view 要应用宽度的布局
     * @param valueAnimator 宽度变化差值计算器
     */
    public static void applyWidth(View view, ValueAnimator valueAnimator) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Overwrites any MATCH_PARENT or WRAP_CONTENT width with a fixed pixel value.
        layoutParams.width = (int) valueAnimator.getAnimatedValue();
        view.setLayoutParams(layoutParams);
    }
}
