package statusbar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import app.util.StatusBarUtil;

/**
 * Status bar helper for screens whose content runs up under the bar; the colour setters come from
 * StatusBarUtil.
 */
public class StatusBarHelper extends StatusBarUtil {

    /**
     * Lets the content draw under the status bar, which is covered with black at the given alpha
     * (0 to 255). needOffsetView, when given, is moved down by the bar's height.
     */
    public static void setTranslucent(Activity activity, int statusBarAlpha, View needOffsetView) {
        setColor(activity, Color.argb(statusBarAlpha, 0, 0, 0), needOffsetView);
    }

    public static void setTranslucentForView(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucent(activity, statusBarAlpha, needOffsetView);
    }

    /**
     * Lets the content draw under a status bar of the given colour; needOffsetView, when given, is
     * moved down by the bar's height.
     */
    public static void setColor(Activity activity, int color, View needOffsetView) {
        paint(activity, color);
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            params.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(params);
        }
    }

    /**
     * Dark icons and text on the status bar.
     */
    public static void setLightMode(Activity activity) {
        setDarkText(activity, true);
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
