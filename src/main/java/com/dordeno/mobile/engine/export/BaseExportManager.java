/*
 * Runs one export of a storyboard through an engine producer fed by a session stream, and reports
 * progress and the result to a listener. startExport calls startProducer, which validates the
 * target, fixes clip effects, derives a temporary output path, configures the producer, opens and
 * activates a session stream, and starts encoding. The engine then calls onSessionStatus, which
 * relays READY and progress events and hands the final state to handleStop. handleStop acts once
 * per run: it emits CANCEL, FAILED or SUCCESS, moves the temporary file to the destination, and
 * can schedule destroy in the background before a RELEASED event. Listener callbacks all go
 * through notifyListener, which hands dispatch to postToMain. cancel only stores a stop code, and
 * onSessionStatus returns that code to the engine.
 */
package com.dordeno.mobile.engine.export;

import android.os.Build;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.model.ClipData;
import com.dordeno.mobile.engine.model.clip.ClipPosInfo;
import com.dordeno.mobile.engine.model.export.ExportParams;
import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.media.ClipEffectUtils;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.task.TaskDispatcher;
import com.dordeno.mobile.component.template.util.FileUtils;
import com.dordeno.mobile.engine.utils.PathUtils;

import java.util.List;

import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.QDisplayContext;
import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.base.QSessionStream;
import xiaoying.engine.base.QSessionStreamOpenParam;
import xiaoying.engine.base.QUtils;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.producer.QProducer;
import xiaoying.engine.producer.QProducerProperty;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;
import xiaoying.utils.QSize;

/**
 * startProducer dereferences exportParams and storyboard without null checks, so both must be set
 * before startExport is called.
 */
public abstract class BaseExportManager implements IQSessionStateListener, IExportController {

    private static final String TAG = "_BaseExportManager";

    /**
     * startProducer exports this storyboard, and destroy uninitialises it and sets it to null.
     */
    public volatile QStoryboard storyboard = null;
    public ExportParams exportParams;
    /**
     * The engine writes to this file. handleStop moves it to exportFilePath, and destroy deletes
     * whatever is still left here.
     */
    private volatile String tempExportFilePath = null;
    private volatile QProducer producer = null;
    private volatile QSessionStream sessionStream = null;
    /**
     * handleStop reads this field, not the startExport argument, as the final destination, so it
     * must hold the destination path by the time the export ends.
     */
    public volatile String exportFilePath = null;
    private volatile IExportListener listener;
    /**
     * Progress percent from the last running or finished session state.
     */
    private volatile int lastPercent = 0;
    /**
     * Makes handleStop emit its terminal events only once. resetStopped clears it so handleStop
     * can act again.
     */
    private volatile boolean stopped = false;
    /**
     * Stays 0 until cancel sets it. onSessionStatus returns it to the engine, and handleStop
     * checks it to report CANCEL rather than FAILED.
     */
    private volatile int stopCode = 0;
    /**
     * Holds an error code seen during a running state, so the finishing state reports it even if
     * that state carries no error.
     */
    private volatile int sessionErrorCode = 0;
    /**
     * Chooses the export mode through the four predicates near the end of the class. The default 1
     * makes isSingleFrameMode true.
     */
    public int exportType = 1;

    public BaseExportManager(IExportListener listener) {
        this.listener = listener;
    }

    /**
     * 合并错误码
     */
    private int collectErrorCode(QSessionState qSessionState) {
        // ORs the three error fields. The result is nonzero if any of them is nonzero, but values
        // merge: 2 and 4 give 6, which cannot be told apart from a single 6.
        int errorCode = 0;
        errorCode |= qSessionState.aPrcErr;
        errorCode |= qSessionState.vDecErr;
        errorCode |= qSessionState.vPrcErr;
        return errorCode;
    }

