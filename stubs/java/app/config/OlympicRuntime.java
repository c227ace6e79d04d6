// Stand-in for the taobao monitor's (Olympic) runtime: the application context the monitor works in
// and the handler of its own background thread.
package app.config;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class OlympicRuntime {
    private static final OlympicRuntime INSTANCE = new OlympicRuntime();
    private Handler handler;

    public static OlympicRuntime getInstance() {
        return INSTANCE;
    }

    /** The running application (the monitor is not initialised with one, so it is looked up). */
    public Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("olympic-monitor");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
