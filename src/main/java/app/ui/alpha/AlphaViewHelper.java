/*
 * Computes and applies alpha for one weakly held view: normalAlpha by default, pressedAlpha while
 * pressed, disabledAlpha while disabled, each effect switchable by a flag. Once the view has been
 * collected, every update returns without effect.
 */
package app.ui.alpha;

import android.view.View;

import androidx.annotation.NonNull;

import com.qmuiteam.qmui.R;

import util.AttrUtils;

import java.lang.ref.WeakReference;

/**
 * 用于处理按下、disable 的时候 alpha 变化，减少代码重复。
 */
public class AlphaViewHelper {

    /**
     * Weak, so the helper never keeps its view alive.
     */
    public WeakReference<View> viewRef;
    public boolean changeAlphaWhenPress = true;
    public boolean changeAlphaWhenDisable = true;

    public float normalAlpha = 1f;
    public float pressedAlpha = 0.5f;
    public float disabledAlpha = 0.5f;

    public AlphaViewHelper(@NonNull View view) {
        this.viewRef = new WeakReference<>(view);
        // Theme attributes replace the 0.5 defaults; normalAlpha stays 1.
        pressedAlpha = AttrUtils.getAttrFloatValue(view.getContext(), R.attr.qmui_alpha_pressed);
        disabledAlpha = AttrUtils.getAttrFloatValue(view.getContext(), R.attr.qmui_alpha_disabled);
    }

    public void updateEnabledState(View view, boolean enabled) {
        View target = viewRef.get();
        if (target == null) {
            return;
        }
        float alpha;
        if (changeAlphaWhenDisable) {
            alpha = enabled ? normalAlpha : disabledAlpha;
        } else {
            alpha = normalAlpha;
        }
        // A different caller view has its enabled state copied onto the target, set only when it
        // differs. Example: disabled with changeAlphaWhenDisable on gives disabledAlpha.
        if (view != target) {
            if (target.isEnabled() != enabled) {
                target.setEnabled(enabled);
            }
        }
        target.setAlpha(alpha);
    }

    public void updatePressedState(View view, boolean pressed) {
        View target = viewRef.get();
        if (target == null) {
            return;
        }
        // Pressed alpha needs the flag, the press and clickability together, so an enabled but
        // non-clickable view stays at normalAlpha. A disabled view keeps its alpha unless
        // changeAlphaWhenDisable is on.
        if (view.isEnabled()) {
            float alpha = changeAlphaWhenPress && pressed && view.isClickable() ? pressedAlpha : normalAlpha;
            target.setAlpha(alpha);
        } else {
            if (changeAlphaWhenDisable) {
                target.setAlpha(disabledAlpha);
            }
        }
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        View target = viewRef.get();
        if (target != null) {
            // Reapplies at once so the new disable setting shows without waiting for a state
            // change.
            updateEnabledState(target, target.isEnabled());
        }
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        // Unlike the disable flag, this only takes effect at the next press change.
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }
}
