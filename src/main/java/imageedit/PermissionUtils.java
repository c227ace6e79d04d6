/*
 * Checks runtime permissions through ContextCompat. Storage counts as granted only when both the
 * write and the read external storage permissions pass hasPermission, and the check stops at the
 * first that fails.
 */
package imageedit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    //判断是否拥有存储读写权限
    public static boolean hasStoragePermissions(Context context) {
        String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        for ( int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
            if(!PermissionUtils.hasPermission(context, PERMISSIONS_STORAGE[i])){
                return false;
            }
        }
        return true;
    }
    //判断指定权限
    public static boolean hasPermission(Context context, String permission) {
        // Treats any status other than PERMISSION_DENIED as granted.
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED;
    }
}
