/*
 * Picks a base storage directory, then builds and creates the engine's working folders under its
 * sdk-engine subfolder. External app storage is preferred and internal storage is the fallback.
 * Only the project folder can be overridden by the caller. Every stored path ends with a
 * separator, so callers can append file names directly.
 */
package com.dordeno.mobile.engine.path;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.engine.error.QENoInitException;
import com.dordeno.mobile.component.template.util.FileUtils;

import java.io.File;

public class PathConfig {
    private String projectDir;
    private String templateDir;
    private String tempDir;
    private String exportTempDir;
    private String loggerDir;
    private String groupDir;

    public PathConfig(Context context, String customProjectDir) {

        String poolDirPath = null;
        File dirData = context.getExternalFilesDir(null);
        if (dirData != null) {

            poolDirPath = dirData.getAbsolutePath();
            // For example, a path ending in "files" becomes one ending in "files/", so the
            // "sdk-engine/..." parts below join correctly.
            if (!TextUtils.isEmpty(poolDirPath) && !poolDirPath.endsWith(File.separator)) {
                poolDirPath += File.separator;
            }
        }

        // This fallback also covers an external dir whose path came back empty, not only a null
        // one.
        if (TextUtils.isEmpty(poolDirPath)) {
            poolDirPath = context.getFilesDir().getAbsolutePath();
            if (!poolDirPath.endsWith(File.separator)) {
                poolDirPath += File.separator;
            }
        }

        if (TextUtils.isEmpty(customProjectDir)) {
            projectDir = poolDirPath + "sdk-engine/" + ".project" + "/";
        } else {
            // A custom dir without a trailing separator is rejected with QENoInitException rather
            // than corrected.
            if (customProjectDir.endsWith(File.separator)) {
                projectDir = customProjectDir;
            } else {
                throw new QENoInitException("sorry, project dir must be a dir");
            }
        }
        FileUtils.makeDirs(projectDir);
        FileUtils.makeNoMediaFile(projectDir);

        // The remaining folders always sit under the base dir, even when a custom project dir was
        // given.
        templateDir = poolDirPath + "sdk-engine/" + ".template" + "/";
        FileUtils.makeDirs(templateDir);
        FileUtils.makeNoMediaFile(templateDir);

        tempDir = poolDirPath + "sdk-engine/" + ".enginetmp" + "/";
        FileUtils.makeDirs(tempDir);
        FileUtils.makeNoMediaFile(tempDir);

        exportTempDir = poolDirPath + "sdk-engine/" + ".exporttmp" + "/";
        FileUtils.makeDirs(exportTempDir);
        FileUtils.makeNoMediaFile(exportTempDir);

        // Unlike the four folders above, the logger and group folders get no makeNoMediaFile call.
        loggerDir = poolDirPath + "sdk-engine/" + "logger" + "/";
        FileUtils.makeDirs(loggerDir);

        groupDir = poolDirPath + "sdk-engine/" + ".aegroup" + "/";
        FileUtils.makeDirs(groupDir);
    }

    public String getGroupDir() {
        return groupDir;
    }

    public String getTempDir() {
        return tempDir;
    }

    public String getExportTempDir() {
        return exportTempDir;
    }

    public String getLoggerDir() {
        return loggerDir;
    }

    public String getTemplateDir() {
        return templateDir;
    }

    public String getProjectDir() {
        return projectDir;
    }
}
