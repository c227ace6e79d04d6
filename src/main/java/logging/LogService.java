/*
 * Declares a logging service published under the ATS API name "alog", with every method tagged by
 * a numeric ATSMethod id. init takes a context and a JSON config, and initFile sets a log path and
 * file name prefix. Messages are written at debug, verbose, trace, info, warn and error levels,
 * and flush, clear and release complete the contract.
 */
package logging;

import android.content.Context;

import com.bytedance.sdk.openadsdk.ats.ATSApi;
import com.bytedance.sdk.openadsdk.ats.ATSMethod;

import org.json.JSONObject;

@ATSApi("alog")
public interface LogService {

    /**
     * 初始化日志服务
     *
     * @param context 上下文
     * @param config  日志初始化配置数据类 {@link JSONObject}
     */
    @ATSMethod(1)
    void init(Context context, JSONObject config);

    /**
     * 释放日志服务
     */
    @ATSMethod(3)
    void release();

    /**
     * 设置日志级别
     */
    @ATSMethod(4)
    void setLogLevel(int logLevel);

    /**
     * Ids 2, 8 and 12 are absent here, so any new method needs an id distinct from all those
     * listed.
     */
    @ATSMethod(5)
    void initFile(Context context, String logPath, String namePrefix);

    @ATSMethod(6)
    void logDebug(String msg);

    @ATSMethod(7)
    void clear();

    @ATSMethod(9)
    void logInfo(String tag, String msg);

    @ATSMethod(10)
    void logVerbose(String tag, String msg);

    @ATSMethod(11)
    void logTrace(String tag, String msg);

    @ATSMethod(13)
    void logWarnCause(String tag, String msg, Throwable throwable);

    @ATSMethod(14)
    void logWarn(String tag, String msg);

    @ATSMethod(15)
    void logError(String tag, String msg, Throwable throwable);

    /**
     * Unlike logError and logWarnCause, this variant takes only a tag and a throwable, with no
     * message text.
     */
    @ATSMethod(16)
    void logErrorCause(String tag, Throwable throwable);

    @ATSMethod(17)
    void flush();
}
