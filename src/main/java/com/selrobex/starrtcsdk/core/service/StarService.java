/*
 * A service whose creation runs a one-time foreground setup that depends on the API level. Below
 * JELLY_BEAN_MR2 it enters the foreground directly. From JELLY_BEAN_MR2 up to, but not including,
 * N it binds StarAssistService; when that connection arrives, both services enter the foreground
 * with notification id 1, the assist service leaves the foreground again, and the binding is
 * dropped. From N on, nothing is done. onBind returns null, so clients can only start this
 * service.
 */
package com.selrobex.starrtcsdk.core.service;

import logging.Logger;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class StarService extends Service {

    public AssistConnection assistConnection;

    public StarService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startAssist();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Exceptions from startForeground or bindService are caught, and only their message is logged,
     * so onCreate still finishes.
     */
    public final void startAssist() {
        try {
            // For example, on SDK 24 or higher this logs and returns, so neither branch below
            // runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Logger.log("StarService", "no assist service:" + Build.VERSION.SDK_INT);
                return;
            }
            // Only levels below N reach this check; below 18 an empty Notification is passed
            // directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(1, new Notification());
                return;
            }
            // The field is cleared after the first connection, so a later call builds a new
            // connection.
            if (assistConnection == null) {
                assistConnection = new AssistConnection();
            }
            Intent assistIntent = new Intent(this, StarAssistService.class);
            bindService(assistIntent, assistConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.log("StarService", e.getMessage());
        }
    }

    public class AssistConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.log("StarService", "Assist onServiceConnected");
            // The cast relies on the binder coming from StarAssistService.onBind, which returns an
            // AssistBinder.
            StarAssistService.AssistBinder binder = (StarAssistService.AssistBinder) service;
            StarAssistService assistService = binder.getService();
            if (assistService != null) {
                StarService.this.startForeground(1, new Notification());
                // Both services use id 1; stopForeground(true) takes the assist service out of the
                // foreground and removes its notification.
                assistService.startForeground(1, new Notification());
                assistService.stopForeground(true);
            }
            // Unbinding right after the setup leaves the assist service without this binding;
            // setting the field to null makes the next startAssist create a fresh connection.
            StarService.this.unbindService(assistConnection);
            assistConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log("StarService", "Assist onServiceDisconnected");
        }

    }
}
