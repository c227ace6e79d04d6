package app.net.internal;

import java.util.Locale;

/**
 * Helpers of the networking internals.
 */
public class Utils {

    /**
     * String.format with Locale.US, so names come out the same on every device.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
