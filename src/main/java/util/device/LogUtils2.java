/*
 * logInfo forwards to logWithTag under a fixed tag.
 */
package util.device;

public class LogUtils2 {

    public static void logWithTag(String tag, String msg) {
        // 日志输出已关闭
    }

    public static void logInfo(String msg) {
        logWithTag("CJT", msg);
    }
}
