package xiaoying.engine.storyboard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.base.SessionThread;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

/**
 * Stand-in for the engine's storyboard: the clips in play order, a data clip that holds the
 * storyboard's own effects, and its settings (kept as properties). A clip starts where the one
 * before it ends, less the transition between them, so the duration is the sum of the clip
 * lengths less the transitions. Projects are saved and loaded as files of this data.
 */
public class QStoryboard {
    public static final int PROP_STORYBOARD_STREAM_SIZE = 16400;
    public static final int PROP_STORYBOARD_THEME_PATH = 16401;
    public static final int PROP_STORYBOARD_COVER = 16402;
    public static final int PROP_STORYBOARD_BACK_COVER = 16403;

    /**
     * 9428997: a template is missing; 9428999: a clip's source file is missing.
     */
    public static final int ERR_TEMPLATE_MISSING = 9428997;
    public static final int ERR_CLIP_SOURCE_LOST = 9428999;
    private static final String PROJECT_MAGIC = "QEStandInProject1";

    private Data data = new Data();
    private transient QEngine engine;
    private volatile IQThemeOperationListener themeOperationListener;

    private static class Data implements Serializable {
        ArrayList<QClip> clips = new ArrayList<>();
        QClip dataClip = new QClip();
        HashMap<Integer, Object> properties = new HashMap<>();
    }

    public int init(QEngine engine, IQSessionStateListener listener) {
        if (engine == null) {
            return 2;
        }
        this.engine = engine;
        return 0;
    }

    public QEngine getEngine() {
        return engine;
    }

    public synchronized int unInit() {
        data = new Data();
        return 0;
    }

    /**
     * Copies clips, effects and settings into dest, which shares nothing with this storyboard.
     */
    public synchronized int duplicate(QStoryboard dest) {
        if (dest == null) {
            return 2;
        }
        Data copy = QEffect.copyOf(data);
        synchronized (dest) {
            dest.data = copy;
            if (dest.engine == null) {
                dest.engine = engine;
            }
        }
        return 0;
    }

    public synchronized int getClipCount() {
        return data.clips.size();
    }

    public synchronized QClip getClip(int index) {
        return index >= 0 && index < data.clips.size() ? data.clips.get(index) : null;
    }

    public synchronized QClip getDataClip() {
        return data.dataClip;
    }

    public synchronized int insertClip(QClip clip, int index) {
        if (clip == null || index < 0 || index > data.clips.size()) {
            return 2;
        }
        data.clips.add(index, clip);
        return 0;
    }

    public synchronized int removeClip(QClip clip) {
        return data.clips.remove(clip) ? 0 : 2;
    }

    public synchronized int moveClip(QClip clip, int index) {
        if (!data.clips.contains(clip) || index < 0 || index >= data.clips.size()) {
            return 2;
        }
        data.clips.remove(clip);
        data.clips.add(index, clip);
        return 0;
    }

    public synchronized int setProperty(int id, Object value) {
        if (value == null) {
            data.properties.remove(id);
        } else {
            data.properties.put(id, value);
        }
        return 0;
    }

    public synchronized Object getProperty(int id) {
        return data.properties.get(id);
    }

    /**
     * The transition after clip index, at most as long as either clip next to it.
     */
    private int transitionLength(int index) {
        if (index < 0 || index + 1 >= data.clips.size()) {
            return 0;
        }
        Integer length = (Integer) data.clips.get(index).getProperty(QClip.PROP_CLIP_TRANSITION_DURATION);
        if (length == null || length <= 0) {
            return 0;
        }
        return Math.min(length, Math.min(data.clips.get(index).getDuration(), data.clips.get(index + 1).getDuration()));
    }

    private int clipStart(int index) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += data.clips.get(i).getDuration() - transitionLength(i);
        }
        return start;
    }

    public synchronized int getDuration() {
        int count = data.clips.size();
        return count == 0 ? 0 : clipStart(count - 1) + data.clips.get(count - 1).getDuration();
    }

    public synchronized QRange getClipTimeRange(int index) {
        if (index < 0 || index >= data.clips.size()) {
            return null;
        }
        return new QRange(clipStart(index), data.clips.get(index).getDuration());
    }

    public synchronized QRange getTransitionTimeRange(int index) {
        int length = transitionLength(index);
        return length <= 0 ? null : new QRange(clipStart(index + 1), length);
    }

    /**
     * Writes the project file on the engine thread, then reports status 4.
     */
    public int saveProject(final String path, final IQSessionStateListener listener) {
        if (path == null || listener == null) {
            return 2;
        }
        final Data snapshot;
        synchronized (this) {
            snapshot = QEffect.copyOf(data);
        }
        SessionThread.runWhenCallerWaits("saveProject", new Runnable() {
            @Override
            public void run() {
                int error = 0;
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
                    out.writeUTF(PROJECT_MAGIC);
                    out.writeObject(snapshot);
                } catch (Exception e) {
                    error = 4;
                }
                listener.onSessionStatus(new QSessionState(4, error, 0, 0));
            }
        });
        return 0;
    }

    /**
     * Reads a project file on the engine thread, reports a clip whose source file is gone with
     * ERR_CLIP_SOURCE_LOST, then reports status 4. A missing file is refused at once.
     */
    public int loadProject(final String path, final IQSessionStateListener listener) {
        if (path == null || listener == null || !new File(path).isFile()) {
            return 2;
        }
        SessionThread.runWhenCallerWaits("loadProject", new Runnable() {
            @Override
            public void run() {
                int error = 0;
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
                    if (!PROJECT_MAGIC.equals(in.readUTF())) {
                        throw new IllegalStateException("not a project file");
                    }
                    Data loaded = (Data) in.readObject();
                    synchronized (QStoryboard.this) {
                        data = loaded;
                    }
                    for (QClip clip : loaded.clips) {
                        QMediaSource source = (QMediaSource) clip.getProperty(QClip.PROP_CLIP_SOURCE);
                        if (source != null && source.getSource() instanceof String
                                && !new File((String) source.getSource()).exists()) {
                            error = ERR_CLIP_SOURCE_LOST;
                        }
                    }
                } catch (Exception e) {
                    error = 4;
                }
                listener.onSessionStatus(new QSessionState(4, error, 0, getDuration()));
            }
        });
        return 0;
    }

    public void setThemeOperationListener(IQThemeOperationListener listener) {
        this.themeOperationListener = listener;
    }

    /**
     * Records the theme file the storyboard uses. The stand-in cannot read a theme's contents, so
     * it adds no theme operations; a theme file that cannot be found ends with
     * ERR_TEMPLATE_MISSING.
     */
    public int applyTheme(final String path, final IQSessionStateListener listener) {
        if (path == null || listener == null) {
            return 2;
        }
        SessionThread.run("applyTheme", new Runnable() {
            @Override
            public void run() {
                int error = 0;
                if (QStyle.templateExists(engine, path)) {
                    setProperty(PROP_STORYBOARD_THEME_PATH, path);
                } else {
                    error = ERR_TEMPLATE_MISSING;
                }
                listener.onSessionStatus(new QSessionState(4, error, 0, getDuration()));
            }
        });
        return 0;
    }
}
