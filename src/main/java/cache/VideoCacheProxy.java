package cache;

import android.content.Context;

import com.danikula.videocache.d_2;

/** The one video cache of the app, made on first use. */
public class VideoCacheProxy {
    public static d_2 proxy;

    public static synchronized d_2 getProxy(Context context) {
        if (proxy == null) {
            proxy = new d_2(context.getApplicationContext());
        }
        return proxy;
    }
}
