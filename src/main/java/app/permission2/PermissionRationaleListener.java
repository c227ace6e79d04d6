/*
 * Callback that receives the permission request whose rationale has been shown.
 */
package app.permission2;

import permission.PermissionRequest;

/**
 * 功能：权限申请的说明回调
 */
public interface PermissionRationaleListener {
    void onRationaleShown(PermissionRequest permissionRequest);
}
