/*
 * Polls the device manager for a device id and reposts itself after the interval until it gets
 * one, then saves it through the id store.
 */
package app.schedule;

import android.os.Handler;
import android.text.TextUtils;

import device.DeviceManager;

import log.Log;

/**
 * 用于获取DeviceId的任务
 * 未获取到时按间隔重试，直到获取到为止
 */
public class DeviceIdTask extends DelayedTask
{
    public DeviceIdTask(Handler handler, long delay, long interval)
    {
        super(handler, delay, interval);
    }

    @Override
    public void run()
    {
       String deviceId = DeviceManager.getDeviceInfo().getDeviceId();


        // An empty id or "0" counts as not yet known. With the manager's 15000 ms interval the
        // check repeats every 15 s, and nothing reschedules after a save.
        if (TextUtils.isEmpty(deviceId) || "0".equals(deviceId))
        {
            scheduleAfter(getInterval());
            Log.print("[DeviceIdTask] did is null, continue check.");
        }
        else
        {
            DeviceManager.getDeviceIdStore().saveDeviceId(deviceId);
            Log.print("[DeviceIdTask] did is " + deviceId );
        }
    }
}
