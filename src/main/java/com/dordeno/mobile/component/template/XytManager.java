/*
 * Static entry points for template (xyt) lookup, installation and style queries, each forwarding
 * to one collaborator without added logic. Lookups, installs and uninstalls go to the XytLogger
 * singleton, so every caller sees the same state. Id conversion goes to TtidUtil, and theme and
 * transition queries go to _QStyleUtil. Installs report their outcome through the supplied
 * XytInstallListener, not through a return value.
 */
package com.dordeno.mobile.component.template;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.template.util.TtidUtil;
import com.dordeno.mobile.component.template.util._QStyleUtil;

import java.util.HashMap;
import java.util.List;

import xiaoying.engine.base.QStyle;

/**
 * xyt 管理类
 */
@Keep
public class XytManager {

    /**
     * 获取详细配置列表
     */
    public static HashMap<Long, XytInfo> getAll() {
        // Returns the map the singleton hands back, keyed by the long template id; no copy is made
        // here.
        return XytLogger.getInstance().getAll();
    }

    /**
     * 获取是否安装
     */
    @Deprecated
    public static boolean hasInstalled(long ttid) {
        return XytLogger.getInstance().hasInstalled(ttid);
    }

    /**
     * 根据ID获取模板 {@link XytInfo}
     *
     * @param ttid 模板ID
     * @return 模板信息
     */
    public static XytInfo getXytInfo(long ttid) {
        return XytLogger.getInstance().getById(ttid);
    }

    /**
     * 根据ID十六进制字符串获取模板 {@link XytInfo}
     *
     * @param ttidHex 模板ID
     * @return 模板信息
     */
    public static XytInfo getXytInfo(String ttidHex) {
        // Looks up by the hex form of the id; ttidHexStrToLong and ttidLongToHex below convert
        // between the two forms when a caller holds only one.
        return XytLogger.getInstance().getByTtidHex(ttidHex);
    }

    /**
     * 根据ttid十六进制字符串转成 ttidLong
     *
     * @param ttidHex ttid
     * @return ttidLong
     */
    public static long ttidHexStrToLong(String ttidHex) {
        return TtidUtil.hexStrToLong(ttidHex);
    }

    /**
     * 根据ttidLong转成十六进制字符串
     *
     * @param ttidLong ttidLong
     * @return ttid
     */
    public static String ttidLongToHex(long ttidLong) {
        return TtidUtil.longToHex(ttidLong);
    }

    /**
     * 安装模板
     *
     * @param filePath 模板路径
     */
    public static void install(String filePath, XytInstallListener listener) {
        // Files installed through this path are tagged FromType.SDCard. _SdkXytMgr.installDev and
        // asyncBatchInstall reach the same install method with other source types.
        XytLogger.getInstance().install(filePath, FromType.SDCard, listener);
    }

    public static void install(List<String> filePathList, XytInstallListener listener) {
        XytLogger.getInstance().install(filePathList, FromType.SDCard, listener);
    }

    /**
     * 安装模板
     *
     * @param filePath 模板asset路径
     */
    public static void installAsset(List<String> filePath, XytInstallListener listener) {
        // Passes false as the second argument; _SdkXytMgr.installDefaultAsset is the caller that
        // passes true for the same asset install.
        XytLogger.getInstance().installAsset(filePath, false, listener);
    }

    /**
     * 卸载模板
     *
     * @param ttid 模板ID
     */
    public static void unInstall(long ttid, XytInstallListener listener) {
        // Removal is keyed only by the long id, and the outcome arrives through the listener.
        XytLogger.getInstance().unInstall(ttid, listener);
    }


    public static boolean isMVTheme(long ttid) {
        return _QStyleUtil.isMVTheme(ttid);
    }

    /**
     * 获取片头信息
     *
     * @param themeFilePath 主题文件
     */
    public static QStyle.QSlideShowSceCfgItem[] getSceneInfoArray(String themeFilePath) {
        // This and the methods below take a theme or transition file path instead of an id, so
        // they do not go through the XytLogger registry.
        return _QStyleUtil.getSceneInfoArray(themeFilePath);
    }


    /**
     * 获取转场时长
     *
     * @param themeFilePath 转场文件
     */
    public static int getTranDuration(String themeFilePath) {
        return _QStyleUtil.getTranDuration(themeFilePath);
    }

    /**
     * 获取转场是否可编辑时长
     *
     * @param themeFilePath 转场文件
     */
    public static boolean getTranEditable(String themeFilePath) {
        return _QStyleUtil.getTranEditable(themeFilePath);
    }

    /**
     * 获取主题封面位置
     *
     * @param themeFilePath 主题文件
     */
    public static int getThemeCoverPos(String themeFilePath) {
        return _QStyleUtil.getThemeCoverPos(themeFilePath);
    }


}
