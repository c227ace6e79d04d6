// Stand-in for HeyTap push's data-message service base (com.heytap.msp.push.service): a plain
// Service that nothing binds, since no push service delivers here.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
