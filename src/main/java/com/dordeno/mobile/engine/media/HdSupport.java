/*
 * Answers HD capability questions from the engine's IsSupportHD code. Each answer is cached in its
 * own static Boolean, where null means "not yet asked", and it never refreshes for the life of the
 * process. isHdSupported and isHdSupportedCached compute the same test into separate caches, while
 * isHdSupportedNow queries the engine on every call.
 */
package com.dordeno.mobile.engine.media;

import com.dordeno.mobile.engine.EngineAccess;

import xiaoying.engine.base.QUtils;

public class HdSupport {

    /**
     * All five caches start null; the first call to the matching getter fills them.
     */
    private static Boolean hdSupportedCache;
    private static Boolean hdEnabledCache;
    private static Boolean hdType4Cache;
    private static Boolean hdType8Cache;
    private static Boolean hdSupportStateCache;

    public static Boolean isHdSupported() {
        if (hdSupportedCache != null) {
            return hdSupportedCache;
        }
        hdSupportedCache = querySupportHd();
        return hdSupportedCache;
    }

    // query HD support from QEngine
    private static boolean querySupportHd() {
        // Any nonzero code counts as supported, so 2, 4 and 8 all return true.
        return QUtils.IsSupportHD(EngineAccess.getQEngine()) != 0;
    }

    // true when the engine reports HD mode 2, 4 or 8
    public static boolean isHdEnabled() {
        if (hdEnabledCache != null) {
            return hdEnabledCache;
        }
        // If the code is not 2, this short-circuits into isHdType4 and isHdType8, which fill those
        // caches as a side effect.
        hdEnabledCache = QUtils.IsSupportHD(EngineAccess.getQEngine()) == 2 || isHdType4() || isHdType8();
        return hdEnabledCache;
    }

    public static boolean isHdType4() {
        if (hdType4Cache != null) {
            return hdType4Cache;
        }
        hdType4Cache = QUtils.IsSupportHD(EngineAccess.getQEngine()) == 4;
        return hdType4Cache;
    }

    public static boolean isHdType8() {
        if (hdType8Cache != null) {
            return hdType8Cache;
        }
        hdType8Cache = QUtils.IsSupportHD(EngineAccess.getQEngine()) == 8;
        return hdType8Cache;
    }

    public static boolean isHdSupportedCached() {
        if (hdSupportStateCache != null) {
            return hdSupportStateCache;
        }
        hdSupportStateCache = querySupportHd();
        return hdSupportStateCache;
    }

    public static boolean isHdSupportedNow() {
        // Uncached, so it reflects the engine's current answer even after the cached getters have
        // stored an older one.
        return QUtils.IsSupportHD(EngineAccess.getQEngine()) != 0;
    }
}