    /**
     * 创建视频源
     */
    private int initSourceStream(QStoryboard storyboard, VeMSize outputResolution) {
        QELogger.e(TAG, "initSourceStream");
        int width = outputResolution.width;
        int height = outputResolution.height;
        QELogger.d(TAG, "width:" + width + ";height:" + height);

        // A null display context ends the call with 2 before any stream is created.
        QDisplayContext displayContext = ExportEngineUtils.createDisplayContext(width, height, 2, null);
        if (null == displayContext) {
            QELogger.e(TAG, "initSourceStream fail: displayContext is null");
            return 2;
        }
        QELogger.e(TAG, "createClipStream decoderType=" + getDecoderType());
        QSessionStreamOpenParam streamOpenParam = new QSessionStreamOpenParam();
        streamOpenParam.mDecoderUsageType = getDecoderType();
        // The param object's own QSize instances are filled in place rather than replaced.
        QSize inputFrameSize = streamOpenParam.mFrameSize;
        inputFrameSize.mWidth = width;
        inputFrameSize.mHeight = height;

        QSize renderTargetSize = streamOpenParam.mRenderTargetSize;
        QRect screenRect = displayContext.getScreenRect();
        // Render target size comes from the screen rect: left 0 and right 1280 give a width of
        // 1280.
        renderTargetSize.mWidth = screenRect.right - screenRect.left;
        renderTargetSize.mHeight = screenRect.bottom - screenRect.top;

        streamOpenParam.mResampleMode = displayContext.getResampleMode();
        streamOpenParam.mRotation = displayContext.getRotation();
        // Closes any stream from an earlier call so that repeating this call does not leave it
        // open.
        if (null != sessionStream) {
            sessionStream.close();
            sessionStream = null;
        }
        QSessionStream qSessionStream = new QSessionStream();
        // If the open fails, the new stream is not stored, so sessionStream stays null and the
        // nonzero result goes back to startProducer.
        int result = qSessionStream.open(1, storyboard, streamOpenParam);
        if (result != 0) {
            QELogger.e(TAG, "initSourceStream fail,open stream error =" + result
                    + ",storyboard.getDuration =" + storyboard.getDuration());
            return result;
        }
        sessionStream = qSessionStream;
        return result;
    }

    /**
     * 生成临时导出文件路径
     */
    private String buildTempPath(String destPath) {
        // Content URIs are first turned into file paths so a base name and extension can be taken
        // from them.
        if (PathUtils.isContentUri(destPath)) {
            destPath = PathUtils.toFilePath(destPath);
        }
        String tempPath = EngineAccess.getEngineSettings().getExportTempDir();
        String extension = FileUtils.getFileExtension(destPath);
        // The parts are joined with no separator, so the configured temp directory must end with a
        // path separator.
        tempPath += "temp_engine_" + FileUtils.getBaseName(destPath) + extension;
        return tempPath;
    }

    /**
     * Clamps the requested range to the storyboard. With duration 10000, position 12000 gives
     * start 10000 and length 0, and position -500 with length 4000 gives start 0 and length 4000.
     * Without a range, the whole storyboard is exported.
     */
    private QRange buildExportRange(ExportParams exportParams) {
        QRange qRange;
        int duration = storyboard.getDuration();

        if (exportParams.exportRange != null) {
            int startPos = Math.max(0, Math.min(exportParams.exportRange.getPosition(), duration));
            int len = Math.min(duration - startPos, exportParams.exportRange.getTimeLength());
            qRange = new QRange(startPos, len);
        } else {
            qRange = new QRange(0, duration);
        }
        return qRange;
    }

    /**
     * 释放所有资源
     */
    private void destroy() {
        // The producer deactivates the stream, stops and uninitialises before the stream is
        // closed, then the storyboard is released.
        QELogger.e(TAG, "destroy");
        if (null != producer) {
            producer.deactiveStream();
            producer.stop();
            producer.unInit();
            producer = null;
        }

        if (sessionStream != null) {
            sessionStream.close();
            sessionStream = null;
        }

        if (null != storyboard) {
            storyboard.unInit();
            storyboard = null;
        }

        // After a successful rename the temp file is already gone, so this mainly removes output
        // left by a failed or cancelled run.
        if (FileUtils.fileExists(tempExportFilePath)) {
            FileUtils.deleteFile(tempExportFilePath);
        }
    }

    /**
     * Static accessors like this one let the anonymous callbacks reach private members.
     */
    public static void destroyManager(BaseExportManager instance) {
        instance.destroy();
    }

    /**
     * Compares width/height ratios with a tolerance of 0.04: 1920x1080 and 1280x720 both give
     * 1.778 and match, while 1080x1920 (0.5625) does not match 1920x1080.
     */
    private boolean isSameAspect(VeMSize originSize, VeMSize destSize) {
        float originRatio = (float) originSize.width / (float) originSize.height;
        float destRatio = (float) destSize.width / (float) destSize.height;
        return Math.abs(originRatio - destRatio) < 0.04;
    }

