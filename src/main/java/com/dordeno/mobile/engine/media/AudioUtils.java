/*
 * Runs native engine jobs on media files: beat-point analysis, waveform extraction, transition
 * detection and onset lookup. Each async method fills a parameter object, registers an anonymous
 * callback, starts the native job and returns the engine's integer code; results arrive later
 * through the listener passed in. The callbacks turn engine status codes into onProgress/onFinish
 * or onDataProcessed calls. When a job ends, the native object is torn down (uninit or Release) on
 * a new thread rather than inside the callback itself. Waveform samples build up in one Vector per
 * extraction, and snapshots of it are posted to the main thread through the engine config.
 */
package com.dordeno.mobile.engine.media;

import android.text.TextUtils;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.task.TaskDispatcher;
import com.dordeno.mobile.engine.audio.AudioDotParam;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.listener.IAudioDataListener;
import com.dordeno.mobile.engine.listener.IAudioDotListener;
import com.dordeno.mobile.engine.listener.IClipDotListener;
import com.dordeno.mobile.engine.utils.MediaFileUtils;

import java.util.Vector;

import xiaoying.engine.audioanalyze.IAudioAnalyzeListener;
import xiaoying.engine.audioanalyze.QAudioAnalyze;
import xiaoying.engine.audioanalyze.QAudioAnalyzeCallBackData;
import xiaoying.engine.audioanalyze.QAudioAnalyzeParam;
import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.base.QTransitionDetectUtils;
import xiaoying.engine.base.QUtils;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.engine.base.pcm.QPCMECallbackData;
import xiaoying.engine.base.pcm.QPCMEDataFloat;
import xiaoying.engine.base.pcm.QPCMEListener;
import xiaoying.engine.base.pcm.QPCMEParam;
import xiaoying.engine.base.pcm.QPCMETurboSetting;
import xiaoying.engine.base.pcm.QPCMExtractor;

public class AudioUtils {

