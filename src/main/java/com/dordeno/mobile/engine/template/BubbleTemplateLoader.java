package com.dordeno.mobile.engine.template;

import com.dordeno.mobile.engine.EngineAccess;

import xiaoying.engine.base.QBubbleTemplateInfo;
import xiaoying.engine.base.QStyle;

/**
 * Reads text bubble and effect templates through the engine's template reader.
 */
public class BubbleTemplateLoader {

    private static QStyle open(String templatePath) {
        QStyle style = new QStyle();
        return style.create(EngineAccess.getQEngine(), templatePath) == 0 ? style : null;
    }

    /**
     * The adjustable properties of an installed template, or null when it is not installed.
     */
    public static QStyle.QEffectPropertyInfo[] getPropertyInfos(long templateId) {
        String path = EngineAccess.getTemplateListener().getTemplatePath(templateId);
        QStyle style = path == null ? null : open(path);
        if (style == null) {
            return null;
        }
        try {
            return style.getEffectPropertyInfos();
        } finally {
            style.destroy();
        }
    }

    /**
     * A bubble's defaults for the language and canvas size, or null when it cannot be read.
     */
    public static QBubbleTemplateInfo getBubbleTemplateInfo(String templatePath, int languageId, int width, int height) {
        QStyle style = templatePath == null ? null : open(templatePath);
        if (style == null) {
            return null;
        }
        try {
            return style.getBubbleTemplateInfo(languageId, width, height);
        } finally {
            style.destroy();
        }
    }
}
