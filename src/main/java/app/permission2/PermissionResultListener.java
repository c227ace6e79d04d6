/*
 * Callback for permission request outcomes: one method receives both granted and denied lists, the
 * other only the denied ones.
 */
package app.permission2;

import permission.PermissionRequest;

import java.util.List;

public interface PermissionResultListener {
    void onPermissionsResult(PermissionRequest permissionRequest, List<String> permissionGranted, List<String> permissionsDenied);
    void onPermissionsDenied(PermissionRequest permissionRequest, List<String> permissionDenied);
}
