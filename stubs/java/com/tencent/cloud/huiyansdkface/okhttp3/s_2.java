// Stand-in for the face SDK's bundled HTTP client, its response and builder
// (com.tencent.cloud.huiyansdkface.okhttp3.s_2), types named in the app's declarations only; the
// Tencent face-verification SDK is not rebuilt and the types have no members.
package com.tencent.cloud.huiyansdkface.okhttp3;

public class s_2 {
    public static class a_2 {
    }
}
