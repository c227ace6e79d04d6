// Stand-in for the face SDK's bundled HTTP client, its server address (com.tencent.cloud.huiyansdkface.okhttp3.a_2), a type named in the app's
// declarations only; the Tencent face-verification SDK is not rebuilt and the type has no members.
package com.tencent.cloud.huiyansdkface.okhttp3;

public class a_2 {
}
