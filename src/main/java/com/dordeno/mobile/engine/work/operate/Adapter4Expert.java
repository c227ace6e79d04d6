/*
 * Passes the Android context and engine init data straight to QEEngineClient.init, with no checks
 * or state of its own.
 */
package com.dordeno.mobile.engine.work.operate;

import android.content.Context;

import com.dordeno.mobile.engine.QEEngineClient;
import com.dordeno.mobile.engine.QEInitData;

public class Adapter4Expert {
    public static void initEngine4test(Context context, QEInitData qeInitData) {
        QEEngineClient.init(context,qeInitData);
    }
}
