// Stand-in for Xiaomi push registration (com.xiaomi.mipush.sdk.MiPushClient); the push service is
// not rebuilt, so registering does nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
