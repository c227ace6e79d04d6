/*
 * Runs one export at a time, starting from either an edit storyboard or a single source file that
 * is wrapped in a new storyboard. Each public entry point records an export type, then checks the
 * output path and mode. It then works out a size and an encode mode, and hands these to the
 * inherited startExport. The inherited fields storyboard, exportParams, exportType and
 * exportFilePath are set before startExport is called, and all entry points are synchronized on
 * the instance so that one export's fields are not overwritten by another. Failures return 2 or 4,
 * and most of them are also reported through handleStop.
 */
package com.dordeno.mobile.engine.export;

import android.text.TextUtils;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.prefs.SpConfig;
import com.dordeno.mobile.engine.core.media.MediaHelper;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.model.export.ExportParams;
import com.dordeno.mobile.component.template.util.FileUtils;
import com.dordeno.mobile.engine.utils.MediaFileUtils;
import com.dordeno.mobile.engine.utils.PathUtils;
import com.dordeno.mobile.engine.utils.QESizeUtil;

import xiaoying.engine.base.QUtils;
import xiaoying.engine.base.QVideoImportParam;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * 视频导出
 */
public class ProjectExporter extends BaseExportManager {

    private static final String TAG = "QEPrjExportManager";

    /**
     * Code 2 means the input or output cannot be used; code 4 means the output extension does not
     * fit the current mode.
     */
    private static final int ERROR_INVALID_PARAMS = 2;
    private static final int ERROR_HINT = 4;

    /**
     * Stored in exportType to record which entry point began the current export.
     */
    private static final int EXPORT_TYPE_PROJECT = 1;
    private static final int EXPORT_TYPE_CONVERT = 2;
    private static final int EXPORT_TYPE_AUDIO = 3;
    private static final int EXPORT_TYPE_REVERSE = 4;

    public ProjectExporter(IExportListener exportListener) {
        super(exportListener);
    }

    /**
     * 执行编辑工程的导出
     */
    private synchronized int exportProject(ExportParams params) {
        // Reads the storyboard field, so exportStoryboard must set it before calling this method.
        QELogger.e(TAG, "method export: params=" + params);
        exportType = EXPORT_TYPE_PROJECT;
        if (params == null || TextUtils.isEmpty(params.outputPath)) {
            handleStop(ERROR_INVALID_PARAMS, params == null ? "VideoExportParamsModel is null" : "VideoExportParamsModel assignedPath is null", false);
            return ERROR_INVALID_PARAMS;
        }

        String assignFilePath = params.outputPath;
        // The converted file path is used only for the extension check; startExport still gets the
        // original outputPath.
        if (PathUtils.isContentUri(params.outputPath)) {
            assignFilePath = PathUtils.toFilePath(params.outputPath);
        }

        if (isSingleFrameMode() && params.isGif && !assignFilePath.endsWith(".gif")) {
            handleStop(ERROR_HINT, "exportProject gif only support .gif", false);
            return ERROR_HINT;
        }

        // The stop flag and exportParams change only after validation passes, so a rejected call
        // leaves the earlier params in place.
        resetStopped();
        exportParams = params;

        VeMSize exportSize = ExportEngineUtils.calcExportSize(params, StoryboardThemeHelper.getStreamSize(storyboard));
        // fall back to the storyboard's video size when the calculated size is empty
        if (QESizeUtil.isContainEmpty(exportSize)) {
            // Entries 3 and 4 of the storyboard's video info become the new size; if there is no
            // info, the empty calculated size is kept.
            QVideoInfo videoInfo = StoryboardThemeHelper.getVideoInfo(storyboard);
            if (videoInfo != null) {
                exportSize = new VeMSize(videoInfo.get(3), videoInfo.get(4));
            }
            if (exportSize == null) {
                exportSize = new VeMSize(0, 0);
            }
        }

        // Writes the chosen size into the storyboard, so it carries the same size that startExport
        // receives.
        StoryboardThemeHelper.setStreamSize(storyboard, exportSize);

        int prjEncodeType;
        // Encode type 12 is used only when isH265First is set and the engine reports hardware
        // capability for 12 at this width and height; otherwise 4 is used.
        if (params.isH265First && QUtils.QueryHWEncCap(EngineAccess.getQEngine(), 12, exportSize.width, exportSize.height)) {
            prjEncodeType = 12;
        } else {
            prjEncodeType = 4;
        }

        // GIF output overrides either choice with type 10.
        if (params.isGif) {
            prjEncodeType = 10;
        }
        exportFilePath = exportParams.outputPath;
        return startExport(exportFilePath, exportSize, prjEncodeType);
    }

