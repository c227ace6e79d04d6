/*
 * LinearLayout version of the same alpha behavior, built from XML attributes; enabled and pressed
 * changes reach the shared helper only after super has applied them.
 */
package app.ui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AlphaLinearLayout extends LinearLayout {

    public AlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created on first need, so layouts that never change state or flags never read the alpha
     * theme attributes.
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
        // The view and the helper's target are the same object here, so the sync branch in
        // updateEnabledState is skipped.
        getAlphaViewHelper().updateEnabledState(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().updatePressedState(this, pressed);
    }
}