    private boolean isClipIgnored(ClipData clipData, int index, QStoryboard qStoryboard) {
        // Video clips are never ignored. Other clips are ignored only when
        // ClipUtils.isClipSkippable says so for that index.
        if (clipData.isVideo()) {
            return false;
        }
        return ClipUtils.isClipSkippable(qStoryboard, index);
    }

    private int startProducer(String exportFilePath, VeMSize outputResolution, int streamType) {
        QELogger.e(TAG, "startProducer");
        // Clip effects are reapplied before anything else, so the producer later reads the
        // adjusted storyboard.
        fixClipTransforms(storyboard);
        // A nonzero result from checkFile is returned unchanged, and startExport passes it on to
        // handleStop.
        int result = FileUtils.checkFile(exportFilePath);
        if (result != 0) {
            QELogger.e(TAG, "startProducer checkFile fail:" + result);
            return result;
        }
        // Any stale temp file is deleted so the engine starts with a fresh file.
        tempExportFilePath = buildTempPath(exportFilePath);
        if (FileUtils.fileExists(tempExportFilePath)) {
            FileUtils.deleteFile(tempExportFilePath);
        }

        // 可用空间
        long freeSpace = FileUtils.getFreeSpace(exportFilePath);
        // The threshold is 20 MiB (20,971,520 bytes). At or below it the call returns 11, the same
        // code as the later check against the expected file length.
        if (freeSpace <= 20 * 1024 * 1024) {
            QELogger.e(TAG, "startProducer checkSpace fail:" + result);
            return 11;
        }

        // 生产实例
        producer = new QProducer();

        // A positive customFps wins. Otherwise GIF uses 15, and other formats ask
        // QUtils.calStoryboardFps, passing 30.
        int fps = exportParams.customFps;
        if (fps <= 0) {
            fps = exportParams.isGif ? 15 : QUtils.calStoryboardFps(storyboard, 30);
        }
        // Depends only on customFps, not on exportType.
        boolean constRateOpen = exportParams.customFps > 0;

        // In const-rate mode, property 24578 is set before init, and its failure aborts the start.
        if (isConstRateMode()) {
            result = producer.setProperty(24578, true);
            if (result != 0) {
                return result;
            }
        }

        // GIF and the default branch take the decoder type from the third startExport argument.
        // WebP keeps 2.
        int exportDecoderType = 2;
        int exportOutFmt;
        int exportCodecType;

        if (exportParams.isGif) {
            // gif
            result = producer.setProperty(24580, true);
            if (result != 0) {
                QELogger.e(TAG, "startProducer setProperty GIF_ENCODER fail:" + result);
                return result;
            }
            exportOutFmt = 18;
            exportCodecType = 1;
            exportDecoderType = streamType;
        } else if (exportParams.isWebp) {
            result = producer.setProperty(24585, true);
            if (result != 0) {
                QELogger.e(TAG, "startProducer setProperty WEBP_ENCODER fail:" + result);
                return result;
            }
            exportCodecType = 4;
            exportOutFmt = 1;
        } else {
            exportOutFmt = 2;
            exportCodecType = 1;
            exportDecoderType = streamType;
        }

        // Registers this object as the session state listener, so onSessionStatus receives the
        // engine's callbacks.
        result = producer.init(EngineAccess.getQEngine(), this);
        if (result != 0) {
            QELogger.e(TAG, "startProducer mProducer.init fail:" + result);
            return result;
        }

        // Pass-through mode hands the first clip's media source to the producer. It runs after the
        // format branch, so its codec 4 and decoder 0 override the values chosen there.
        if (isPassThroughMode()) {
            QMediaSource qMediaSource = (QMediaSource) storyboard.getClip(0).getProperty(12290);
            producer.setProperty(24582, qMediaSource.getSource());
            exportCodecType = 4;
            exportDecoderType = 0;
        }

        int encodeType = getEncodeType();
        // calcBitrate is given the fps, the encode type, the decoder type, 3, and the output size.
        long lVideoBitrate = ExportEngineUtils.calcBitrate(fps,
                encodeType, exportDecoderType, 3, outputResolution.width, outputResolution.height);

        // A positive customBitrate replaces the computed value. Otherwise the computed value is
        // scaled: 8,000,000 with a scale of 0.5 becomes 4,000,000.
        if (exportParams.customBitrate > 0) {
            lVideoBitrate = exportParams.customBitrate;
        } else {
            lVideoBitrate *= exportParams.videoBitrateScales;
        }
        QELogger.d(TAG, "calcVideoBitrate lVideoBitrate=" + lVideoBitrate
                + ";scale=" + exportParams.videoBitrateScales + "; encodeType=" + encodeType);

        String exportPath = tempExportFilePath;
        QRange qRange = buildExportRange(exportParams);

        // Preallocation is free space minus 512,000 bytes. In const-rate mode it is capped at
        // 0xFFFFFFFF minus 512000, which is 4,294,455,295.
        long lPreAllocDiskSize = freeSpace - 500 * 1024;
        if (isConstRateMode() && lPreAllocDiskSize > 0xFFFFFFFFL) {
            lPreAllocDiskSize = 0xFFFFFFFFL - 512000;
        }

        // The frame rate goes in scaled by 1000, so 30 fps becomes 30000.
        QProducerProperty prop = new QProducerProperty(exportOutFmt, exportDecoderType, exportCodecType, fps
                * 1000, (int) lVideoBitrate, lPreAllocDiskSize, exportPath, encodeType,
                qRange, 3, 40, null);
        prop.bConstRateOpen = constRateOpen;
        if (exportParams.customFps > 0) {
            prop.maxExpFps = fps;
        } else {
            // Without a custom fps, the maximum is 15 for GIF and 30 otherwise, even if
            // calStoryboardFps returned something else.
            prop.maxExpFps = exportParams.isGif ? 15 : 30;
        }

        // A keyframe interval of 0 is set only in key-frame mode when isFullKeyFrame is also set.
        if (isKeyFrameMode() && exportParams.isFullKeyFrame) {
            prop.mKeyframeInterval = 0;
        }

        result = producer.setProperty(24577, prop);
        if (result != 0) {
            QELogger.e(TAG, "startProducer setProperty PROP_PARAM fail:" + result);
            return result;
        }

        // The stream is opened only after the producer is initialised and configured. Activation
        // follows it.
        result = initSourceStream(storyboard, outputResolution);
        if (result != 0) {
            QELogger.e(TAG, "startProducer create QSteam fail:" + result);
            return result;
        }

        // WebP needs this stream config before the stream is activated.
        if (exportParams.isWebp) {
            sessionStream.setConfig(2147483734L, true);
        }

        result = producer.activeStream(sessionStream);
        if (result != 0) {
            QELogger.e(TAG, "startProducer mProducer.activeStream fail:" + result);
            return result;
        }

        // The expected file length is read after activation. Encoding starts only if free space is
        // strictly larger than it, and an exception from start is reported as 1.
        int expFileLen = (Integer) producer.getProperty(24579);
        if (freeSpace > expFileLen) {
            try {
                result = producer.start();
                if (result == 0) {
                    return 0;
                }

                QELogger.e(TAG, "startProducer mProducer.start fail:" + result);
                return result;
            } catch (Exception e) {
                QELogger.e(TAG, "startProducer exception:" + e.getMessage());
                e.printStackTrace();
                return 1;
            }
        }

        QELogger.e(TAG, "filepath=[" + exportFilePath + "]  startProducer fail, "
                + "freespace=" + FileUtils.formatSize(freeSpace)
                + ", disk not enough for expFileLen=" + FileUtils.formatSize(expFileLen));
        return 11;
    }

