/*
 * Serializes a SysAdCount to JSON with fastjson and posts it to the ad-count endpoint. The empty
 * ResponseCallback means the reply and any error are ignored.
 */
package app.api;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.home.entity.SysAdCount;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

public class AdCountApi {

    public static void addOrUpdateAdCount(SysAdCount sysAdCount) {
        HttpUtils.postJsonStringDefault("/system/count/addOrUpdateAdCount", JSON.toJSONString(sysAdCount), new ResponseCallback() {
        });
    }
}
