// Stand-in for the trace log of the Tencent face-verification SDK's preview module (turing/):
// writes to the Android log.
package trace;

import android.util.Log;

public class TraceLog {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