    public static IExportListener getListener(BaseExportManager instance) {
        return instance.listener;
    }

    public static QProducer getProducer(BaseExportManager instance) {
        return instance.producer;
    }

    /**
     * A zero result means encoding is running and the outcome will come through onSessionStatus.
     * On any failure, handleStop reports it and schedules destroy, which releases whatever
     * startProducer had already created.
     */
    public final int startExport(String filepath, VeMSize size, int encodeType) {
        int result = startProducer(filepath, size, encodeType);
        if (result != 0) {
            handleStop(result, "projectExportUtils.startProducer fail", true);
        }
        return result;
    }

    /**
     * Checks in order: a cancel stop code, then a nonzero status, then the success path. A
     * cancelled run therefore reports CANCEL even if an error status arrives with it.
     */
    public void handleStop(int status, String msg, boolean releaseAfter) {
        QELogger.e(TAG, "handleStop");
        if (stopped) {
            return;
        }
        stopped = true;
        int errorCode = status;
        // 9428996 is the value cancel stores in stopCode.
        if (stopCode == 9428996) {
            QELogger.e(TAG, "onExportCancel");
            ExportEvent cancelEvent = new ExportEvent(ExportStatus.CANCEL);
            notifyListener(cancelEvent);
        } else if (errorCode != 0) {
            QELogger.e(TAG, "onExportFailed fail:errCode=" + errorCode + ",errMsg" + msg);
            ExportEvent failEvent = new ExportEvent(ExportStatus.FAILED, errorCode, msg);
            notifyListener(failEvent);
        } else {
            // For a content-URI destination, success also requires PathUtils.isSamePath to match
            // the temp and destination paths. Otherwise FAILED is sent with code 4 and the temp
            // file size in the message.
            final boolean bTargetPathSDCard = PathUtils.isContentUri(exportFilePath);
            if (bTargetPathSDCard) {
                if (!PathUtils.isSamePath(tempExportFilePath, exportFilePath)) {
                    String errMsg = "filesize=" + FileUtils.getFileSize(tempExportFilePath) + ";mTempExportFilePath=" + tempExportFilePath
                            + ";mExportFilePath=" + exportFilePath;
                    QELogger.e(TAG, "_BaseExportManager onExportFailed");
                    ExportEvent failEvent = new ExportEvent(ExportStatus.FAILED,
                            4, errMsg);
                    notifyListener(failEvent);
                } else {
                    FileUtils.deleteFile(tempExportFilePath);
                    ExportEvent runningEvent = new ExportEvent(ExportStatus.RUNNING, 100);
                    notifyListener(runningEvent);

                    ExportEvent successEvent = new ExportEvent(ExportStatus.SUCCESS, exportFilePath);
                    notifyListener(successEvent);
                }
            } else {
                // For a file destination, any existing file is removed first, then the temp file
                // is renamed. If the rename fails it is copied, and if the copy also fails FAILED
                // is sent with code 4.
                if (FileUtils.fileExists(exportFilePath)) {
                    FileUtils.deleteFile(exportFilePath);
                }
                if (!FileUtils.renameFile(tempExportFilePath, exportFilePath)) {
                    if (!FileUtils.copyFile(tempExportFilePath, exportFilePath)) {
                        String errMsg = "filesize=" + FileUtils.getFileSize(tempExportFilePath) + ";mTempExportFilePath=" + tempExportFilePath
                                + ";mExportFilePath=" + exportFilePath;
                        QELogger.e(TAG, "_BaseExportManager onExportFailed");
                        ExportEvent failEvent = new ExportEvent(ExportStatus.FAILED,
                                4,
                                errMsg);
                        notifyListener(failEvent);
                    } else {
                        FileUtils.deleteFile(tempExportFilePath);
                        // Every success path sends RUNNING at 100 before SUCCESS, so listeners see
                        // a full progress bar before completion.
                        ExportEvent runningEvent = new ExportEvent(ExportStatus.RUNNING, 100);
                        notifyListener(runningEvent);

                        ExportEvent successEvent = new ExportEvent(ExportStatus.SUCCESS, exportFilePath);
                        notifyListener(successEvent);
                    }
                } else {
                    // After a rename the temp file no longer exists, so no delete is needed.
                    ExportEvent runningEvent = new ExportEvent(ExportStatus.RUNNING, 100);
                    notifyListener(runningEvent);

                    ExportEvent successEvent = new ExportEvent(ExportStatus.SUCCESS, exportFilePath);
                    notifyListener(successEvent);
                }
            }
        }

        // 最后释放本实例
        if (releaseAfter) {
            // destroy runs on the engine's background runner, and RELEASED is queued only after
            // destroy has returned.
            EngineAccess.getEngineConfig().runInBackground(new TaskDispatcher.Callback() {
                @Override
                public void invoke() {
                    destroyManager(BaseExportManager.this);
                    notifyListener(new ExportEvent(ExportStatus.RELEASED));
                }
            });
        }
    }

