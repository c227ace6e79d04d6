/*
 * Sends a parameterless GET through the secure variant to the vip-center count endpoint, ignoring
 * the reply.
 */
package app.api;

import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

public class VipCountApi {

    public static void addOrUpdateVipCount() {
        HttpUtils.getWithParamsSecure("/system/vip-center-count/addOrUpdateCount", null, null, new ResponseCallback() {
        });
    }
}
