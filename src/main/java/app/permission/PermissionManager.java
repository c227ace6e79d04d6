package app.permission;

import android.app.Activity;
import android.content.Intent;

import com.example.dingtong.utlis.permission.PermissionTransparentActivity;

public class PermissionManager {
    public static PermissionManager instance;
    public PermissionCallback callback;

    /**
     * Created lazily under the class lock, so there is only one shared instance.
     */
    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    // 对外统一入口
    public void requestPermissions(Activity activity,
                                   PermissionCallback callback,
                                   String... permissions) {
        // Overwrites any earlier callback; only the latest request's callback is kept.
        this.callback = callback;
        // When everything is already granted, nothing is requested and the callback is not called
        // here. PermissionTransparentActivity asks with code 1111 and hands its result to the callback.
        if (!PermissionUtils.hasPermissions(activity, permissions)) {
            activity.startActivity(new Intent(activity, PermissionTransparentActivity.class)
                    .putExtra("permissions", permissions));
        }
    }

}