    /**
     * The listener is looked up when the callback runs. If it is null then, the event is dropped.
     * Each status calls exactly one listener method with the fields that status uses.
     */
    public void notifyListener(final ExportEvent event) {
        EngineAccess.getEngineConfig().postToMain(new TaskDispatcher.Callback() {
            @Override
            public void invoke() {
                if (null == getListener(BaseExportManager.this)) {
                    return;
                }
                switch (event.status) {
                    case SUCCESS:
                        getListener(BaseExportManager.this).onExportSuccess(event.resultPath);
                        break;
                    case RUNNING:
                        getListener(BaseExportManager.this).onExportRunning(event.progress);
                        break;
                    case FAILED:
                        getListener(BaseExportManager.this).onExportFailed(event.errorCode, event.errorMsg);
                        break;
                    case CANCEL:
                        getListener(BaseExportManager.this).onExportCancel();
                        break;
                    case RELEASED:
                        getListener(BaseExportManager.this).onProducerReleased();
                        break;
                    case READY:
                        getListener(BaseExportManager.this).onExportReady();
                        break;
                }
            }
        });
    }

    /**
     * 对画面比例一致、无旋转、位置为默认且未被跳过的剪辑重新应用效果
     */
    public void fixClipTransforms(QStoryboard storyboard) {
        // A null storyboard makes this a no-op.
        if (storyboard == null) {
            return;
        }
        List<ClipData> totalDataList = ClipUtils.getClips(storyboard);
        // The index is used both in the clip list and in storyboard.getClip, so the list must
        // follow the storyboard's clip order.
        for (int i = 0; i < totalDataList.size(); i++) {
            ClipData clipData = totalDataList.get(i);
            if (clipData == null) {
                continue;
            }
            VeMSize originSize = StoryboardThemeHelper.getStreamSize(storyboard);
            VeMSize destinationSize = clipData.getSourceSize();
            // Only 90 and 270 count as rotation, so clips at 0 or 180 can still qualify.
            boolean hasRotate = clipData.getRotateAngle() == 270 || clipData.getRotateAngle() == 90;
            if (isSameAspect(destinationSize, originSize) && !hasRotate
                    && isDefaultPosition(clipData.getClipPosInfo(), originSize)
                    && !isClipIgnored(clipData, i, storyboard)) {
                QClip qClip = storyboard.getClip(i);
                // Reapplies an effect with an empty path, null, and -10 to each qualifying clip.
                ClipEffectUtils.applyEffect(qClip, "", null, -10);
            }
        }
    }

