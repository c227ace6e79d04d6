/*
 * Static entry point to the engine. init delegates to the EngineCore singleton. Most other methods
 * first call EngineCore's checkInit, which throws QENoInitException before a successful init, then
 * forward to ProjectManager, EngineManager or HdSupport. getQEEngine and setCancel16Align skip
 * that check; setCancel16Align only writes a volatile flag on EngineCore, so it works before init.
 */
package com.dordeno.mobile.engine;

import android.content.Context;

import com.dordeno.mobile.engine.media.HdSupport;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.project.QEWorkSpaceListener;
import com.dordeno.mobile.engine.slide.QESlideWorkSpaceListener;

import java.util.List;

import app.engine.EngineManager;
import xiaoying.engine.QEngine;
import xiaoying.engine.base.IQFilePathModifier;
import xiaoying.engine.base.IQSessionStateListener;

/**
 * 1.EngineClient 目前只提供静态方法.
 * 2.EngineClient 在初始化之前,不能使用静态方法.
 */
@Keep
public class QEEngineClient {

    /**
     * 清空 Mask 缓存.
     */
    public static void cleanMaskCache(int type) {
        EngineCore.getInstance().checkInit();
        EngineManager.getInstance().clearMaskCache(type);
    }

    /**
     * 创建新的 QEProject.
     */
    public static void createNewProject(QEWorkSpaceListener listener) {
        EngineCore.getInstance().checkInit();
        ProjectManager.getInstance().createProject(listener);
    }

    /**
     * 创建新的 QESlideProject.
     */
    public static void createNewSlideProject(long ttid, List<String> clipList, QESlideWorkSpaceListener listener) {
        EngineCore.getInstance().checkInit();
        ProjectManager.getInstance().createSlideProject(ttid, clipList, listener);
    }

    /**
     * 删除引擎工程目录.
     */
    public static void deleteProject(String projectDir) {
        // Called statically on ProjectManager, unlike the other project calls, which go through
        // its instance.
        EngineCore.getInstance().checkInit();
        ProjectManager.deleteProjectDir(projectDir);
    }

    /**
     * No init check here; the result comes straight from EngineAccess.
     */
    public static QEngine getQEEngine() {
        return EngineAccess.getQEngine();
    }

    /**
     * Can be called repeatedly: EngineCore.init returns true at once after success, and after a
     * false result the whole sequence runs again.
     */
    public static boolean init(Context context, QEInitData initData) {
        return EngineCore.getInstance().init(context, initData);
    }

    /**
     * Each of the three HD queries only reports HdSupport's state, after confirming init.
     */
    public static boolean isHD1080pSupport() {
        EngineCore.getInstance().checkInit();
        return HdSupport.isHdEnabled();
    }

    public static boolean isHD2KSupport() {
        EngineCore.getInstance().checkInit();
        return HdSupport.isHdType4();
    }

    public static boolean isHD4KSupport() {
        EngineCore.getInstance().checkInit();
        return HdSupport.isHdType8();
    }

    public static void loadProject(String projectPath, QEWorkSpaceListener listener) {
        EngineCore.getInstance().checkInit();
        ProjectManager.getInstance().loadProject(projectPath, listener);
    }

    /**
     * Same as the two-argument overload, except that the path modifier is passed to ProjectManager
     * along with the project path.
     */
    public static void loadProject(String projectPath, IQFilePathModifier modifier, QEWorkSpaceListener listener) {
        EngineCore.getInstance().checkInit();
        ProjectManager.getInstance().loadProjectWithModifier(projectPath, modifier, listener);
    }

    public static void loadSlideProject(String projectPath, QESlideWorkSpaceListener listener) {
        EngineCore.getInstance().checkInit();
        ProjectManager.getInstance().loadSlideProject(projectPath, listener);
    }

    public static void setCancel16Align(boolean cancel16Align) {
        EngineCore.getInstance().cancel16Align = cancel16Align;
    }

    /**
     * Synchronized on the class, so concurrent capability-file updates run one at a time; the new
     * path goes straight to EngineManager, and QEInitData's hwCodecCapPath is left as it was.
     */
    public static synchronized void updateHWCodecCapFile(String hwCodecCapPath) {
        EngineCore.getInstance().checkInit();
        EngineManager.getInstance().updateHwCodecCap(hwCodecCapPath);
    }

    /**
     * Switches the session flag on or off at runtime and reports through the given listener;
     * updateSketetonFlag does the same through the extended flag setter.
     */
    public static void updateSegFlag(boolean enable, IQSessionStateListener listener) {
        EngineCore.getInstance().checkInit();
        EngineManager.getInstance().setSessionFlag(enable, listener);
    }

    /**
     * 动态更新骨骼检测开关
     */
    public static void updateSketetonFlag(boolean enable, IQSessionStateListener listener) {
        EngineCore.getInstance().checkInit();
        EngineManager.getInstance().setSessionFlagExt(enable, listener);
    }

}
