/*
 * Produces random version-4 UUIDs as 32 hex characters without hyphens.
 */
package app.util;

import java.util.UUID;

/**
 * uuid工具类
 */
public class UuidUtils {

    // 获取无横线uuid
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
