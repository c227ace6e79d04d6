// Stand-in for HeyTap (OPPO) push registration (com.heytap.msp.push.HeytapPushManager); the push
// service is not rebuilt and no device here has it, so push is reported unsupported and init does
// nothing.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }
}
