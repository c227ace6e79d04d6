// Stand-in for the OSET ad SDK's entry point (com.kc.openset.config.OSETSDK); the ad service is
// not rebuilt. init reports through its listener on the main thread: an empty app key is an
// error, any other key initialises the SDK. Ad loads then answer "no fill" (see OSETDrawNative,
// OSETVideoContent); before a successful init they answer "not initialised".
package com.kc.openset.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.config.controller.OSETCustomController;
import com.kc.openset.listener.OSETInitListener;

public class OSETSDK {
    private static final OSETSDK INSTANCE = new OSETSDK();

    private volatile boolean initialised;

    public static OSETSDK getInstance() {
        return INSTANCE;
    }

    public OSETSDK setCustomController(OSETCustomController controller) {
        return this;
    }

    public void init(Context context, final String appKey, final OSETInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appKey == null || appKey.trim().isEmpty()) {
                    listener.onError("empty app key");
                } else {
                    initialised = true;
                    listener.onSuccess();
                }
            }
        });
    }

    /** The reason an ad request gets nothing: no SDK yet, or no ad to fill it. */
    public static String noAdReason() {
        return INSTANCE.initialised ? "no fill" : "not initialised";
    }
}
