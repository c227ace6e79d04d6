package xiaoying.engine.producer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.base.QSessionStream;
import xiaoying.engine.base.SessionThread;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Stand-in for the engine's producer (exporter). No encoder is rebuilt: the output file is the
 * source files of the clips that fall in the export range, copied one after the other. It reports
 * ready (1), running (2, the time written so far) and stopped (4) to its listener, and stops early
 * when the listener returns non-zero or cancel is called. Property 24577 takes the settings and
 * 24579 gives the expected output size.
 */
public class QProducer {
    public static final int PROP_PRODUCER_PARAM = 24577;
    public static final int PROP_PRODUCER_EXPECTED_SIZE = 24579;
    private static final int STEP_MS = 1000;

    private final Map<Integer, Object> properties = new HashMap<>();
    private IQSessionStateListener listener;
    private QSessionStream stream;
    private volatile boolean cancelled;
    private volatile boolean paused;

    public int init(QEngine engine, IQSessionStateListener listener) {
        if (engine == null || listener == null) {
            return 2;
        }
        this.listener = listener;
        return 0;
    }

    public synchronized int setProperty(int id, Object value) {
        properties.put(id, value);
        return 0;
    }

    public synchronized Object getProperty(int id) {
        if (id == PROP_PRODUCER_EXPECTED_SIZE) {
            long size = 0;
            for (File file : sourceFiles()) {
                size += file.length();
            }
            return (int) Math.min(size, Integer.MAX_VALUE);
        }
        return properties.get(id);
    }

    public synchronized int activeStream(QSessionStream stream) {
        if (stream == null || stream.getStoryboard() == null) {
            return 2;
        }
        this.stream = stream;
        return 0;
    }

    public synchronized int deactiveStream() {
        stream = null;
        return 0;
    }

    private QRange range() {
        QProducerProperty param = (QProducerProperty) properties.get(PROP_PRODUCER_PARAM);
        QStoryboard storyboard = stream == null ? null : stream.getStoryboard();
        if (param != null && param.mRange != null) {
            return param.mRange;
        }
        return new QRange(0, storyboard == null ? 0 : storyboard.getDuration());
    }

    /**
     * The source files of the clips that overlap the export range, in play order.
     */
    private List<File> sourceFiles() {
        List<File> files = new ArrayList<>();
        QStoryboard storyboard = stream == null ? null : stream.getStoryboard();
        if (storyboard == null) {
            return files;
        }
        QRange range = range();
        int end = range.get(0) + range.get(1);
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            QRange clipRange = storyboard.getClipTimeRange(i);
            QMediaSource source = (QMediaSource) storyboard.getClip(i).getProperty(QClip.PROP_CLIP_SOURCE);
            boolean overlaps = clipRange.get(0) < end && clipRange.get(0) + clipRange.get(1) > range.get(0);
            if (overlaps && source != null && source.getSource() instanceof String) {
                File file = new File((String) source.getSource());
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    public synchronized int start() {
        final QProducerProperty param = (QProducerProperty) properties.get(PROP_PRODUCER_PARAM);
        if (stream == null || param == null || param.mDstFilePath == null) {
            return 2;
        }
        final List<File> files = sourceFiles();
        final QRange range = range();
        cancelled = false;
        SessionThread.run("producer", new Runnable() {
            @Override
            public void run() {
                int duration = range.get(1);
                int stop = listener.onSessionStatus(new QSessionState(1, 0, 0, duration));
                int error = 0;
                try (OutputStream out = new FileOutputStream(param.mDstFilePath)) {
                    for (File file : files) {
                        try (InputStream in = new FileInputStream(file)) {
                            byte[] buffer = new byte[64 * 1024];
                            int read;
                            while ((read = in.read(buffer)) > 0) {
                                out.write(buffer, 0, read);
                            }
                        }
                    }
                } catch (Exception e) {
                    error = 4;
                }
                for (int time = Math.min(STEP_MS, duration); error == 0 && stop == 0 && !cancelled;
                     time = Math.min(time + STEP_MS, duration)) {
                    while (paused && !cancelled) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    stop = listener.onSessionStatus(new QSessionState(2, 0, time, duration));
                    if (time >= duration) {
                        break;
                    }
                }
                if (error == 0 && (stop != 0 || cancelled)) {
                    new File(param.mDstFilePath).delete();
                    error = stop != 0 ? stop : 9428996;
                }
                listener.onSessionStatus(new QSessionState(4, error, error == 0 ? duration : 0, duration));
            }
        });
        return 0;
    }

    public int cancel() {
        cancelled = true;
        return 0;
    }

    public int pause() {
        paused = true;
        return 0;
    }

    public int resume() {
        paused = false;
        return 0;
    }

    public int setCPUOverloadLevel(int level) {
        return 0;
    }

    public int stop() {
        cancelled = true;
        return 0;
    }

    public synchronized int unInit() {
        stream = null;
        listener = null;
        return 0;
    }
}
