package xiaoying.engine.base;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.QEngine;

/**
 * Stand-in for the engine's scene-cut detection: it samples a frame every 500 ms with the
 * platform's MediaMetadataRetriever and marks a cut where the mean brightness jumps by more than a
 * quarter of the range. Reports running (2) and stopped (4) to the callback.
 */
public class QTransitionDetectUtils {
    private static final int STEP_MS = 500;
    private IQSessionStateListener callback;
    private volatile int[] result;

    public int Create(QEngine engine, int flag) {
        return engine == null ? 2 : 0;
    }

    public int SetCallback(IQSessionStateListener listener) {
        callback = listener;
        return 0;
    }

    public int DetectTransition(final String path, final int start, final int length) {
        final QVideoInfo info = QUtils.getVideoInfo(null, path);
        if (callback == null || info == null || info.get(QVideoInfo.VIDEO_DURATION) <= 0) {
            return 2;
        }
        SessionThread.run("transitionDetect", new Runnable() {
            @Override
            public void run() {
                int end = length < 0 ? info.get(QVideoInfo.VIDEO_DURATION) : Math.min(start + length, info.get(QVideoInfo.VIDEO_DURATION));
                List<Integer> cuts = new ArrayList<>();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                int error = 0;
                try {
                    retriever.setDataSource(path);
                    float previous = -1;
                    for (int time = start; time < end; time += STEP_MS) {
                        float brightness = brightness(retriever.getFrameAtTime(time * 1000L));
                        if (previous >= 0 && brightness >= 0 && Math.abs(brightness - previous) > 64) {
                            cuts.add(time);
                        }
                        previous = brightness;
                        if (callback.onSessionStatus(new QSessionState(2, 0, time - start, end - start)) != 0) {
                            break;
                        }
                    }
                } catch (RuntimeException e) {
                    error = 4;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                int[] found = new int[cuts.size()];
                for (int i = 0; i < found.length; i++) {
                    found[i] = cuts.get(i);
                }
                result = found;
                callback.onSessionStatus(new QSessionState(4, error, end - start, end - start));
            }
        });
        return 0;
    }

    private static float brightness(Bitmap frame) {
        if (frame == null) {
            return -1;
        }
        Bitmap small = Bitmap.createScaledBitmap(frame, 16, 16, true);
        long sum = 0;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int pixel = small.getPixel(x, y);
                sum += ((pixel >> 16) & 0xff) + ((pixel >> 8) & 0xff) + (pixel & 0xff);
            }
        }
        return sum / (16f * 16f * 3f);
    }

    public int[] GetResult() {
        return result;
    }

    public int Release() {
        callback = null;
        return 0;
    }
}
