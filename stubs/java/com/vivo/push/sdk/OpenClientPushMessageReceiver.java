// Stand-in for vivo push's message receiver base (com.vivo.push.sdk.OpenClientPushMessageReceiver):
// a plain BroadcastReceiver; no push service sends it anything here.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
