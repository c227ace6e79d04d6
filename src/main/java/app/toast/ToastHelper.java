/*
 * Shows short toasts from any thread by posting each request to a handler bound to the main
 * looper. The static show method reaches the single shared instance kept in a nested holder class.
 */
package app.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static class SingletonHolder {
        public static ToastHelper instance = new ToastHelper();

        public static ToastHelper getInstance() {
            return instance;
        }
    }

    public static ToastHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    public static void show(Context context, String message) {
        getInstance().showToast(context, message);
    }

    public void showToast(Context context, String message) {
        // Posting defers the toast until the main thread runs the runnable, so callers on worker
        // threads need no looper. The context and message are held until then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
