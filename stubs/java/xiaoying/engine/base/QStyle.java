package xiaoying.engine.base;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;

import xiaoying.engine.QEngine;

/**
 * Stand-in for the engine's template (.xyt) reader. A template is found by its path (a file, or an
 * "assets_android://" path in the app's assets) and identified by the hex id its file is named
 * after; the stand-in cannot read a template's contents, so it reports no scenes, no properties,
 * no bubble and no transition settings for it.
 */
public class QStyle {
    public static final String ASSETS_PREFIX = "assets_android://";

    /**
     * One adjustable property of an effect template.
     */
    public static class QEffectPropertyInfo implements Serializable {
        public int id;
        public int min_value;
        public int max_value;
        public int cur_value;
        public int step;
        public int control_type;
        public boolean is_support_key;
        public boolean is_unlimited_mode;
        public String name;
        public String wildcard;
        public String unit;
        public int precision;
        public int adjust_pos;
    }

    /**
     * One scene of a slide-show theme.
     */
    public static class QSlideShowSceCfgItem {
        public long mSceneTemplateId;
        public int mSourceCount;
    }

    /**
     * Resolves template ids through the engine's template adapter.
     */
    public static class QTemplateIDUtils {
        private static volatile QEngine engine;

        public static void setEngine(QEngine qEngine) {
            engine = qEngine;
        }

        public static QEngine getEngine() {
            return engine;
        }
    }

    private String path;
    private long id;

    /**
     * Opens the template; returns 2 when it cannot be found.
     */
    public int create(QEngine engine, String templatePath) {
        if (!templateExists(engine, templatePath)) {
            return 2;
        }
        path = templatePath;
        id = idOf(templatePath);
        return 0;
    }

    /** Closes the template; the reader holds nothing else. */
    public int destroy() {
        path = null;
        id = 0;
        return 0;
    }

    public String getPath() {
        return path;
    }

    public QSlideShowSceCfgItem[] getSlideShowSceCfgItems() {
        return new QSlideShowSceCfgItem[0];
    }

    public QEffectPropertyInfo[] getEffectPropertyInfos() {
        return new QEffectPropertyInfo[0];
    }

    public QBubbleTemplateInfo getBubbleTemplateInfo(int languageId, int width, int height) {
        return null;
    }

    public int getTransitionDuration() {
        return 0;
    }

    public boolean isTransitionEditable() {
        return false;
    }

    public int getThemeCoverPosition() {
        return 0;
    }

    public boolean isSupportSubFx() {
        return false;
    }

    /**
     * The id a template file is named after ("0x0100000000000000.xyt"), or 0.
     */
    public static long idOf(String templatePath) {
        if (templatePath == null) {
            return 0;
        }
        String name = new File(templatePath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        if (name.startsWith("0x") || name.startsWith("0X")) {
            name = name.substring(2);
        }
        try {
            return Long.parseUnsignedLong(name, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean templateExists(QEngine engine, String templatePath) {
        if (templatePath == null) {
            return false;
        }
        if (templatePath.startsWith(ASSETS_PREFIX)) {
            Context context = engine == null ? null : engine.getContext();
            if (context == null) {
                return false;
            }
            try (InputStream in = context.getAssets().open(templatePath.substring(ASSETS_PREFIX.length()))) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return new File(templatePath).isFile();
    }
}
