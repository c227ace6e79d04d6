package xiaoying.engine.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.QDisplayContext;
import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.base.QSessionStream;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.engine.base.SessionThread;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.utils.QBitmap;

/**
 * Stand-in for the engine's player. It draws nothing; it keeps a play position over the active
 * stream's storyboard, advances it in real time while playing, and reports ready, playing, paused
 * and stopped to its listener from its own thread. Property 32769 is the play range.
 */
public class QPlayer {
    public static final int PROP_PLAYER_RANGE = 32769;
    private static final int TICK_MS = 40;

    private final Map<Integer, Object> properties = new HashMap<>();
    private final Set<QEffect> lockedEffects = new HashSet<>();
    private IQSessionStateListener listener;
    private QSessionStream stream;
    private QDisplayContext displayContext;
    private volatile int state = 0;
    private volatile int currentTime = 0;
    private volatile Thread ticker;

    public int init(QEngine engine, IQSessionStateListener listener) {
        if (engine == null || listener == null) {
            return 2;
        }
        this.listener = listener;
        return 0;
    }

    public synchronized int unInit() {
        stopTicker();
        stream = null;
        state = 0;
        return 0;
    }

    public int setDisplayContext(QDisplayContext displayContext) {
        this.displayContext = displayContext;
        return 0;
    }

    public int activeStream(QSessionStream stream, int decodeMode, boolean reserved) {
        if (stream == null || stream.getStoryboard() == null || listener == null) {
            return 2;
        }
        synchronized (this) {
            this.stream = stream;
            currentTime = 0;
            state = 1;
        }
        report(1);
        return 0;
    }

    public synchronized int deactiveStream() {
        stopTicker();
        stream = null;
        return 0;
    }

    private int duration() {
        QSessionStream current = stream;
        return current == null || current.getStoryboard() == null ? 0 : current.getStoryboard().getDuration();
    }

    public synchronized int setProperty(int id, Object value) {
        if (id == PROP_PLAYER_RANGE) {
            QRange range = (QRange) value;
            if (range == null || range.get(0) < 0 || range.get(1) < 0) {
                return 2;
            }
        }
        properties.put(id, value);
        return 0;
    }

    /**
     * The play range defaults to the whole stream.
     */
    public synchronized Object getProperty(int id) {
        if (id == PROP_PLAYER_RANGE && !properties.containsKey(id)) {
            return stream == null ? null : new QRange(0, duration());
        }
        return properties.get(id);
    }

    public synchronized Object getState() {
        QVideoInfo info = new QVideoInfo();
        info.set(QVideoInfo.VIDEO_DURATION, duration());
        return new QPlayerState(state, currentTime, info);
    }

    private int rangeEnd() {
        QRange range = (QRange) getProperty(PROP_PLAYER_RANGE);
        if (range == null) {
            return duration();
        }
        return range.get(1) > 0 ? Math.min(duration(), range.get(0) + range.get(1)) : duration();
    }

    public synchronized int play() {
        if (stream == null) {
            return 2;
        }
        if (state == 2) {
            return 0;
        }
        state = 2;
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (ticker == Thread.currentThread()) {
                    int end = rangeEnd();
                    currentTime = Math.min(currentTime + TICK_MS, end);
                    if (currentTime >= end) {
                        state = 4;
                        ticker = null;
                        listener.onSessionStatus(new QSessionState(4, 0, currentTime, duration()));
                        return;
                    }
                    listener.onSessionStatus(new QSessionState(2, 0, currentTime, duration()));
                    try {
                        Thread.sleep(TICK_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "QEngine-player");
        thread.setDaemon(true);
        ticker = thread;
        thread.start();
        return 0;
    }

    private void stopTicker() {
        Thread thread = ticker;
        ticker = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public synchronized int pause() {
        if (stream == null) {
            return 2;
        }
        stopTicker();
        state = 3;
        report(3);
        return 0;
    }

    public synchronized int seekTo(int time) {
        if (stream == null) {
            return 2;
        }
        currentTime = Math.max(0, Math.min(time, duration()));
        if (state != 2) {
            state = 3;
            report(3);
        }
        return 0;
    }

    private void report(final int status) {
        final int time = currentTime;
        final int duration = duration();
        SessionThread.run("player", new Runnable() {
            @Override
            public void run() {
                listener.onSessionStatus(new QSessionState(status, 0, time, duration));
            }
        });
    }

    public int setVolume(int volume) {
        return volume < 0 || volume > 100 ? 2 : 0;
    }

    public int disableDisplay(boolean disable) {
        return 0;
    }

    public int displayRefresh() {
        return stream == null ? 2 : 0;
    }

    /**
     * The stand-in reads the storyboard live, so a refresh only checks that a stream is active.
     */
    public int refreshStream(QClip clip, int operateType, QEffect effect) {
        return stream == null ? 2 : 0;
    }

    public synchronized int lockStuffUnderEffect(QEffect effect) {
        lockedEffects.add(effect);
        return 0;
    }

    public synchronized int unlockStuffUnderEffect(QEffect effect) {
        lockedEffects.remove(effect);
        return 0;
    }

    /**
     * Draws the effect's picture (its source image file) into the bitmap; 4 when it has none.
     */
    public int getCurEffectFrame(QEffect effect, int flag, QBitmap bitmap) {
        if (effect == null || bitmap == null) {
            return 2;
        }
        Object source = effect.getProperty(QEffect.PROP_EFFECT_SOURCE);
        Bitmap picture = source instanceof String ? BitmapFactory.decodeFile((String) source) : null;
        if (picture == null) {
            return 4;
        }
        new Canvas(bitmap.getBitmap()).drawBitmap(picture, null,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        return 0;
    }
}