    /**
     * 分析音频节拍点
     */
    public static int analyzeAudioDot(final AudioDotParam param, final IAudioDotListener audioListener) {
        // The analyzer and its param are final because the anonymous callback below must reach
        // both, to read the output path and to uninit the analyzer when the job ends.
        final QAudioAnalyze audioAnalyze = new QAudioAnalyze();
        final QAudioAnalyzeParam analyzeParam = new QAudioAnalyzeParam();

        String strAudioFilePath = param.strAudioFilePath;
        analyzeParam.strAudioFilePath = strAudioFilePath;
        analyzeParam.strOutDataFilePath = param.strOutDataFilePath;
        analyzeParam.bNewBuild = param.bNewBuild;
        analyzeParam.bRepeatAudio = false;
        analyzeParam.nPos = param.nPos;
        // An nLen of -1 means "from nPos to the end of the file": a 60000 ms file with nPos 15000
        // gives nLen 45000. The resolved value is written back into the caller's param object.
        if (param.nLen == -1) {
            param.nLen = MediaFileUtils.getVideoInfo(strAudioFilePath).duration - param.nPos;
        }
        analyzeParam.nLen = param.nLen;
        analyzeParam.nDstAudioLen = param.nLen;

        // The analyzer reads its inner settings from a config file packaged in the app assets.
        analyzeParam.strInnerParamFilePath = "assets_android://engine/ini/dot/avconfig_ex.xml";

        // init returns the engine's start code at once; progress and completion only reach
        // audioListener through this callback.
        return audioAnalyze.init(analyzeParam, new IAudioAnalyzeListener() {
            @Override
            public int OnAnalyzingProcess(QAudioAnalyzeCallBackData data) {
                // Any nonzero err ends the job. The listener gets that code and the output path,
                // and uninit is handed to a new thread so it does not run inside the analyzer's
                // own callback. Teardown happens only inside the listener-present branch.
                if (data.err != 0) {
                    if (audioListener != null) {
                        audioListener.onFinish(data.err, analyzeParam.strOutDataFilePath);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                audioAnalyze.uninit();
                            }
                        }).start();
                    }
                    return 0;
                }
                int status = data.status;
                // Status 2 is treated as completion. data.err is always 0 here, because nonzero
                // errors returned above.
                if (status == 2) {
                    if (audioListener != null) {
                        audioListener.onFinish(data.err, analyzeParam.strOutDataFilePath);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                audioAnalyze.uninit();
                            }
                        }).start();
                    }
                } else if (status == 1) {
                    int curTimePos = data.curTimePos;
                    int totalTimeLen = data.totalTimeLen;
                    // A zero total length cannot give a percentage and would divide by zero. The
                    // job is reported as finished with code 2 instead.
                    if (totalTimeLen == 0) {
                        if (audioListener != null) {
                            audioListener.onFinish(2, analyzeParam.strOutDataFilePath);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    audioAnalyze.uninit();
                                }
                            }).start();
                        }
                    } else {
                        if (audioListener != null) {
                            // Integer percentage clamped to 0..100. For example, curTimePos 3000
                            // of totalTimeLen 12000 gives 25.
                            int calProgress = Math.max(0, Math.min(100, curTimePos * 100 / totalTimeLen));
                            audioListener.onProgress(calProgress);
                        }
                    }
                }
                return 0;
            }
        },null);
    }

    /**
     * 计算采样单元
     *
     * @param audioFile 音频文件地址
     * @return 采样单元，无法获取视频信息时返回 -1
     */
    private static int calculateSampleUnit(String audioFile) {
        // The unit is field index 11 of the media info divided by 40. The same divisor 40 appears
        // in the padding step of extractAudioWave.
        QVideoInfo videoInfo = QUtils.getVideoInfo(EngineAccess.getQEngine(), audioFile);
        if (videoInfo == null) {
            QELogger.e("QEAudioUtils", "calculateSampleUnit no videoInfo");
            // -1 is the sentinel that extractAudioWave turns into return code 4.
            return -1;
        }
        int sampleUnitDuration = videoInfo.get(11) / 40;

        return sampleUnitDuration;
    }

    /**
     * 提取音频的波形数据
     *
     * @param audioPath    音频文件地址
     * @param srcRange     提取的音频范围
     * @param dataListener 监听
     * @return 错误码
     */
    public static int extractAudioWave(String audioPath, VeRange srcRange, final IAudioDataListener dataListener) {
        QELogger.e("QEAudioUtils", "method extractAudioWave:audioPath = " + audioPath + ", srcRange=" + srcRange);
        // A null or empty path returns 2 before any engine call is made.
        if (TextUtils.isEmpty(audioPath)) {
            return 2;
        }
        int sampleUnitDuration = calculateSampleUnit(audioPath);
        if (sampleUnitDuration < 0) {
            return 4;
        }
        // Collects left-channel samples across every callback of this one extraction. Vector's
        // synchronized methods guard appends and snapshots, since callbacks may run off the main
        // thread.
        final Vector<Float> totalData = new Vector<>();

        final QPCMExtractor extractor = new QPCMExtractor();
        QPCMETurboSetting setting = buildTurboSetting(sampleUnitDuration);
        QPCMEParam param = buildPcmParam(srcRange, audioPath, setting, new QPCMEListener() {
            @Override
            public void onCallback(final QPCMECallbackData data) {
                // A null callback payload is ignored, so nothing is posted and stop is not
                // triggered.
                if (data == null) {
                    return;
                }
                final QPCMEDataFloat floatData = data.floatData;
                QELogger.d("QEAudioUtils", "new status=" + data.status + ", errCode=" + data.errCode
                        + ", dataType=" + data.dataType + ", processedlen=" + data.processedlen
                        + ", totalDuration=" + data.totalDuration
                        + ", floatData=" + (data.floatData != null ? data.floatData.left.length : 0)
                        + ", floatData maxAbsLeft=" + (data.floatData != null ? data.floatData.maxAbsLeft : 0.0f));
                // Status 2 delivers a chunk of left-channel floats, appended in arrival order.
                if (data.status == 2) {
                    if (floatData != null) {
                        for (int i = 0; i < floatData.left.length; i++) {
                            totalData.add(floatData.left[i]);
                        }
                    }
                } else if (data.status == 4) {
                    // pad with silence up to 40 points per second of the total duration
                    int expectPoints = data.totalDuration * 40 / 1000;
                    int currentPoints = totalData.size();
                    if (currentPoints < expectPoints) {
                        int deltaZeroPoints = expectPoints - currentPoints;
                        for (int i = 0; i < deltaZeroPoints; i++) {
                            totalData.add(0f);
                        }
                    }
                }
                QELogger.e("QEAudioUtils", "method extractAudioWave over, totalData=" + totalData.size());

                // toArray copies the samples, so the listener gets a cumulative snapshot
                // unaffected by later appends. A snapshot is posted after every non-null callback,
                // even one that added nothing.
                final Float[] floats = totalData.toArray(new Float[0]);
                EngineAccess.getEngineConfig().postToMain(new TaskDispatcher.Callback() {
                    @Override
                    public void invoke() {
                        if (dataListener != null) {
                            dataListener.onDataProcessed(data.processedlen, floats);
                        }
                    }
                });

                // Extraction stops on status 4, when processedlen reaches totalDuration, or on any
                // error code. stop is posted to the main thread instead of being called inside the
                // callback.
                if (data.status == 4 || data.processedlen == data.totalDuration || data.errCode != 0) {
                    EngineAccess.getEngineConfig().postToMain(new TaskDispatcher.Callback() {
                        @Override
                        public void invoke() {
                            extractor.stop();
                        }
                    });
                }
            }
        });

        // create must succeed before start. On failure, the engine code is returned and the
        // extractor is never started.
        int ret = extractor.create(EngineAccess.getQEngine(), param);
        if (ret != 0) {
            QELogger.e("QEAudioUtils", "QPCMExtractor create fail: errCode = " + ret);
            return ret;
        }
        // Returns the start code; samples arrive later through the listener.
        return extractor.start();
    }

    /**
     * 创建PCM提取参数
     *
     * @param srcRange      源文件范围
     * @param audioFile     音频文件
     * @param turboSetting  PCM提取模式
     * @param extractorListener 提取回调
     * @return PCM提取参数
     */
    private static QPCMEParam buildPcmParam(VeRange srcRange, String audioFile,
                                            QPCMETurboSetting turboSetting, QPCMEListener extractorListener) {
        QPCMEParam param = new QPCMEParam();
        param.audioFile = audioFile;
        param.dataType = 2;
        // srcRange is dereferenced directly, so a null range throws NullPointerException here.
        param.startPos = srcRange.getPosition();
        param.len = srcRange.getTimeLength();
        // Only the left channel is requested, which matches the callback reading only
        // floatData.left.
        param.needLeft = true;
        param.needRight = false;
        param.turboSetting = turboSetting;
        param.listener = extractorListener;

        return param;
    }

    /**
     * 创建PCM提取加速设置
     *
     * @param extractUnit  采样单元
     * @return 加速设置
     */
    private static QPCMETurboSetting buildTurboSetting(int extractUnit){
        QPCMETurboSetting turboSetting = new QPCMETurboSetting();
        // extractUnit comes from calculateSampleUnit and is always non-negative here, because
        // extractAudioWave returns early on -1.
        turboSetting.extractUnit = extractUnit;
        turboSetting.callOffBipolar = true;
        return turboSetting;
    }

    /**
     * 检测转场点
     *
     * @param filePath 文件路径
     *
     * @return 错误码
     */
    public static int detectTransitions(String filePath, final IClipDotListener clipListener) {
        final QTransitionDetectUtils detector = new QTransitionDetectUtils();
        // If Create fails, its code is returned before any callback is set or detection started.
        int errorCode = detector.Create(EngineAccess.getQEngine(), 0);
        if(errorCode != 0){
            return errorCode;
        }

        detector.SetCallback(new IQSessionStateListener() {
            // Both fields live in this one callback instance and persist across its calls.
            // volatile makes writes from one callback thread visible to later calls.
            volatile int lastProgress = 0;
            volatile int pendingError = 0;

            @Override
            public int onSessionStatus(QSessionState state) {
                int curError = state.getErrorCode();
                int progress = 0;
                // A zero duration leaves progress at 0. Otherwise, for example, 4500 of 9000 gives
                // 50.
                if(state.getDuration() != 0){
                    progress = state.getCurrentTime() * 100 / state.getDuration();
                }
                // Status 4 is completion. The reported error is the pending error from an earlier
                // status-2 call if one exists, otherwise the state's own code, and if that is 0,
                // the OR of the audio-process, video-decode and video-process errors.
                if(state.getStatus() == 4){
                    lastProgress = progress;
                    if (pendingError != 0) {
                        curError = pendingError;
                    }
                    if (curError == 0) {
                        curError = state.aPrcErr | state.vDecErr | state.vPrcErr;
                    }
                    if(clipListener != null){
                        int[] result = null;
                        // Any Throwable from GetResult is swallowed, so onFinish still fires, with
                        // a null result.
                        try {
                            result = detector.GetResult();
                        }catch (Throwable t){
                        }
                        clipListener.onFinish(curError, result);
                    }
                    // Release runs on a new thread whether or not a listener was given.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            detector.Release();
                        }
                    }).start();
                }else if(state.getStatus() == 2){
                    // An error during status 2 is kept for the final report, and 9428996 is
                    // returned to the engine instead of 0.
                    boolean hasError = curError != 0;
                    if (hasError) {
                        pendingError = curError;
                        return 9428996;
                    }
                    // Progress only moves forward, so the listener never sees it drop.
                    if (progress > lastProgress) {
                        lastProgress = progress;
                    }
                    if(clipListener != null){
                        clipListener.onProgress(lastProgress);
                    }
                }
                return 0;
            }
        });
        // Returns the engine's start code; results arrive through the callback above.
        errorCode = detector.DetectTransition(filePath, 0,-1);
        return errorCode;
    }

    public static float[] getOnsetDetectResult(String audioPath, VeRange range) {
        // Runs synchronously and returns the engine's float array. A null range is passed as
        // QRange(0, -1).
        return QAudioAnalyze.getOnsetDetectResult(audioPath, range == null ? new QRange(0, -1) : new QRange(range.getPosition(), range.getTimeLength()));
    }


}
