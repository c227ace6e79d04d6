package xiaoying.engine.base.pcm;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.SessionThread;

/**
 * Stand-in for the engine's wave extractor: from a 16-bit PCM WAV file it sends, per unit of
 * extractUnit ms in the range, the largest absolute sample (the absolute value when
 * callOffBipolar is set), in chunks of one second, then a final status 4.
 */
public class QPCMExtractor {
    private QPCMEParam param;
    private WavData wav;
    private volatile boolean stopped;

    /**
     * Returns 2 without a listener or a unit, 4 when the file is not a readable WAV file.
     */
    public int create(QEngine engine, QPCMEParam param) {
        if (param == null || param.listener == null || param.turboSetting == null
                || param.turboSetting.extractUnit <= 0) {
            return 2;
        }
        wav = WavData.read(param.audioFile);
        if (wav == null) {
            return 4;
        }
        this.param = param;
        return 0;
    }

    public int start() {
        if (param == null) {
            return 2;
        }
        SessionThread.run("pcm", new Runnable() {
            @Override
            public void run() {
                int unit = param.turboSetting.extractUnit;
                int total = param.len > 0 ? Math.min(param.len, wav.durationMs() - param.startPos) : wav.durationMs() - param.startPos;
                total = Math.max(total, 0);
                int processed = 0;
                while (processed < total && !stopped) {
                    int chunkEnd = Math.min(processed + 1000, total);
                    int count = (chunkEnd - processed + unit - 1) / unit;
                    QPCMEDataFloat data = new QPCMEDataFloat();
                    data.left = new float[count];
                    for (int i = 0; i < count; i++) {
                        int from = (int) ((long) (param.startPos + processed + i * unit) * wav.sampleRate / 1000);
                        int to = (int) Math.min(wav.left.length, (long) (param.startPos + processed + (i + 1) * unit) * wav.sampleRate / 1000);
                        float peak = 0;
                        for (int s = from; s < to; s++) {
                            if (Math.abs(wav.left[s]) > Math.abs(peak)) {
                                peak = wav.left[s];
                            }
                        }
                        data.left[i] = param.turboSetting.callOffBipolar ? Math.abs(peak) : peak;
                        data.maxAbsLeft = Math.max(data.maxAbsLeft, Math.abs(peak));
                    }
                    processed = chunkEnd;
                    param.listener.onCallback(report(2, processed, total, data));
                }
                param.listener.onCallback(report(4, processed, total, null));
            }
        });
        return 0;
    }

    private QPCMECallbackData report(int status, int processed, int total, QPCMEDataFloat data) {
        QPCMECallbackData callbackData = new QPCMECallbackData();
        callbackData.status = status;
        callbackData.dataType = param.dataType;
        callbackData.processedlen = processed;
        callbackData.totalDuration = total;
        callbackData.floatData = data;
        return callbackData;
    }

    public int stop() {
        stopped = true;
        return 0;
    }
}
