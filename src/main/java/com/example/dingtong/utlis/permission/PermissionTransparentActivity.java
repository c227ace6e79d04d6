/*
 * Shows a blank, transparent activity that asks for the runtime permissions passed in the
 * "permissions" string-array extra. The outcome is reported to the callback held by the
 * PermissionManager singleton. If every permission is granted, it calls onGranted. Otherwise, the
 * permissions still missing are split into those that can be asked again (onDenied) and those that
 * cannot (onNeverAskAgain). The activity finishes in every path: immediately when there is nothing
 * to ask, or after the result arrives.
 */
package com.example.dingtong.utlis.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import dingtong.saichuang.R;

import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionTransparentActivity extends Activity {


    public String[] permissions;
    /**
     * Results are accepted only for this code. Any other code skips the callback but still
     * finishes the activity.
     */
    public int requestCode = 1111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent background view keeps the activity invisible while the system permission
        // dialog is shown on top of it.
        View view = new View(this);
        view.setBackgroundResource(R.color.transparent_all);
        setContentView(view);
        Intent intent = getIntent();
        // A missing intent, extra or empty array means there is nothing to request, so the
        // activity calls finish.
        if (intent != null) {
            this.permissions = intent.getStringArrayExtra("permissions");
            if (permissions == null || permissions.length == 0) {
                finish();
            }
        } else {
            finish();
        }

        // When everything is already granted, the activity closes without calling the callback at
        // all.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            finish();
            return;
        }

        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode) {
            // The callback is read from PermissionManager when results arrive and is used without
            // a null check. It therefore has to be registered before this activity starts.
            PermissionCallback callback = PermissionManager.getInstance().getCallback();
            if (PermissionUtils.allGranted(grantResults)) {
                //全部权限都已经通过。
                callback.onGranted(permissions);
            } else {
                //检测是否有权限被禁止了。
                List<String> rationalePermissions = new ArrayList<>();
                List<String> deniedPermissions = new ArrayList<>();
                // Each permission is re-checked instead of reading grantResults. For example, with
                // CAMERA granted and STORAGE refused but still askable, only onDenied with
                // [STORAGE] is called.
                for (String permisson : permissions) {
                    if (!PermissionUtils.hasPermissions(this, permisson)) {
                        //未授权状态
                        if (PermissionUtils.shouldShowRationale(this, permisson)) {
                            //未授权、可以继续询问的权限。
                            rationalePermissions.add(permisson);
                        } else {
                            //未授权、不可以继续询问的权限。
                            deniedPermissions.add(permisson);
                        }
                    }
                }

                // Both callbacks can fire for a single request when the refused permissions fall
                // into both groups.
                if (rationalePermissions.size() > 0) {
                    callback.onDenied(rationalePermissions);
                }

                if (deniedPermissions.size() > 0) {
                    callback.onNeverAskAgain(deniedPermissions);
                }
            }
        }
        finish();
    }
}
