package app.util;

/**
 * dp to pixel conversions on the system display metrics; dp2px comes from DisplayUtils.
 */
public class DensityUtil extends DisplayUtils {

    public static int dpToPx(float dpVal) {
        return dp2px(dpVal);
    }

    public static int dp(float dpVal) {
        return dp2px(dpVal);
    }

    public static int toPx(float dpVal) {
        return dp2px(dpVal);
    }
}
