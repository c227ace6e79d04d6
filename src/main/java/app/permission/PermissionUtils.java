/*
 * Checks runtime permissions and starts requests. requestPermissions narrows the list to the
 * denied ones through getDeniedPermissions. If any remain, requestWithCallback wraps the caller's
 * callback and hands it to the PermissionManager singleton. Otherwise onGranted fires at once.
 * Below API 23 every permission counts as granted.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 判断权限申请结果是否全部授予
     */
    public static boolean allGranted(int[] grantResults) {
        // A null or empty result array means the request was cancelled, so nothing counts as granted.
        if (grantResults == null || grantResults.length <= 0)
            return false;

        // One non-granted entry is enough to fail, e.g. [GRANTED, DENIED] returns false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * 判断多个权限是否都已授予
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Runtime permissions begin at Android 6.0 (API 23). Older versions grant at install, so
        // no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Stops at the first missing permission. An empty list passes the loop and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取未授予的权限列表
     */
    public static String[] getDeniedPermissions(Context context, String... permissions) {
        // Returns null rather than an empty array here. requestPermissions treats both as nothing
        // to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return null;

        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        // Keeps input order, e.g. [CAMERA, RECORD_AUDIO] with only CAMERA granted yields
        // [RECORD_AUDIO].
        String[] result = new String[deniedPermissions.size()];
        for (int i = 0; i < deniedPermissions.size(); i++) {
            result[i] = deniedPermissions.get(i);
        }
        return result;
    }

    /**
     * 判断是否需要向用户说明申请权限的理由
     */
    public static boolean shouldShowRationale(Activity activity, @NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 一站式回调方式
     */
    public static void requestWithCallback(Activity activity,
                                           PermissionCallback callback,
                                           String... permissions) {
        // The wrapper forwards each outcome unchanged, and the manager keeps it as its current
        // callback. If every permission passed in is already granted, the manager starts nothing
        // and no callback fires.
        PermissionManager.getInstance().requestPermissions(activity, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                callback.onGranted(permissions);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                callback.onDenied(deniedPermissions);
            }

            @Override
            public void onNeverAskAgain(List<String> neverAskPermissions) {
                callback.onNeverAskAgain(neverAskPermissions);
            }
        }, permissions);
    }

    public static void requestPermissions(Activity activity,
                                   PermissionCallback callback,
                                   String... permissions) {
        // Only permissions still missing are requested, so the request screen never asks again for
        // ones the user already gave.
        String[] needRequestPermissions = PermissionUtils.getDeniedPermissions(activity, permissions);
        if (needRequestPermissions != null && needRequestPermissions.length > 0) {
            requestWithCallback(activity, callback, needRequestPermissions);
            return;
        }

        // Receives the full original array, not just the checked subset. It is also reached below
        // API 23, where getDeniedPermissions returns null.
        callback.onGranted(permissions);
    }
}
