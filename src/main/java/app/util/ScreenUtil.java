/*
 * Reads the screen width in pixels and converts dp to pixels with the context's display metrics.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen sizes and dp conversions on a context's display metrics.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dpVal) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(Context context, float dpVal) {
        return dpToPx(context, dpVal);
    }
}
