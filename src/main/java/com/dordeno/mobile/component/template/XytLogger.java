/*
 * A singleton that needs init before use. Until init, lookups return an empty map or null, and
 * installs save nothing but still call the listener. Each install path turns files into XytInfo
 * through createInfo and counts failures. saveAndNotify then saves the successes in one batch and
 * calls the listener on the caller's thread. installAsset compares a stored version with the app's
 * versionCode so it can skip templates already in the cache. scanDevDir hands the work to a
 * ScanTask on a new thread.
 */
package com.dordeno.mobile.component.template;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dordeno.mobile.component.template.cache.XytInfoCache;
import com.dordeno.mobile.component.template.db.XytCache;
import com.dordeno.mobile.component.template.db.sqlite.XytDbHelper;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.template.prefs.PrefsVersionStore;
import com.dordeno.mobile.component.template.scan.ScanTask;
import com.dordeno.mobile.component.template.util.FileUtils;
import com.dordeno.mobile.component.template.util.TtidUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import xiaoying.engine.base.QStyle;

/**
 * Keeps the installed templates (in the template database, through XytInfoCache): installs
 * template files (.xyt, or .zip archives of them), the templates built into the app's assets, and
 * uninstalls them. A template is known by the hex id its file is named after.
 */
public class XytLogger {
    private static final String TAG = "XytLogger";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile XytLogger instance;
    private Context appContext;
    private XytCache cache;

    public static XytLogger getInstance() {
        if (instance == null) {
            synchronized (XytLogger.class) {
                if (instance == null) {
                    instance = new XytLogger();
                }
            }
        }
        return instance;
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    /**
     * Later calls return early, and cache is assigned last, so a non-null cache marks a finished
     * init. If a step before it throws, the next call runs the whole init again.
     */
    public synchronized void init(Context context) {
        if (cache != null) {
            return;
        }
        appContext = context.getApplicationContext();
        XytDbHelper.init(appContext);
        PrefsVersionStore.getInstance().initialize(appContext);
        cache = new XytInfoCache();
    }

    public HashMap<Long, XytInfo> getAll() {
        // Before init this returns a fresh empty map, never null.
        return cache == null ? new HashMap<Long, XytInfo>() : cache.getAll();
    }

    public boolean hasInstalled(long ttid) {
        return getById(ttid) != null;
    }

    public XytInfo getById(long ttid) {
        return cache == null ? null : cache.getById(ttid);
    }

    public XytInfo getByTtidHex(String ttidHex) {
        return cache == null ? null : cache.getByTtidHex(ttidHex);
    }

    public void install(String filePath, FromType fromType, XytInstallListener listener) {
        install(Collections.singletonList(filePath), fromType, listener);
    }

    /**
     * Installs each .xyt file; a .zip is unpacked next to itself and its .xyt files installed.
     */
    public void install(List<String> filePathList, FromType fromType, XytInstallListener listener) {
        List<XytInfo> installed = new ArrayList<>();
        int failed = 0;
        for (String path : filePathList) {
            List<String> templateFiles = new ArrayList<>();
            // Only a .zip suffix takes the archive path. Any other path, including null, is tried
            // directly as a template file.
            if (path != null && path.endsWith(".zip")) {
                try {
                    List<String> unzipped = FileUtils.unzip(path, FileUtils.removeExtension(path));
                    if (unzipped != null) {
                        templateFiles.addAll(unzipped);
                    }
                } catch (Exception e) {
                    // A failed unzip counts as one failure however many templates the archive
                    // held.
                    failed++;
                }
            } else {
                templateFiles.add(path);
            }
            for (String file : templateFiles) {
                // A path installs only if it ends in .xyt, is a regular file and gets a non-zero
                // id in createInfo. Anything else adds one to the failure count.
                XytInfo info = file != null && file.endsWith(".xyt") && new File(file).isFile()
                        ? createInfo(file, fromType, false) : null;
                if (info == null) {
                    failed++;
                } else {
                    installed.add(info);
                }
            }
        }
        // The listener is called even when nothing was installed, with an empty list and the
        // failure count.
        saveAndNotify(installed, failed, listener);
    }

    /**
     * Installs templates of the app's assets ("assets_android://..." paths), which stay where they
     * are. Built-in (default) templates are installed again only after the app's version changed.
     */
    public void installAsset(List<String> assetPaths, boolean isDefault, XytInstallListener listener) {
        long appVersion = appVersion();
        // The stored version is kept separately for default and non-default asset installs.
        boolean upToDate = PrefsVersionStore.getInstance().getVersion(isDefault) == appVersion;
        List<XytInfo> installed = new ArrayList<>();
        int failed = 0;
        for (String path : assetPaths) {
            // Skipping needs both an unchanged version and the template already in the cache.
            // After a version change, every path is installed again.
            if (upToDate && getById(QStyle.idOf(path)) != null) {
                continue;
            }
            // Asset templates are recorded as Local, with the assets path itself kept as filePath.
            XytInfo info = assetExists(path) ? createInfo(path, FromType.Local, isDefault) : null;
            if (info == null) {
                failed++;
            } else {
                installed.add(info);
            }
        }
        // The version is stored even when some paths failed. Those paths are tried again on the
        // next call, because they are missing from the cache.
        PrefsVersionStore.getInstance().setVersion(isDefault, appVersion);
        saveAndNotify(installed, failed, listener);
    }

    public void unInstall(long ttid, XytInstallListener listener) {
        XytInfo info = getById(ttid);
        List<XytInfo> removed = new ArrayList<>();
        // Before init, or for an unknown id, nothing is deleted and the listener gets an empty
        // list with one failure.
        if (info != null && cache != null) {
            removed.add(info);
            cache.deleteAll(removed);
        }
        if (listener != null) {
            listener.onFinish(removed, info == null ? 1 : 0);
        }
    }

    public void scanDevDir(String devXytPath, XytInstallListener listener) {
        // Each call starts a new thread for the scan and returns immediately.
        new Thread(new ScanTask(devXytPath, FromType.DEV, listener), "XytScan").start();
    }

    private XytInfo createInfo(String path, FromType fromType, boolean isDefault) {
        long ttid = QStyle.idOf(path);
        // A zero id is rejected, so the caller counts the path as a failure.
        if (ttid == 0) {
            return null;
        }
        XytInfo info = new XytInfo();
        info.ttidLong = ttid;
        // The hex form is stored alongside the long id, and getByTtidHex looks templates up by it.
        info.ttidHexStr = TtidUtil.longToHex(ttid);
        info.templateType = TtidUtil.getTemplateType(ttid);
        info.filePath = path;
        info.fileName = new File(path).getName();
        info.fromType = fromType.value();
        info.createTime = System.currentTimeMillis();
        info.templateDefault = isDefault;
        return info;
    }

    private void saveAndNotify(List<XytInfo> installed, int failed, XytInstallListener listener) {
        // An empty batch skips the write to the cache.
        if (cache != null && !installed.isEmpty()) {
            cache.saveAll(installed);
        }
        if (listener != null) {
            listener.onFinish(installed, failed);
        }
    }

    private boolean assetExists(String path) {
        if (appContext == null || path == null || !path.startsWith(QStyle.ASSETS_PREFIX)) {
            return false;
        }
        try (InputStream in = appContext.getAssets().open(path.substring(QStyle.ASSETS_PREFIX.length()))) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private long appVersion() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 when the package cannot be read, and installAsset then stores -1 as the version
            // like any other value.
            return -1;
        }
    }
}
