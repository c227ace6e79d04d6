/*
 * Walks a directory tree when run, collecting every .zip file and every .xyt file whose path has
 * no installed record. It then hands the whole list, with its source type and listener, to one
 * asynchronous batch install.
 */
package com.dordeno.mobile.component.template.scan;

import com.dordeno.mobile.component.template.XytInstallListener;
import com.dordeno.mobile.component.template.XytLogger;
import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.template._SdkXytMgr;
import com.dordeno.mobile.component.template.model.FromType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanTask implements Runnable {

    private String rootPath;
    private FromType fromType;
    private List<String> installPaths = new ArrayList<>();
    private XytInstallListener listener;

    public ScanTask(String rootPath, FromType fromType, XytInstallListener listener) {
        this.rootPath = rootPath;
        this.fromType = fromType;
        this.listener = listener;
    }

    private boolean isXytFile(File file) {
        return file.exists() && file.getName().endsWith(".xyt");
    }

    /**
     * A file counts as installed when the manager holds a record for this exact absolute path.
     */
    private boolean isInstalled(String filePath) {
        return XytManager.getXytInfo(filePath) != null;
    }

    private boolean isZipFile(File file) {
        return file.exists() && file.getName().endsWith(".zip");
    }

    /**
     * Recurses into each subdirectory as it is met. Zip files are added even when already
     * installed, while xyt files are checked against installed records.
     */
    private void scanDir(String filePath) {
        XytLogger.info("Scan dirPath=" + filePath);
        File file = new File(filePath);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();
        // listFiles returns null on an I/O error or missing permission, which ends this branch
        // without error.
        if (files == null) {
            return;
        }
        for (File subFile : files) {
            if (subFile.isDirectory()) {
                scanDir(subFile.getAbsolutePath());
            } else if (isZipFile(subFile)
                    || (isXytFile(subFile) && !isInstalled(subFile.getAbsolutePath()))) {
                installPaths.add(subFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void run() {
        if (!rootPath.endsWith(File.separator)) {
            rootPath += File.separator;
        }
        XytLogger.info("Scan Root=" + rootPath);
        scanDir(rootPath);
        XytLogger.info("Scan Root=" + rootPath + ",size=" + installPaths.size());
        // The install is called even when nothing was found, with an empty list.
        _SdkXytMgr.asyncBatchInstall(installPaths, fromType, listener);
    }


}
