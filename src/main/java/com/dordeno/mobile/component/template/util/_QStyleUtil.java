/*
 * Answers each question about a template by opening it with the engine's QStyle reader, reading
 * one value and destroying the reader in a finally block, so every call opens and releases its own
 * reader and calls share no state. A template that fails to open gives null, 0 or false instead of
 * an error. The MV theme check reads only the id's top byte, and the language id comes from the
 * locale alone; neither opens a template.
 */
package com.dordeno.mobile.component.template.util;

import android.content.Context;

import com.dordeno.mobile.engine.EngineAccess;

import java.util.Locale;

import xiaoying.engine.base.QStyle;

/**
 * Facts about a template, read through the engine's template reader; a template that cannot be
 * read gives empty answers.
 */
public class _QStyleUtil {

    /**
     * A result of 0 from create means the template opened; any other code gives null, which each
     * caller turns into its empty answer.
     */
    private static QStyle open(String path) {
        QStyle style = new QStyle();
        return style.create(EngineAccess.getQEngine(), path) == 0 ? style : null;
    }

    public static QStyle.QSlideShowSceCfgItem[] getSceneInfoArray(String path) {
        QStyle style = open(path);
        if (style == null) {
            return null;
        }
        // The finally block destroys the reader after the value is read, even when the read
        // throws.
        try {
            return style.getSlideShowSceCfgItems();
        } finally {
            style.destroy();
        }
    }

    public static int getThemeCoverPos(String path) {
        QStyle style = open(path);
        if (style == null) {
            return 0;
        }
        try {
            return style.getThemeCoverPosition();
        } finally {
            style.destroy();
        }
    }

    public static int getTranDuration(String path) {
        QStyle style = open(path);
        if (style == null) {
            return 0;
        }
        try {
            return style.getTransitionDuration();
        } finally {
            style.destroy();
        }
    }

    public static boolean getTranEditable(String path) {
        QStyle style = open(path);
        if (style == null) {
            return false;
        }
        try {
            return style.isTransitionEditable();
        } finally {
            style.destroy();
        }
    }

    public static boolean isSupportSubFx(String path) {
        QStyle style = open(path);
        if (style == null) {
            return false;
        }
        try {
            return style.isSupportSubFx();
        } finally {
            style.destroy();
        }
    }

    /**
     * Compares the id's top byte with TYPE_MV_THEME (2): 0x0200000000000000 is an MV theme,
     * 0x0100000000000000 is not.
     */
    public static boolean isMVTheme(long ttid) {
        return TtidUtil.getTemplateType(ttid) == TtidUtil.TYPE_MV_THEME;
    }

    /**
     * The Windows language id of the app's language, which templates key their texts by.
     */
    public static int getLanguageId(Context context) {
        // A null context falls back to the JVM's default locale.
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        if ("zh".equals(locale.getLanguage())) {
            // For example zh-TW or zh-HK gives 1028, zh-CN or a plain zh gives 2052, and every
            // non-Chinese language, such as fr-FR, gives 1033.
            return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? 1028 : 2052;
        }
        return 1033;
    }
}