    /**
     * 源转码
     *
     * @param srcPath 源地址
     * @param params  {@link ExportParams}
     */
    public synchronized int convertVideo(String srcPath, ExportParams params) {
        // The source file's own encode format is passed on and may be replaced in
        // exportSourceFile.
        QELogger.e(TAG, "method convertVideo:srcPath = " + srcPath + ", params=" + params);
        exportType = EXPORT_TYPE_CONVERT;
        return exportSourceFile(srcPath, params, MediaHelper.getEncodeFormat(srcPath));
    }

    /**
     * 根据storyboard操作导出流程
     *
     * @param storyboard 工程数据
     * @param params     导出参数
     */
    public synchronized int exportStoryboard(QStoryboard storyboard, ExportParams params) {
        exportType = EXPORT_TYPE_PROJECT;
        // The storyboard is stored on the instance first because exportProject reads it from
        // there.
        this.storyboard = storyboard;
        return exportProject(params);
    }

    /**
     * 音频导出
     */
    public synchronized int directAudio(String srcPath, ExportParams params) {
        QELogger.e(TAG, "method directAudio:srcPath = " + srcPath + ", params=" + params);
        exportType = EXPORT_TYPE_AUDIO;
        // Goes through the same path as convertVideo; the .m4a check in exportSourceFile applies
        // when pass-through mode is on.
        return exportSourceFile(srcPath, params, MediaHelper.getEncodeFormat(srcPath));
    }

    /**
     * 逆序视频文件导出
     *
     * @param reverseSrcFile 源文件地址
     * @param params         导出参数
     */
    public synchronized int reverseFile(String reverseSrcFile, ExportParams params) {
        QELogger.e(TAG, "method reverseFile:reverseSrcFile = " + reverseSrcFile + ", params=" + params);
        exportType = EXPORT_TYPE_REVERSE;
        // These early returns give code 2 without calling handleStop.
        if (!FileUtils.isValidFile(reverseSrcFile)) {
            return ERROR_INVALID_PARAMS;
        }

        exportParams = params;
        // This stored setting is passed as the last argument of buildImportParam.
        boolean isUsed265Hw = SpConfig.isEncodeEnabled();
        storyboard = MediaHelper.createStoryboard(reverseSrcFile);
        if (storyboard == null) {
            return ERROR_INVALID_PARAMS;
        }

        String assignFilePath = params.outputPath;
        if (PathUtils.isContentUri(params.outputPath)) {
            assignFilePath = PathUtils.toFilePath(params.outputPath);
        }

        // In constant-rate mode the output must end in .mp4.
        if (isConstRateMode() && !assignFilePath.endsWith(".mp4")) {
            handleStop(ERROR_HINT, "reverseFile only support .mp4", false);
            return ERROR_HINT;
        }

        resetStopped();

        // calculate export size based on the source video
        int[] info = new int[1];
        QVideoImportParam qVideoImportParam = MediaHelper.buildImportParam(reverseSrcFile, false, true, isUsed265Hw);
        // The engine fills info[0] with a format code; TransformVImportFormat turns it into a
        // maximum width and height plus a video format, while needTranscode is only logged.
        boolean needTranscode = QUtils.IsNeedTranscode(EngineAccess.getQEngine(), qVideoImportParam, info);
        QELogger.d(TAG, "videotrim infos bNeedTranscode=" + needTranscode);
        QUtils.QVideoImportFormat videoImportFormat = QUtils.TransformVImportFormat(info[0]);
        VeMSize maxSize = new VeMSize(videoImportFormat.mWidth, videoImportFormat.mHeight);
        VeMSize videoSize = MediaFileUtils.getVideoResolution(reverseSrcFile);
        // The source resolution is combined with the engine's maximum size; a null or non-positive
        // result ends the call with code 2.
        VeMSize exportSize = MediaHelper.calcContainSize(maxSize, videoSize, false);
        if (exportSize == null || exportSize.width <= 0 || exportSize.height <= 0) {
            return ERROR_INVALID_PARAMS;
        }

        QELogger.i(TAG, "onExportSuccess mSizeVe=" + exportSize);
        QELogger.i(TAG, "onExportSuccess maxSize=" + maxSize);
        QELogger.i(TAG, "onExportSuccess videoSize=" + videoSize);

        // must be 16 byte aligned size
        QESizeUtil.calc16ByteAlignSize(exportSize);
        // The encode mode comes from the engine's import format, not from params.
        int encodeMode = videoImportFormat.mVideoFormat;
        return startExport(params.outputPath, exportSize, encodeMode);
    }

