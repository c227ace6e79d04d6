/*
 * Two stateless helpers, each returned as a new instance by its factory method. DeviceInfo reads
 * ANDROID_ID from system settings through the app's content resolver, and DeviceIdStore writes a
 * given id to SPUtils' default preferences.
 */
package device;

import android.provider.Settings;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 设备标识：系统给出的 ANDROID_ID，找到后保存在应用的偏好里
 */
public class DeviceManager {
    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    public static DeviceIdStore getDeviceIdStore() {
        return new DeviceIdStore();
    }

    public static class DeviceInfo {
        public String getDeviceId() {
            return Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static class DeviceIdStore {
        public void saveDeviceId(String deviceId) {
            SPUtils.getInstance().put("device_id", deviceId);
        }
    }
}