    /**
     * Uses exact float equality: for a 1920x1080 stream the centre must be exactly (960.0, 540.0)
     * and both scales exactly 1.0, so any drift fails the test.
     */
    public boolean isDefaultPosition(ClipPosInfo clipPosInfo, VeMSize originSize) {
        return clipPosInfo.centerPosX == originSize.width / 2.0f
                && clipPosInfo.centerPosY == originSize.height / 2.0f
                && clipPosInfo.heightScale == 1.0f
                && clipPosInfo.widthScale == 1.0f;
    }

    public int getDecoderType() {
        // Returns 4 for hardware codecs on API 16 or later. Null params, software codec or an
        // older API give 2.
        if (exportParams != null && !exportParams.isSoftwareCodec && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return 4;
        }
        return 2;
    }

    public int getEncodeType() {
        // Returns 1024 for hardware codecs on API 18 or later, or whenever isH265First is set,
        // even with a software codec. Otherwise it returns 512.
        if (exportParams != null && !exportParams.isSoftwareCodec && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return 1024;
        }
        if (exportParams != null && exportParams.isH265First) {
            return 1024;
        }
        return 512;
    }

    /**
     * The four mode predicates test the same field, so at most one of them is true.
     */
    public boolean isPassThroughMode() {
        return exportType == 3;
    }

    public boolean isSingleFrameMode() {
        return exportType == 1;
    }

    public boolean isKeyFrameMode() {
        return exportType == 2;
    }

    public boolean isConstRateMode() {
        return exportType == 4;
    }

    /**
     * Reopens the once-only guard in handleStop so this instance can report another run.
     */
    public void resetStopped() {
        stopped = false;
    }

    /**
     * 取消导出
     *
     * @return 0：正常状态
     */
    @Override
    public synchronized int cancel() {
        // Only stores the stop code and queues the producer's cancel and stream deactivation in
        // the background. It returns 0 at once, and the CANCEL event arrives later through
        // handleStop.
        QELogger.e(TAG, "cancel");
        stopCode = 9428996;
        EngineAccess.getEngineConfig().runInBackground(new TaskDispatcher.Callback() {
            @Override
            public void invoke() {
                if (null != getProducer(BaseExportManager.this)) {
                    QELogger.e(TAG, "m_Producer.cancel enter");
                    getProducer(BaseExportManager.this).cancel();
                    getProducer(BaseExportManager.this).deactiveStream();
                }
            }
        });
        return 0;
    }

