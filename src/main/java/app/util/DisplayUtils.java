/*
 * Converts dp to pixels using the system display density.
 */
package app.util;

import android.content.res.Resources;

public class DisplayUtils {

    public static float density;

    public static int dp2px(float dpVal) {
        if (density == 0) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10dp at density
        // 2.75 is 27.5+0.5, which gives 28.
        return (int) (dpVal * scale + 0.5f);
    }
}
