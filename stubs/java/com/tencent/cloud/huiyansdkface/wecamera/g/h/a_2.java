// Stand-in for the camera module's camera configuration (com.tencent.cloud.huiyansdkface.wecamera.g.h.a_2), a type named in the app's
// declarations only; the Tencent face-verification SDK is not rebuilt and the type has no members.
package com.tencent.cloud.huiyansdkface.wecamera.g.h;

public class a_2 {
}
