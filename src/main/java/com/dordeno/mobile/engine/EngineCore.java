/*
 * Holds the process-wide engine state behind a lazily created singleton and runs the one-time
 * startup sequence. init sets up paths, logging, the task dispatcher, preferences, the native
 * engine load, the asset and content stream hooks, the bifxsl effect config and the template and
 * project managers. Once init has set initialized, the getters stop throwing QENoInitException
 * through checkInit. The templateListener field answers the engine's template lookups. It asks the
 * externally supplied listener first and falls back to the local template managers, turning
 * asset-scheme paths into copies under the template directory.
 */
package com.dordeno.mobile.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.template._SdkXytMgr;
import com.dordeno.mobile.component.template.model.XytExtraInfo;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.engine.error.QENoInitException;
import com.dordeno.mobile.engine.listener.ITextPrepareListener;
import com.dordeno.mobile.engine.logger.Logger;
import com.dordeno.mobile.engine.path.PathConfig;
import com.dordeno.mobile.engine.prefs.SpConfig;
import com.dordeno.mobile.engine.task.TaskDispatcher;
import com.dordeno.mobile.engine.template.DftXytConstant;
import com.dordeno.mobile.engine.template.IEditTemplateListener;
import com.dordeno.mobile.component.template.util.FileUtils;
import com.dordeno.mobile.engine.utils.PathUtils;

import java.io.File;
import java.util.List;

import enginelib.EngineLoader;
import app.engine.EngineManager;

import xiaoying.engine.base.QStyle;
import xiaoying.utils.IQUriTransformer;
import xiaoying.utils.QStreamAssets;
import xiaoying.utils.QStreamContent;

public class EngineCore {
    /**
     * Volatile so the double-checked locking in getInstance never sees a partly constructed
     * instance.
     */
    public volatile static EngineCore instance;
    public Context appContext;
    public QEInitData initData;
    public PathConfig pathConfig;
    public TaskDispatcher session;
    /**
     * Set by init when the process name equals the package name or cannot be determined; nothing
     * here resets it to false.
     */
    public boolean isMainProcess;
    /**
     * Set by init only after preferences and the native engine load both succeed; until then
     * checkInit throws, and a failed init leaves it false so init can run again.
     */
    public boolean initialized = false;
    public boolean assetsInitialized = false;
    public boolean contentInitialized = false;
    /**
     * Written by QEEngineClient.setCancel16Align without an init check; volatile so a write is
     * visible to reads on other threads.
     */
    public volatile boolean cancel16Align = false;
    /**
     * Cached path of the built-in bifxsl JSON; once non-empty, getBifxslJsonPath returns it
     * without touching the filesystem.
     */
    public volatile String bifxslJsonPath;
    // 外部接口, 用于获取主题资源路径
    public volatile IEditTemplateListener externalTemplateListener;

