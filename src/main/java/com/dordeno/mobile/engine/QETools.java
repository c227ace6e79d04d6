/*
 * Static helpers that each run one engine job without an open project. Audio beat analysis, clip
 * transition detection and waveform extraction delegate to AudioUtils. The three export-style jobs
 * (convert, direct audio, reverse) each build a ProjectExporter around the caller's listener. They
 * return that exporter as the controller when it reports 0, and otherwise log the code and return
 * null. createPicSegMask runs the segmentation utility on one image, and none of these methods
 * calls EngineCore.checkInit.
 */
package com.dordeno.mobile.engine;

import android.graphics.Bitmap;

import com.dordeno.mobile.engine.audio.AudioDotParam;
import com.dordeno.mobile.engine.media.AudioUtils;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.export.IExportController;
import com.dordeno.mobile.engine.export.IExportListener;
import com.dordeno.mobile.engine.export.ProjectExporter;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.listener.IAudioDataListener;
import com.dordeno.mobile.engine.listener.IAudioDotListener;
import com.dordeno.mobile.engine.listener.IClipDotListener;
import com.dordeno.mobile.engine.model.export.ExportParams;

import xiaoying.engine.base.QSegmentUtils;
import xiaoying.utils.QBitmap;

/**
 * QE 工具类，主要有：
 * 1.创建 Seg 用的 Mask.
 * 2.分析音频的 "卡点".
 * 3.分析视频的转场信息.
 * 4.单视频的"倒放" 功能.
 * 5.单视频的预处理功能.
 * 6.已经预处理的结果,再做只做"倒放"的处理.
 * 7.音频获取基础的波形数据.
 * 8.音频根据对比阈值获取"卡点"信息.
 */
@Keep
public class QETools {

    private static final String TAG = "QETools";

    /**
     * 分析音频的卡点.
     *
     * @param params   主要构造音频的卡点信息.
     * @param listener 保存回调
     */
    public static int analyzeAudioDots(AudioDotParam params, IAudioDotListener listener) {
        return AudioUtils.analyzeAudioDot(params, listener);
    }

    /**
     * 分析视频的转场.
     */
    public static int analyzeClipDots(String videoPath, IClipDotListener listener) {
        return AudioUtils.detectTransitions(videoPath, listener);
    }

    /**
     * 根据调用返回的 Dot File，计算总的卡点的信息.
     *
     * @param dotFilePath 调用 {@link #analyzeAudioDots(AudioDotParam, IAudioDotListener)} 返回的 File
     * @param range       分析音频的范围
     */
    public static float[] analyzeDotFile(String dotFilePath, VeRange range) {
        // Reads the dot file written by analyzeAudioDots and returns AudioUtils' onset results for
        // the given range.
        return AudioUtils.getOnsetDetectResult(dotFilePath, range);
    }

    /**
     * 工具-视频转换(预处理).
     */
    public static IExportController convertVideo(String destPath, ExportParams params, IExportListener listener) {
        // A fresh exporter per call, so each returned controller drives exactly one job; a
        // non-zero start code gives null, leaving the caller no controller for that job.
        ProjectExporter exporter = new ProjectExporter(listener);
        int iRet = exporter.convertVideo(destPath, params);
        if (iRet != 0) {
            QELogger.e(TAG, "convertVideo fail, iRes = " + iRet);
            return null;
        } else {
            return exporter;
        }
    }

    /**
     * 利用 Seg 库生成 Mask.
     *
     * @param path 需要抠图的图片
     * @return 返回抠图的结果
     */
    public static Bitmap createPicSegMask(String path) {
        // A new segmentation object per call; the finally block destroys it on every path,
        // including the early returns, and swallows errors from Destroy.
        QSegmentUtils segmentUtils = new QSegmentUtils();
        try {
            QBitmap qBitmap;
            // A non-zero Create result means the utility did not start, so null is returned before
            // any mask is requested.
            if (segmentUtils.Create(EngineAccess.getQEngine(), EngineAccess.getContext(), "") != 0) {
                return null;
            }
            qBitmap = segmentUtils.GetMaskByBMPByImgPath(path, 0);
            // Null here means no mask was produced for this image.
            if (qBitmap == null) {
                return null;
            }
            return qBitmap.getBitmap();
        } catch (Throwable throwable) {
        } finally {
            try {
                segmentUtils.Destroy();
            } catch (Throwable throwable) {
            }
        }
        // Reached only when something above threw, since every other path returns inside the try.
        return null;
    }

    /**
     * 音频直接导出,并不会做处理
     *
     * @param destPath 音频文件路径
     * @param params   用来构建导出视频信息
     */
    public static IExportController directAudio(String destPath, ExportParams params, IExportListener listener) {
        // Same pattern as convertVideo: the exporter is returned only when directAudio reports 0.
        ProjectExporter exporter = new ProjectExporter(listener);
        int iRet = exporter.directAudio(destPath, params);
        if (iRet != 0) {
            QELogger.e(TAG, "directAudio fail, iRes = " + iRet);
            return null;
        } else {
            return exporter;
        }
    }

    /**
     * 提取 range 内音频的波形数据.
     */
    public static int extractAudioWave(String filePath, VeRange veRange, IAudioDataListener listener) {
        return AudioUtils.extractAudioWave(filePath, veRange, listener);
    }

    /**
     * 工具-倒放视频(预处理).
     */
    public static IExportController reverseFile(String destPath, ExportParams params, IExportListener listener) {
        // Same pattern again for reversal: a non-zero code is logged along with the operation name
        // and null is returned.
        ProjectExporter exporter = new ProjectExporter(listener);
        int iRet = exporter.reverseFile(destPath, params);
        if (iRet != 0) {
            QELogger.e(TAG, "reverseFile fail, iRes = " + iRet);
            return null;
        } else {
            return exporter;
        }
    }
}
