package xiaoying.engine.audioanalyze;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.base.QRange;
import xiaoying.engine.base.SessionThread;
import xiaoying.engine.base.pcm.WavData;

/**
 * Stand-in for the engine's beat ("dot") analysis of a 16-bit PCM WAV file: an onset is a 50 ms
 * window whose energy is at least twice that of the window before it and above a floor. The onset
 * times (ms) are written one a line to the output file, which getOnsetDetectResult reads back.
 */
public class QAudioAnalyze {
    private static final int WINDOW_MS = 50;
    private volatile boolean stopped;

    public int init(final QAudioAnalyzeParam param, final IAudioAnalyzeListener listener, Object reserved) {
        if (param == null || listener == null || param.strOutDataFilePath == null) {
            return 2;
        }
        final WavData wav = WavData.read(param.strAudioFilePath);
        if (wav == null) {
            return 4;
        }
        SessionThread.run("audioAnalyze", new Runnable() {
            @Override
            public void run() {
                int total = param.nLen > 0 ? param.nLen : wav.durationMs() - param.nPos;
                List<Integer> onsets = new ArrayList<>();
                double previous = 0;
                for (int time = 0; time + WINDOW_MS <= total && !stopped; time += WINDOW_MS) {
                    int from = (int) ((long) (param.nPos + time) * wav.sampleRate / 1000);
                    int to = (int) Math.min(wav.left.length, (long) (param.nPos + time + WINDOW_MS) * wav.sampleRate / 1000);
                    double energy = 0;
                    for (int s = from; s < to; s++) {
                        energy += wav.left[s] * wav.left[s];
                    }
                    energy /= Math.max(1, to - from);
                    if (energy > 0.001 && energy >= 2 * previous) {
                        onsets.add(param.nPos + time);
                    }
                    previous = energy;
                    if (time % 1000 == 0) {
                        listener.OnAnalyzingProcess(report(1, 0, time, total));
                    }
                }
                int err = 0;
                try (FileWriter out = new FileWriter(param.strOutDataFilePath)) {
                    for (int onset : onsets) {
                        out.write(onset + "\n");
                    }
                } catch (Exception e) {
                    err = 4;
                }
                listener.OnAnalyzingProcess(report(2, err, total, total));
            }
        });
        return 0;
    }

    private static QAudioAnalyzeCallBackData report(int status, int err, int time, int total) {
        QAudioAnalyzeCallBackData data = new QAudioAnalyzeCallBackData();
        data.status = status;
        data.err = err;
        data.curTimePos = time;
        data.totalTimeLen = total;
        return data;
    }

    public int uninit() {
        stopped = true;
        return 0;
    }

    /**
     * The onset times of a beat file within the range (a length of -1 means to the end), in
     * seconds from the start of the range.
     */
    public static float[] getOnsetDetectResult(String dotFilePath, QRange range) {
        List<Float> result = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new FileReader(dotFilePath))) {
            String line;
            while ((line = in.readLine()) != null) {
                int time = Integer.parseInt(line.trim());
                boolean inRange = time >= range.get(0) && (range.get(1) < 0 || time < range.get(0) + range.get(1));
                if (inRange) {
                    result.add((time - range.get(0)) / 1000f);
                }
            }
        } catch (Exception e) {
            return null;
        }
        float[] onsets = new float[result.size()];
        for (int i = 0; i < onsets.length; i++) {
            onsets[i] = result.get(i);
        }
        return onsets;
    }
}
