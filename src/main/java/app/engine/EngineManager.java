/*
 * Holds one process-wide QEngine. getEngine creates it lazily through createEngine under the class
 * lock. createEngine builds a fresh engine, configures it from EngineCore paths and fixed property
 * values, and stores it in the field only once setup is complete. destroyEngine clears the field
 * so a later getEngine builds a new engine. clearMaskCache and the two session setters do nothing
 * when no engine exists, while updateHwCodecCap and setFilePathModifier go through getEngine and
 * can create one.
 */
package app.engine;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dordeno.mobile.engine.EngineCore;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.listener.DefaultTextPrepareListener;
import com.dordeno.mobile.engine.impl.QEQHWCodecQuery;
import com.dordeno.mobile.engine.impl.QEQTemplateAdapter;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.IQFilePathModifier;
import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.IQTemplateAdapter;
import xiaoying.utils.QPoint;

/**
 * Engine管理类。请通过此类获取Engine对象
 */
public class EngineManager {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference to a
     * half-constructed manager.
     */
    public static volatile EngineManager instance;
    /**
     * Null until createEngine finishes and again after destroyEngine; within this class it is
     * written only at the end of createEngine and in destroyEngine.
     */
    public volatile QEngine engine = null;
    /**
     * Built once per manager and handed to every engine this manager creates.
     */
    public IQTemplateAdapter templateAdapter;
    /**
     * Null until a createEngine call gets past engine creation, then replaced on each such call;
     * updateHwCodecCap checks for null before using it.
     */
    public QEQHWCodecQuery hwCodecQuery;

    public EngineManager() {
        //1.初始化qEQTemplateAdapter
        templateAdapter = new QEQTemplateAdapter();
    }

