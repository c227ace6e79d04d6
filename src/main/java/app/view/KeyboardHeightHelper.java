package app.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a screen for the soft keyboard: when the visible part of the window shrinks by more
 * than a fifth of its height the keyboard counts as shown, with that height; when it grows back
 * the keyboard counts as hidden.
 */
public class KeyboardHeightHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardHeightListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    public interface HeightListener extends KeyboardHeightListener {
    }

    public final View rootView;
    public final KeyboardHeightListener listener;
    public boolean shown;

    public KeyboardHeightHelper(Activity activity, KeyboardHeightListener listener) {
        this.rootView = activity.getWindow().getDecorView();
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getHeight() - visible.bottom;
        boolean nowShown = height > rootView.getHeight() / 5;
        if (nowShown != shown) {
            shown = nowShown;
            if (shown) {
                listener.onKeyboardShown(height);
            } else {
                listener.onKeyboardHidden(height);
            }
        }
    }
}
