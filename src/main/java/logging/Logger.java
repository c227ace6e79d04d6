/*
 * Thin static wrappers over android.util.Log. Each level method writes under the tag it is given,
 * log and logException forward to info and e, and the methods that take a throwable use the fixed
 * TAG.
 */
package logging;

import android.content.Context;
import android.util.Log;

/**
 * The app's log: each line goes to the Android log under its tag.
 */
public class Logger {

    public static final String TAG = "dingtong";

    public static void verbose(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        info(tag, message);
    }

    /**
     * Logs under the application's package name.
     */
    public static void log(Context context, String message) {
        // A null context falls back to TAG instead of throwing.
        info(context == null ? TAG : context.getPackageName(), message);
    }

    public static void e(Throwable throwable) {
        // The third argument makes the log print the throwable's stack trace as well as its text.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void d(Throwable throwable) {
        Log.d(TAG, String.valueOf(throwable), throwable);
    }

    public static void logException(Throwable throwable) {
        e(throwable);
    }
}
