/*
 * Static shortcuts into the EngineCore singleton and the engine manager, so callers reach the
 * context, paths, listeners, dispatcher and engine flags without holding a reference.
 * getSubPluginAttris and getQEngine call checkInit first; the other accessors only read
 * EngineCore's current values.
 */
package com.dordeno.mobile.engine;

import android.content.Context;

import app.engine.EngineManager;

import com.dordeno.mobile.engine.path.PathConfig;
import com.dordeno.mobile.engine.task.TaskDispatcher;
import com.dordeno.mobile.engine.listener.ITextPrepareListener;
import com.dordeno.mobile.engine.model.effect.SubPluginAttriItem;
import com.dordeno.mobile.engine.template.BubbleTemplateLoader;
import com.dordeno.mobile.engine.template.IEditTemplateListener;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;

/**
 * 引擎快捷访问的入口
 */
public class EngineAccess {

    public static boolean isReady() {
        // Reports whether EngineCore is running in the main process.
        return EngineCore.getInstance().isMainProcess();
    }

    public static Context getContext() {
        return EngineCore.getInstance().getAppContext();
    }

    /**
     * Copies each of the template's engine property records into a plain SubPluginAttriItem, field
     * by field. When the loader returns null the list is empty, never null.
     */
    public static List<SubPluginAttriItem> getSubPluginAttris(long templateId) {
        EngineCore.getInstance().checkInit();
        QStyle.QEffectPropertyInfo[] propertyInfos = BubbleTemplateLoader.getPropertyInfos(templateId);
        List<SubPluginAttriItem> mSubPluginAttriList = new ArrayList<>();
        if (propertyInfos != null) {
            for (QStyle.QEffectPropertyInfo info : propertyInfos) {
                SubPluginAttriItem subPluginAttriItem = new SubPluginAttriItem();
                subPluginAttriItem.id = info.id;
                subPluginAttriItem.min_value = info.min_value;
                subPluginAttriItem.max_value = info.max_value;
                subPluginAttriItem.cur_value = info.cur_value;
                subPluginAttriItem.step = info.step;
                subPluginAttriItem.control_type = info.control_type;
                subPluginAttriItem.is_support_key = info.is_support_key;
                subPluginAttriItem.is_unlimited_mode = info.is_unlimited_mode;
                subPluginAttriItem.name = info.name;
                subPluginAttriItem.wildcard = info.wildcard;
                subPluginAttriItem.unit = info.unit;
                subPluginAttriItem.precision = info.precision;
                subPluginAttriItem.adjust_pos = info.adjust_pos;

                mSubPluginAttriList.add(subPluginAttriItem);
            }
        }
        return mSubPluginAttriList;
    }

    //模板所对应的listener
    public static IEditTemplateListener getTemplateListener() {
        return EngineCore.getInstance().getTemplateListener();
    }

    public static String getEngineString() {
        // Returns EngineCore's license path.
        return EngineCore.getInstance().getLicensePath();
    }

    //QEngine实例
    public static QEngine getQEngine() {
        EngineCore.getInstance().checkInit();
        return EngineManager.getInstance().getEngine();
    }

    public static PathConfig getEngineSettings() {
        return EngineCore.getInstance().getPathConfig();
    }

    //调度者
    public static TaskDispatcher getEngineConfig() {
        // Returns EngineCore's session as the task dispatcher.
        return EngineCore.getInstance().getSession();
    }

    public static ITextPrepareListener getTextPrepareListener() {
        return EngineCore.getInstance().getTextPrepareListener();
    }

    public static boolean isEnabled() {
        // Reads EngineCore's cancel16Align field directly.
        return EngineCore.getInstance().cancel16Align;
    }

    public static boolean isSupported() {
        // Returns the result of EngineCore's isUseStuffClip().
        return EngineCore.getInstance().isUseStuffClip();
    }
}
