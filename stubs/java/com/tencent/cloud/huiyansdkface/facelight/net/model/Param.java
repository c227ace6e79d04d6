// Stand-in for the Tencent face-verification SDK's request parameters
// (com.tencent.cloud.huiyansdkface.facelight.net.model.Param); verification itself is not
// rebuilt. The device model is the system's.
package com.tencent.cloud.huiyansdkface.facelight.net.model;

import android.os.Build;

public class Param {
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
