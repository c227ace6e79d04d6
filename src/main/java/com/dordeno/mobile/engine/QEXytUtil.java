/*
 * Static facade over theme template queries. ID-based lookups go to EngineAccess, _QStyleUtil or
 * XytManager, and path-based queries read a style file through _QStyleUtil. It keeps no state and
 * adds no checks, so every result and failure comes straight from those helpers.
 */
package com.dordeno.mobile.engine;

import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.template.util._QStyleUtil;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.SubPluginAttriItem;

import java.util.List;

import xiaoying.engine.base.QStyle;

/**
 * 封装了主题相关的内容.
 */
@Keep
public class QEXytUtil {

    /**
     * Sub-plugin attributes for a template ID, taken from EngineAccess.
     */
    public static List<SubPluginAttriItem> getIEPropertyInfo(long ttid) {
        return EngineAccess.getSubPluginAttris(ttid);
    }

    public static QStyle.QSlideShowSceCfgItem[] getSceneInfoArray(String path) {
        return _QStyleUtil.getSceneInfoArray(path);
    }

    public static int getThemeCoverPos(String path) {
        return _QStyleUtil.getThemeCoverPos(path);
    }

    public static int getTranDuration(String stylePath) {
        return _QStyleUtil.getTranDuration(stylePath);
    }

    /**
     * 获取主题转场是否可以编辑.
     *
     * @param stylePath 主题路径.
     * @return 返回是否可以编辑.
     */
    public static boolean getTranEditable(String stylePath) {
        return _QStyleUtil.getTranEditable(stylePath);
    }

    public static boolean isMVTheme(long ttid) {
        return _QStyleUtil.isMVTheme(ttid);
    }

    public static boolean isSupportSubFx(String path) {
        return _QStyleUtil.isSupportSubFx(path);
    }

    /**
     * This method and ttidLongToHex are the XytManager conversions between the hex string and long
     * forms of a template ID.
     */
    public static long ttidHexStrToLong(String ttidHexStr) {
        return XytManager.ttidHexStrToLong(ttidHexStr);
    }

    public static String ttidLongToHex(long ttid) {
        return XytManager.ttidLongToHex(ttid);
    }

}
