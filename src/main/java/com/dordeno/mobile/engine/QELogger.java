/*
 * Routes both SDK and native-engine log text into Logger.write, filtered by one volatile level. e
 * writes at every level except NONE, while d, i and v write only at DEBUG or DEBUG_DEEPER, so at
 * the default NORMAL only errors reach the log. setLogLevel stores the level and configures the
 * native QMonitor, whose listener feeds engine messages back through e under the tag EngineLog.
 */
package com.dordeno.mobile.engine;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.logger.Logger;

import xiaoying.engine.base.monitor.IQMonitorListener;
import xiaoying.engine.base.monitor.QMonitor;

@Keep
public class QELogger {

    private static final String QEENGINE_TAG = "Q-Engine";
    private static final int LOG_LEVEL_ERR = 0x01;
    private static final int LOG_LEVEL_WARN = 0x02;
    private static final int LOG_LEVEL_INFO = 0x04;
    private static final int LOG_LEVEL_DBG = 0x08;
    private static final int LOG_LEVEL_VERBOSE = 0x10;

    /**
     * Starts at NORMAL; EngineCore.init also sets NORMAL explicitly through setLogLevel.
     */
    private static volatile LogLevel mlogLevel = LogLevel.NORMAL;
    private static volatile QMonitor qMonitor;

    public static void d(String clzName, String msg) {
        if (mlogLevel == LogLevel.DEBUG
                || mlogLevel == LogLevel.DEBUG_DEEPER) {
            printLog(LOG_LEVEL_DBG, clzName + ":" + msg);
        }
    }

    public static void e(String clzName, String msg) {
        if (mlogLevel != LogLevel.NONE) {
            printLog(LOG_LEVEL_ERR, clzName + ":" + msg);
        }
    }

    public static void i(String clzName, String msg) {
        if (mlogLevel == LogLevel.DEBUG
                || mlogLevel == LogLevel.DEBUG_DEEPER) {
            printLog(LOG_LEVEL_INFO, clzName + ":" + msg);
        }
    }

    /**
     * 写APPEND日志
     */
    public static void loggerCrashMsg(String error) {

        // Written unconditionally, even at NONE, with a >>AppCrash>> prefix.
        String msg = ">>AppCrash>>" + error;
        Logger.write(new Logger.LogMessage(msg));
    }

    private static void printLog(int level, String msg) {
        Logger.write(new Logger.LogMessage(msg));
    }

    /**
     * Creates the monitor on the first call and reuses it afterwards; synchronized so two callers
     * cannot both create it.
     */
    private synchronized static void setEngineLog(LogLevel level) {
        try {
            if (qMonitor == null) {
                qMonitor = QMonitor.createInstance();
            }
            int logLevel;
            // DEBUG_DEEPER sets all five bits, 0x01|0x02|0x04|0x08|0x10 = 0x1F (31); NORMAL and
            // DEBUG pass only the info bit, 4; NONE passes 0.
            if (level == LogLevel.DEBUG_DEEPER) {
                logLevel = LOG_LEVEL_ERR | LOG_LEVEL_WARN | LOG_LEVEL_INFO | LOG_LEVEL_DBG | LOG_LEVEL_VERBOSE;
            } else if (level != LogLevel.NONE) {
                logLevel = LOG_LEVEL_INFO;
            } else {
                logLevel = 0;
            }
            qMonitor.setProp(1, logLevel);
            qMonitor.setProp(3, Boolean.TRUE);
            long categoryInfo = -4611686018426863617L;
            qMonitor.setProp(4, categoryInfo);

            // The engine's trace and print callbacks are routed through e, so they are dropped
            // when the level is NONE.
            int iRet = qMonitor.setProp(2,
                    new IQMonitorListener() {
                        @Override
                        public void traceLog(String log) {
                            QELogger.e("EngineLog", "traceLog" + ":" + log);
                        }

                        @Override
                        public void printLog(String log) {
                            QELogger.e("EngineLog", log);
                        }
                    });
            d("setEngineLog", "setExternalRes:" + iRet);
        } catch (Throwable throwable) {
            // A failure while configuring the monitor is logged through e rather than thrown to
            // the caller.
            e("setEngineLog", "Exception" + throwable);
        }
    }

    @Keep
    public enum LogLevel {
        NONE, NORMAL,

        /**
         * DEBUG模式下，会输出一些引擎信息
         */
        DEBUG, DEBUG_DEEPER,
    }

    /**
     * The Java-side level is stored before the native monitor is configured, so the filter applies
     * even if that configuration fails.
     */
    public static void setLogLevel(LogLevel level) {
        mlogLevel = level;
        setEngineLog(level);
    }

    public static void v(String clzName, String msg) {
        if (mlogLevel == LogLevel.DEBUG
                || mlogLevel == LogLevel.DEBUG_DEEPER) {
            printLog(LOG_LEVEL_VERBOSE, clzName + ":" + msg);
        }
    }
}
