package app.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Colours the status bar of a screen.
 */
public class StatusBarUtil {

    /**
     * Paints the status bar with the colour resource; darkText asks for dark icons and text, for a
     * light bar.
     */
    public static void setStatusBar(Activity activity, boolean darkText, int colorRes) {
        setColor(activity, colorRes);
        setDarkText(activity, darkText);
    }

    public static void setStatusBarColor(Activity activity, boolean darkText, int colorRes) {
        setStatusBar(activity, darkText, colorRes);
    }

    public static void setStatusBarStyle(Activity activity, boolean darkText, int colorRes) {
        setStatusBar(activity, darkText, colorRes);
    }

    public static void setLightStatusBar(Activity activity, boolean darkText, int colorRes) {
        setStatusBar(activity, darkText, colorRes);
    }

    public static void setColor(Activity activity, boolean darkText, int colorRes) {
        setStatusBar(activity, darkText, colorRes);
    }

    /**
     * Paints the status bar with the colour resource and leaves the icon colour as it is.
     */
    public static void setColor(Activity activity, int colorRes) {
        paint(activity, ContextCompat.getColor(activity, colorRes));
    }

    protected static void paint(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    protected static void setDarkText(Activity activity, boolean darkText) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
