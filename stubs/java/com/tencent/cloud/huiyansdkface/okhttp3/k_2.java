// Stand-in for the face SDK's bundled HTTP client, its header list and builder
// (com.tencent.cloud.huiyansdkface.okhttp3.k_2), types named in the app's declarations only; the
// Tencent face-verification SDK is not rebuilt and the types have no members.
package com.tencent.cloud.huiyansdkface.okhttp3;

public class k_2 {
    public static class a_2 {
    }
}
