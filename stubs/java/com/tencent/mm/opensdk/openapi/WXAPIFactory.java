// Stand-in for WeChat's API factory (com.tencent.mm.opensdk.openapi.WXAPIFactory); WeChat is not
// rebuilt and counts as not installed, so nothing is ever sent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }
        };
    }
}
