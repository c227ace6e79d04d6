/*
 * On every global layout of the decor view, measures how far the visible window frame falls short
 * of the root view's height. shown and lastHeight persist between layouts. This lets the listener
 * hear each new keyboard height once, and hear a hide only after a show. The helper registers in
 * its constructor and never removes itself.
 */
package app.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出和收起：比较窗口可见区域与根视图高度
 */
public class KeyboardHeightHelper {
    private boolean shown;
    private int lastHeight;

    public KeyboardHeightHelper(Activity activity, final KeyboardHeightListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int rootHeight = root.getRootView().getHeight();
                int height = rootHeight - visible.bottom;
                // A gap over a quarter of the root height counts as a keyboard, so smaller gaps
                // such as a navigation bar do not. For example, a 2000 px root with visible bottom
                // 1200 gives 800 > 500.
                if (height > rootHeight / 4) {
                    // Fires again while shown if the height changes, such as when the keyboard
                    // switches to a taller layout.
                    if (!shown || height != lastHeight) {
                        shown = true;
                        lastHeight = height;
                        listener.onKeyboardShown(height);
                    }
                } else if (shown) {
                    shown = false;
                    // The height passed here is the small remaining gap, not the keyboard height
                    // that was shown.
                    listener.onKeyboardHidden(height);
                }
            }
        });
    }

    public interface KeyboardHeightListener {
        /**
         * @param height 键盘高度（px）
         */
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