    /**
     * 执行编辑工程源文件的导出
     * 源文件指的是非Storyboard导出(比如音频导出)
     */
    private synchronized int exportSourceFile(String srcPath, ExportParams params, int encodeMode) {
        // A positive video resolution is required even for audio export, so a file with no
        // readable size fails here.
        VeMSize streamSize = MediaFileUtils.getVideoResolution(srcPath);
        if (streamSize.width <= 0 || streamSize.height <= 0) {
            handleStop(ERROR_INVALID_PARAMS, "parse file streamSize fail", false);
            return ERROR_INVALID_PARAMS;
        }
        this.storyboard = MediaHelper.createStoryboard(srcPath);
        // An empty storyboard is rejected outright when EngineAccess.isSupported() is false; in
        // every case a null first clip is rejected.
        if (storyboard == null
                || (!EngineAccess.isSupported() && storyboard.getClipCount() == 0)
                || storyboard.getClip(0) == null) {
            handleStop(ERROR_INVALID_PARAMS, "create storyboard fail", false);
            return ERROR_INVALID_PARAMS;
        }

        // The stream size is applied before params are checked, so it is set even when the call
        // then fails.
        StoryboardThemeHelper.setStreamSize(storyboard, new VeMSize(streamSize.width, streamSize.height));
        if (params == null || TextUtils.isEmpty(params.outputPath)) {
            handleStop(ERROR_INVALID_PARAMS, "VideoExportParamsModel is null", false);
            return ERROR_INVALID_PARAMS;
        }
        String assignFilePath = params.outputPath;
        if (PathUtils.isContentUri(assignFilePath)) {
            assignFilePath = PathUtils.toFilePath(params.outputPath);
        }

        // In pass-through mode only .m4a output is accepted, and in key-frame mode only .mp4.
        if (isPassThroughMode() && !assignFilePath.endsWith(".m4a")) {
            handleStop(ERROR_HINT, "directAudio only support .m4a", false);
            return ERROR_HINT;
        }

        if (isKeyFrameMode() && !assignFilePath.endsWith(".mp4")) {
            handleStop(ERROR_HINT, "convertVideo only support .mp4", false);
            return ERROR_HINT;
        }

        resetStopped();
        exportParams = params;

        // Source formats 4 and 2 are kept. For any other format, for example 7, mode 2 is chosen;
        // mode 4 is used instead only when getDecoderType() returns 4 and the engine reports
        // hardware capability for 4 at the stream size.
        if (encodeMode != 4 && encodeMode != 2) {
            //硬解 使用硬编
            int qencodeMode = 2;
            if (getDecoderType() == 4) {
                qencodeMode = 4;
                if (!QUtils.QueryHWEncCap(EngineAccess.getQEngine(), qencodeMode, streamSize.width, streamSize.height)) {
                    qencodeMode = 2;
                }
            }
            encodeMode = qencodeMode;
        }
        exportFilePath = exportParams.outputPath;
        // The source resolution itself is the export size here, with no recalculation.
        return startExport(exportFilePath, streamSize, encodeMode);
    }
}