    @Override
    public synchronized int change2Back() {
        QELogger.e(TAG, "change2Back");
        int ret = 0;
        if (null != producer) {
            // Moving to the background sets CPU overload level 1. change2Fore sets 3 and also
            // resumes the producer.
            producer.setCPUOverloadLevel(1);
        }
        return ret;
    }

    @Override
    public synchronized int change2Fore() {
        QELogger.e(TAG, "change2Fore");
        int ret = 0;
        if (null != producer) {
            producer.setCPUOverloadLevel(3);
            ret = producer.resume();
        }
        return ret;
    }

    @Override
    public int onSessionStatus(QSessionState qSessionState) {
        // Percent uses integer division: current time 4500 of 9000 gives 50. A zero duration
        // leaves it at 0.
        int errCode = qSessionState.getErrorCode();
        int currPercent = 0;
        if (qSessionState.getDuration() != 0) {
            currPercent = (qSessionState.getCurrentTime() * 100) / qSessionState.getDuration();
        }
        QELogger.e(TAG, "export video onSessionStatus: state=" + qSessionState.getStatus()
                + ",errorCode" + errCode + ";currPercent=" + currPercent);
        // Status 1 sends READY, 4 finishes the run through handleStop, and 2 reports progress.
        if (qSessionState.getStatus() == 1) {
            ExportEvent readyEvent = new ExportEvent(ExportStatus.READY);
            notifyListener(readyEvent);
        } else if (qSessionState.getStatus() == 4) {
            lastPercent = currPercent;
            // A stored error takes precedence over this state's code. If both are 0, the OR of the
            // three error fields is used, so a clean finish reaches handleStop with 0 and takes
            // the success path.
            if (sessionErrorCode != 0) {
                errCode = sessionErrorCode;
            }
            if (errCode == 0) {
                errCode = collectErrorCode(qSessionState);
            }
            handleStop(errCode, "Error in engine export", true);
        } else if (qSessionState.getStatus() == 2) {
            // An error during running is remembered and answered with the same value cancel
            // stores, which stops the engine before the final state arrives.
            if (errCode != 0) {
                sessionErrorCode = errCode;
                return 9428996;
            }
            if (qSessionState.getStatus() == 0 && currPercent <= lastPercent) {
                return stopCode;
            }
            // Every running callback without an error sends a progress event and updates
            // lastPercent.
            lastPercent = currPercent;
            ExportEvent runningEvent = new ExportEvent(ExportStatus.RUNNING, currPercent);
            notifyListener(runningEvent);
        }

        // Returns 0 until cancel changes stopCode.
        return stopCode;
    }

    @Override
    public synchronized int pause() {
        QELogger.e(TAG, "pause");
        int ret = 0;
        if (null != producer) {
            // pause and resume forward to the producer and return 0 when there is none.
            ret = producer.pause();
        }
        return ret;
    }

    @Override
    public synchronized int resume() {
        QELogger.e(TAG, "resume");
        int ret = 0;
        if (null != producer) {
            ret = producer.resume();
        }
        return ret;
    }

    /**
     * Each constructor fills only the fields its status needs. The rest keep their defaults of 0
     * or null, and notifyListener reads only the fields that match the status.
     */
    public static class ExportEvent {
        public ExportStatus status;
        public int progress;

        public int errorCode;
        public String errorMsg;
        public String resultPath;

        public ExportEvent(ExportStatus status) {
            this.status = status;
        }

        public ExportEvent(ExportStatus status, int progress) {
            this.status = status;
            this.progress = progress;
        }

        public ExportEvent(ExportStatus status, int errorCode, String errorMsg) {
            this.status = status;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public ExportEvent(ExportStatus status, String resultPath) {
            this.status = status;
            this.resultPath = resultPath;
        }
    }

    /**
     * notifyListener maps each value to one listener method. READY and RUNNING come from
     * onSessionStatus, RELEASED comes after destroy, and the others come from handleStop.
     */
    public enum ExportStatus {
        READY,
        RUNNING,
        SUCCESS,
        FAILED,
        CANCEL,
        RELEASED
    }
}