    /**
     * Scans the running processes for the entry whose pid matches this process and returns its
     * name. Returns null for a null context, a missing ActivityManager, an empty list or no match.
     */
    public static String getProcessName(Context context) {
        if (null == context) {
            return null;
        }
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != mActivityManager) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = mActivityManager.getRunningAppProcesses();
            if (null != runningAppProcessInfoList && runningAppProcessInfoList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList) {
                    if (runningAppProcessInfo.pid == pid) {
                        return runningAppProcessInfo.processName;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Returns the installed package's versionCode widened to long, or -1 on any exception; init
     * compares it with the stored code to decide whether to extract bifxsl again.
     */
    public static long getVersionCode(Context ctx) {
        long versionCode;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
            return versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The unsynchronized null check keeps later calls lock-free, and the second check inside the
     * lock stops two racing threads from each creating an instance.
     */
    public static EngineCore getInstance() {
        if (null == instance) {
            synchronized (EngineCore.class) {
                if (null == instance) {
                    instance = new EngineCore();
                }
            }
        }
        return instance;
    }

    public String getLicensePath() {
        checkInit();
        return initData.licensePath;
    }

    public String resolveAssetPath(String srcPath) {
        checkInit();
        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }
        final String ASSET_FLAG = "assets_android://";
        if (srcPath.startsWith(ASSET_FLAG)) {
            // The template dir replaces the prefix as-is, with no separator added between them.
            String newFile = srcPath.replace(ASSET_FLAG, pathConfig.getTemplateDir());
            if (!FileUtils.fileExists(newFile)) {
                File file = new File(newFile);
                FileUtils.makeDirs(file.getParent());
                String assetPath = srcPath.substring(ASSET_FLAG.length());
                FileUtils.copyAssetFile(assetPath, newFile, appContext.getAssets());
            }
            return newFile;
        }
        return srcPath;
    }

    /**
     * 这个函数主要是拼 bifxsl json.
     *
     * @param isNewVersion 是否为首次升级
     * @return 返回 bifxsl json 路径.
     */
    public final String getBifxslJsonPath(boolean isNewVersion) {
        // Only a call made while the cache is empty does any work; later calls return the cached
        // path even when isNewVersion is true.
        if (TextUtils.isEmpty(bifxslJsonPath)) {
            // 如果是新的版本,那么将 assets 中的 engine/ini/bifxsl.zip 复制到工作目录下并解压.
            if (isNewVersion) {
                // The group dir is a bare prefix, so /g/ gives /g/bifxsl.zip; any previous zip is
                // deleted before the asset copy is written.
                String destZipPath = String.format("%sbifxsl.zip", pathConfig.getGroupDir());
                String unzipPath = FileUtils.removeExtension(destZipPath);
                FileUtils.deleteFile(destZipPath);
                FileUtils.makeDirs(unzipPath);
                FileUtils.copyAssetFile("engine/ini/bifxsl.zip", destZipPath, appContext.getAssets());
                try {
                    FileUtils.unzip(destZipPath, unzipPath);
                } catch (Throwable throwable) {
                }
            }
            // Set whether or not extraction ran, so on an unchanged version it points at files
            // extracted on an earlier run, e.g. /g/bifxsl/vtaefxbuildin.json.
            bifxslJsonPath = String.format("%sbifxsl/vtaefxbuildin.json", pathConfig.getGroupDir());
        }
        return bifxslJsonPath;
    }

    /**
     * Guard at the top of most getters here and of every QEEngineClient call except getQEEngine,
     * init and setCancel16Align.
     */
    public void checkInit() {
        if (!initialized) {
            throw new QENoInitException();
        }
    }

    /**
     * Synchronized and guarded by a flag, so the native stream init runs at most once. The flag is
     * set only when that init succeeds, so a failure is printed and the next call tries again.
     */
    public final synchronized void initAssets(AssetManager assetManager) {
        if (assetsInitialized) {
            return;
        }
        QStreamAssets.mAssetManager = assetManager;
        try {
            QStreamAssets.native_Init("assets_android://", assetManager);
            assetsInitialized = true;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Returns true at once if already initialized. The &= still runs the engine load when
     * preferences failed, and a false from either makes the method return false before initialized
     * is set. Because the method is synchronized, a concurrent caller waits and then sees the
     * flag.
     */
    public synchronized boolean init(Context context, QEInitData initData) {
        if (initialized) {
            return true;
        }
        appContext = context.getApplicationContext();
        String procName = getProcessName(context);
        // An empty or unknown process name also counts as the main process.
        if (TextUtils.equals(context.getPackageName(), procName) || TextUtils.isEmpty(procName)) {
            isMainProcess = true;
        }
        this.initData = initData;
        externalTemplateListener = initData.iExternalTemplateListener;
        // 1: 初始化 Log.
        pathConfig = new PathConfig(context, this.initData.projectDir);
        Logger.log(pathConfig.getLoggerDir());

        // 2: 初始化 Session.
        session = new TaskDispatcher();

        // 3: 初始化 SharedPreferences.
        boolean result = SpConfig.getInstance().open(appContext);

        // 4: 初始化 Engine.
        result &= EngineLoader.load(65535);
        // On this failure initData, pathConfig and session stay assigned but initialized stays
        // false, so the next call repeats every step.
        if (!result) {
            QELogger.e(QEEngineClient.class.getSimpleName(), "QEEngineClient init failure");
            return false;
        }

        // 5: 初始化 AssetsManager.
        initAssets(appContext.getAssets());

        // No.6: 初始化 ContentManager.
        initContent(appContext);

        // 当前用到的就是 Info.
        QELogger.setLogLevel(QELogger.LogLevel.NORMAL);

        // No.7: 初始化转场，主题等特效.
        initialized = true;
        // When the app version differs from the one stored by the last complete init, the bifxsl
        // zip is extracted again.
        long clientVersion = getVersionCode(context);
        long lastVersion = SpConfig.getLastVersionCode();
        bifxslJsonPath = getBifxslJsonPath(clientVersion != lastVersion);

        // Hands the loaded engine to the template ID utilities, then starts the template manager
        // and installs the default template list.
        QStyle.QTemplateIDUtils.setEngine(EngineManager.getInstance().getEngine());
        _SdkXytMgr.init(context);
        _SdkXytMgr.installDefaultAsset(DftXytConstant.mDefaultTemplateLists, null);

        ProjectManager.getInstance().init(context);

        QELogger.e(QEEngineClient.class.getSimpleName(), "QEEngineClient init success");
        // Stored only at the very end, so a version counts as handled only after the whole
        // sequence has finished.
        SpConfig.setLastVersionCode(clientVersion);
        return initialized;
    }

    public String getBifxslPath() {
        checkInit();
        return bifxslJsonPath;
    }

    public Context getAppContext() {
        checkInit();
        return appContext;
    }

    public final synchronized void initContent(Context context) {
        if (contentInitialized) {
            return;
        }
        try {
            QStreamContent.content_Init("content://", context.getContentResolver());
            QStreamContent.setUriTranformer(new IQUriTransformer() {
                @Override
                public String TransUri2Path(String uri) {
                    return PathUtils.toFilePath(uri);
                }
            });
            contentInitialized = true;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public String getCorruptImgPath() {
        checkInit();
        return initData.corruptImgPath;
    }

    public String getCacheDir() {
        checkInit();
        return pathConfig.getTempDir();
    }

    /**
     * Returns the internal wrapper below, not the external listener, so callers always get the
     * fallback lookups.
     */
    public IEditTemplateListener getTemplateListener() {
        checkInit();
        return templateListener;
    }

    /**
     * Each method tries externalTemplateListener first and keeps its answer only when it is
     * non-empty (paths) or positive (IDs); otherwise it falls back to the local template managers.
     */
    public IEditTemplateListener templateListener = new IEditTemplateListener() {
        /**
         * 返回模板的子特效文件路径, 优先使用外部接口的结果.
         *
         * @param templateId 主题模板id
         * @param groupCode  组
         * @param subGroup   组内相应索引
         */
        @Override
        public String getTemplateExternalFile(long templateId, int groupCode, int subGroup) {
            String subFxPath = null;
            if (null != externalTemplateListener) {
                subFxPath = externalTemplateListener.getTemplateExternalFile(templateId, groupCode, subGroup);
                if (!TextUtils.isEmpty(subFxPath)) {
                    return subFxPath;
                }
            }

            // Fallback to the sub-effect file recorded for this template, group and index. The
            // path goes through resolveAssetPath, so asset-scheme paths are copied out to real
            // files, and that call's checkInit makes this branch throw before init completes; null
            // if no record exists.
            XytExtraInfo extraInfo = _SdkXytMgr.getExtInfo(templateId, groupCode, subGroup);
            if (null != extraInfo) {
                subFxPath = resolveAssetPath(extraInfo.filePath);
            }
            return subFxPath;
        }

        @Override
        public Long getTemplateID(String templateCode) {
            if (null != externalTemplateListener) {
                long _templateId = externalTemplateListener.getTemplateID(templateCode);
                // An external ID of zero or below counts as not found.
                if (_templateId > 0) {
                    return _templateId;
                }
            }
            XytInfo xytInfo = XytManager.getXytInfo(templateCode);
            if (xytInfo != null) {
                return xytInfo.ttidLong;
            }
            // -1 means neither source knows the code.
            return -1L;
        }

        /**
         * 获取主题路径
         */
        @Override
        public String getTemplatePath(Long ttid) {
            String xytPath = null;
            if (null != externalTemplateListener) {
                xytPath = externalTemplateListener.getTemplatePath(ttid);
                if (!TextUtils.isEmpty(xytPath)) {
                    return xytPath;
                }
            }
            // Fallback path from the local template registry; stays null when the ID is unknown
            // there too.
            XytInfo xytInfo = XytManager.getXytInfo(ttid.longValue());
            if (xytInfo != null) {
                xytPath = xytInfo.filePath;
            }
            return xytPath;
        }
    };

    public String getHwCodecCapPath() {
        checkInit();
        return initData.hwCodecCapPath;
    }

    public TaskDispatcher getSession() {
        checkInit();
        return session;
    }

    public String getSegCacheDir() {
        checkInit();
        return initData.segCacheDir;
    }

    public String getSkeletonCacheDir() {
        checkInit();
        return initData.skeletonCacheDir;
    }

    public ITextPrepareListener getTextPrepareListener() {
        checkInit();
        return initData.iTextPrepareListener;
    }

    public PathConfig getPathConfig() {
        checkInit();
        return pathConfig;
    }

    public boolean isMainProcess() {
        return isMainProcess;
    }

    public boolean isUseStuffClip() {
        checkInit();
        return initData.isUseStuffClip;
    }
}
