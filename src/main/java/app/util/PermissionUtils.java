/*
 * Checks runtime permissions through ContextCompat. Each group helper returns true only when every
 * permission in its group passes checkPermission.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean checkPermission(Context context, String permission) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        // checkSelfPermission returns either GRANTED or DENIED, so "not DENIED" is the same as
        // granted.
        return result != PackageManager.PERMISSION_DENIED;
    }

    public static boolean hasPermission(Context context, String permission) {
        return checkPermission(context, permission);
    }

    public static boolean hasContactsPermission(Context context) {
        return checkPermission(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasRecordAudioPermission(Context context) {
        return checkPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasCameraPermission(Context context) {
        return checkPermission(context, Manifest.permission.CAMERA);
    }

    /**
     * Both coarse and fine location must be granted. Coarse alone gives false.
     */
    public static boolean hasLocationPermissions(Context context) {
        return checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                && checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasStoragePermissions(Context context) {
        String[] PERMISSION_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Stops at the first missing permission, so write and read storage must both be granted.
        for (String permission : PERMISSION_STORAGE) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
