/*
 * Receives the outcome of a permission request: all granted, some denied, or some set to never ask
 * again.
 */
package app.permission;

import java.util.List;

public interface PermissionCallback {
    /**
     * 全部授予
     */
    void onGranted(String[] permissions);

    void onDenied(List<String> deniedPermissions);

    void onNeverAskAgain(List<String> neverAskPermissions);
}
