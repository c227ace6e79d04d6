// Stand-in for the camera module's picked-size result (com.tencent.cloud.huiyansdkface.wecamera.g.a_2), a type named in the app's
// declarations only; the Tencent face-verification SDK is not rebuilt and the type has no members.
package com.tencent.cloud.huiyansdkface.wecamera.g;

public class a_2 {
}
