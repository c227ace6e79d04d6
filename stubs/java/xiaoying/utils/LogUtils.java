package xiaoying.utils;

import android.util.Log;

/**
 * Stand-in for the engine's log helper; writes to the Android log.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