    /**
     * The second null check under the lock stops two threads that both saw null from each building
     * a manager.
     */
    public static EngineManager getInstance() {
        if (instance == null) {
            synchronized (EngineManager.class) {
                if (instance == null) {
                    instance = new EngineManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return 0 成功，其他值失败
     */
    @SuppressLint("UseValueOf")
    public final int createEngine() {
        // Built and configured in a local, and only stored in the field once ready.
        QEngine engine = this.engine;

        // createEngine is public and takes no lock itself; only callers going through getEngine
        // are serialized.
        if (engine != null) {
            return 0;
        }

        try {
            // A failed create is destroyed here and never stored in the field.
            engine = new QEngine();
            // Any non-zero result from create is returned unchanged to the caller.
            int ret = engine.create(EngineCore.getInstance().getAppContext());
            if (ret != 0) {
                QELogger.e("_QEEngineCreator", "createAMVEEngine fail:iRes" + ret);
                destroyQuietly(engine);
                return ret;
            }
        } catch (Throwable ex) {
            // Any throwable becomes result 1; engine may still be null if the constructor threw,
            // which destroyQuietly tolerates.
            QELogger.e("_QEEngineCreator", "createAMVEEngine exception:" + ex.getMessage());
            ex.printStackTrace();
            destroyQuietly(engine);
            return 1;
        }

        // A null or empty path falls back to the bundled asset, and that one resolved path feeds
        // both the codec query and property 38.
        String hwCodecPath = EngineCore.getInstance().getHwCodecCapPath();
        if (TextUtils.isEmpty(hwCodecPath)) {
            hwCodecPath = "assets_android://engine/ini/hw_codec_cap.xml";
        }
        hwCodecQuery = new QEQHWCodecQuery(hwCodecPath);

        // 按属性编号配置引擎
        engine.setProperty(7, Boolean.FALSE);
        engine.setProperty(6, 100);
        engine.setProperty(2, 2);
        engine.setProperty(3, 4);
        engine.setProperty(4, 2);
        engine.setProperty(5, 65537);
        // These EngineCore paths are passed as given, without the empty checks used for the
        // corrupt image and bifxsl paths.
        engine.setProperty(1, EngineCore.getInstance().getLicensePath());
        engine.setProperty(64, EngineCore.getInstance().getSegCacheDir());
        engine.setProperty(69, EngineCore.getInstance().getSkeletonCacheDir());

        QPoint detectPoint = new QPoint(4096, 2160);
        engine.setProperty(9, detectPoint);
        engine.setProperty(19, 30000);
        engine.setProperty(20, 0);

        // A null or empty path selects the bundled default image.
        String corruptImgPath = EngineCore.getInstance().getCorruptImgPath();
        if (!TextUtils.isEmpty(corruptImgPath)) {
            engine.setProperty(35, corruptImgPath);
        } else {
            engine.setProperty(35, "assets_android://engine/default/engine_default_incorrupt_img.png");
        }

        engine.setProperty(38, hwCodecPath);

        engine.setProperty(25, templateAdapter);

        engine.setProperty(31, hwCodecQuery);

        engine.setProperty(50, 1);
        engine.setProperty(32, EngineCore.getInstance().isUseStuffClip());

        engine.setProperty(34, new DefaultTextPrepareListener());

        // Property 68 is set only for a non-empty path; otherwise the engine keeps whatever it has
        // for it.
        if (!TextUtils.isEmpty(EngineCore.getInstance().getBifxslPath())) {
            engine.setProperty(68, EngineCore.getInstance().getBifxslPath());
        }

        // Storing last means other threads reading the volatile field see either null or a fully
        // configured engine.
        this.engine = engine;
        return 0;
    }

    /**
     * Swallows every throwable so that cleanup during a failed create cannot replace the error
     * code being returned.
     */
    private static void destroyQuietly(QEngine e) {
        try {
            if (e != null) {
                e.destory();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does not create an engine; with none present the flag is dropped.
     */
    public void clearMaskCache(int flag) {
        if (engine != null) {
            engine.cleanMaskCache(flag);
        }
    }

    /**
     * An empty path skips the engine property but is still passed to hwCodecQuery. If getEngine
     * has to create the engine first, createEngine installs a new query built from EngineCore's
     * path, and this path is then applied on top of it.
     */
    public void updateHwCodecCap(String path) {

        if (!TextUtils.isEmpty(path)) {
            QEngine qEngine = getEngine();
            if (qEngine != null) {
                qEngine.setProperty(38, path);
            }
        }
        if (hwCodecQuery != null) {
            hwCodecQuery.updateHWCodecCapFile(path);
        }
    }

    public void setFilePathModifier(IQFilePathModifier filePathModifier) {
        getEngine().setProperty(28, filePathModifier);
    }

    /**
     * Both values are written together and only to an existing engine; calls made before creation
     * are not remembered.
     */
    public void setSessionFlag(boolean isSession, IQSessionStateListener sessionStateListener) {
        if (engine != null) {
            engine.setProperty(65, isSession);
            engine.setProperty(66, sessionStateListener);
        }
    }

    public void setSessionFlagExt(boolean isSession, IQSessionStateListener sessionStateListener) {
        if (engine != null) {
            engine.setProperty(70, isSession);
            engine.setProperty(71, sessionStateListener);
        }
    }

    /**
     * Creates the engine on first use under the class lock. A non-zero result returns null (the
     * half-made engine was destroyed by createEngine), so a later call tries again.
     */
    public QEngine getEngine() {
        if (engine == null) {
            // res stays 0 when another thread created the engine while this one waited for the
            // lock, so the method then returns that engine.
            int res = 0;
            synchronized (EngineManager.class) {
                if (engine == null) {
                    res = createEngine();
                }
            }
            if (res != 0) {
                return null;
            }
        }
        return engine;
    }

    /**
     * The field is cleared only after destory returns; a throwable from destory is swallowed and
     * the field keeps its old engine.
     */
    public final void destroyEngine() {
        try {
            if (engine != null) {
                engine.destory();
                engine = null;
            }
        } catch (Throwable ex) {
        }
    }
}
