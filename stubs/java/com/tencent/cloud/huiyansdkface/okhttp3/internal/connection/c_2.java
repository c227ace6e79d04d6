// Stand-in for the face SDK's bundled HTTP client, a pooled connection (com.tencent.cloud.huiyansdkface.okhttp3.internal.connection.c_2), a type named in the app's
// declarations only; the Tencent face-verification SDK is not rebuilt and the type has no members.
package com.tencent.cloud.huiyansdkface.okhttp3.internal.connection;

public class c_2 {
}
