package xiaoying.engine.slideshowsession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.base.SessionThread;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.IQThemeOperationListener;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QSize;

/**
 * Stand-in for the engine's slide-show session: a theme and a list of source files from which it
 * makes a storyboard with one clip per source. The sources and the theme are kept in the
 * storyboard, so saving and loading it keeps them.
 */
public class QSlideShowSession {
    public static final int PROP_SLIDE_SOURCES = 16420;
    public static final int PROP_SLIDE_THEME_ID = 16421;

    private QEngine engine;
    private QStoryboard storyboard;
    private final Map<Integer, Object> properties = new HashMap<>();
    private final ArrayList<String> sources = new ArrayList<>();
    private long themeId;

    public int init(QEngine engine, IQSessionStateListener listener) {
        if (engine == null) {
            return 2;
        }
        this.engine = engine;
        storyboard = new QStoryboard();
        return storyboard.init(engine, listener);
    }

    public int unInit() {
        if (storyboard != null) {
            storyboard.unInit();
        }
        storyboard = null;
        return 0;
    }

    public int setProperty(int id, Object value) {
        properties.put(id, value);
        return 0;
    }

    public Object getProperty(int id) {
        return properties.get(id);
    }

    public int SetTheme(long templateId) {
        themeId = templateId;
        return 0;
    }

    public long GetTheme() {
        Long id = storyboard == null ? null : (Long) storyboard.getProperty(PROP_SLIDE_THEME_ID);
        return id == null ? themeId : id;
    }

    public int InsertSource(String path) {
        if (path == null) {
            return 2;
        }
        sources.add(path);
        return 0;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> GetSources() {
        ArrayList<String> made = storyboard == null ? null : (ArrayList<String>) storyboard.getProperty(PROP_SLIDE_SOURCES);
        return new ArrayList<>(made != null ? made : sources);
    }

    /**
     * Makes the storyboard: one clip per source, laid out on a stream of the given size, and
     * reports status 8 when done (with error 2 when a source is not a readable media file).
     */
    public int MakeStoryboard(final QSize size, final IQSessionStateListener listener,
                              IQThemeOperationListener themeListener) {
        if (storyboard == null || listener == null || sources.isEmpty()) {
            return 2;
        }
        SessionThread.runWhenCallerWaits("makeStoryboard", new Runnable() {
            @Override
            public void run() {
                int error = 0;
                for (String path : sources) {
                    QClip clip = new QClip();
                    if (clip.init(engine, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, path)) != 0) {
                        error = 2;
                        continue;
                    }
                    storyboard.insertClip(clip, storyboard.getClipCount());
                }
                storyboard.setProperty(PROP_SLIDE_SOURCES, new ArrayList<>(sources));
                storyboard.setProperty(PROP_SLIDE_THEME_ID, themeId);
                storyboard.setProperty(QStoryboard.PROP_STORYBOARD_STREAM_SIZE, size);
                listener.onSessionStatus(new QSessionState(8, error, 0, storyboard.getDuration()));
            }
        });
        return 0;
    }

    public int LoadStoryboard(String path, IQSessionStateListener listener) {
        return storyboard == null ? 2 : storyboard.loadProject(path, listener);
    }

    public int SaveStoryboard(String path, IQSessionStateListener listener) {
        return storyboard == null ? 2 : storyboard.saveProject(path, listener);
    }

    public QStoryboard GetStoryboard() {
        return storyboard;
    }

    public QStoryboard DuplicateStoryboard() {
        if (storyboard == null) {
            return null;
        }
        QStoryboard copy = new QStoryboard();
        copy.init(engine, null);
        storyboard.duplicate(copy);
        return copy;
    }
}
