/*
 * A bind-only service that logs binding and destruction and gives each binding client a direct
 * reference to itself.
 */
package com.selrobex.starrtcsdk.core.service;

import logging.Logger;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class StarAssistService extends Service {
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("StarAssistService", "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log("StarAssistService", "onBind");
        return new AssistBinder();
    }

    /**
     * The cast that clients do to this type only works when they run in the same process as the
     * service.
     */
    public class AssistBinder extends Binder {
        public StarAssistService getService() {
            return StarAssistService.this;
        }

    }

}
