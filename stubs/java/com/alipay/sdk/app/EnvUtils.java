// Stand-in for Alipay's environment switch (com.alipay.sdk.app.EnvUtils): the stand-in AuthTask
// reaches no Alipay environment, live or sandbox, so the choice changes nothing.
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum {
        ONLINE,
        SANDBOX
    }

    public static void setEnv(EnvEnum env) {
    }
}
