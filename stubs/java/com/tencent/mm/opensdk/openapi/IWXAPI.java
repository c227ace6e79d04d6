// Stand-in for WeChat's API handle (com.tencent.mm.opensdk.openapi.IWXAPI).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    /** Hands the request to WeChat; false when it was not sent. */
    boolean sendReq(SendMessageToWX.Req req);
}
