// Stand-in for the face SDK's bundled HTTP client, a stream allocation (com.tencent.cloud.huiyansdkface.okhttp3.internal.connection.e_2), a type named in the app's
// declarations only; the Tencent face-verification SDK is not rebuilt and the type has no members.
package com.tencent.cloud.huiyansdkface.okhttp3.internal.connection;

public class e_2 {
}
