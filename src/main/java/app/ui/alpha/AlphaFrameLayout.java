/*
 * FrameLayout that passes enabled and pressed changes to a lazily created AlphaViewHelper, which
 * sets the layout's alpha. Each override calls super first, so the view's own state is already
 * updated when the helper reads it.
 */
package app.ui.alpha;

import android.content.Context;
import android.widget.FrameLayout;

public class AlphaFrameLayout extends FrameLayout {

    public AlphaFrameLayout(Context context) {
        super(context);
    }

    /**
     * Stays null until a setter or state change first calls getAlphaViewHelper.
     */
    public AlphaViewHelper alphaViewHelper;

    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new AlphaViewHelper(this);
        }
        return alphaViewHelper;
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The layout passes itself as the view, so the helper only changes alpha and does not call
        // setEnabled again.
        getAlphaViewHelper().updateEnabledState(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().updatePressedState(this, pressed);
    }
}
