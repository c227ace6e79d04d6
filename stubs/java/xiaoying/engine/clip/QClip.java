package xiaoying.engine.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QUtils;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.utils.QBitmap;

/**
 * Stand-in for the engine's clip: a media file with its info (read from the file), the part of it
 * that plays (source range, trim range, time scale), the transition to the next clip, the settings
 * made on it (kept as properties) and its effects. Its length on the timeline is the trimmed
 * length divided by the time scale.
 */
public class QClip implements Serializable {
    public static final int PROP_CLIP_TYPE = 12289;
    public static final int PROP_CLIP_SOURCE = 12290;
    public static final int PROP_CLIP_SOURCE_INFO = 12291;
    public static final int PROP_CLIP_SRC_RANGE = 12292;
    public static final int PROP_CLIP_TRIM_RANGE = 12293;
    public static final int PROP_CLIP_TIME_SCALE = 12294;
    public static final int PROP_CLIP_TRANSITION_DURATION = 12295;

    public static final int CLIP_TYPE_VIDEO = 1;
    public static final int CLIP_TYPE_IMAGE = 2;
    public static final int CLIP_TYPE_AUDIO = 3;
    /**
     * How long a still image plays until its range is set.
     */
    public static final int IMAGE_DEFAULT_DURATION = 3000;

    private final HashMap<Integer, Object> properties = new HashMap<>();
    private final ArrayList<QEffect> effects = new ArrayList<>();
    private transient int thumbWidth;
    private transient int thumbHeight;

    /**
     * Opens a file source. Returns 2 for a source that is not a readable media file.
     */
    public int init(QEngine engine, QMediaSource source) {
        if (source == null || !(source.getSource() instanceof String)) {
            return 2;
        }
        QVideoInfo info = QUtils.getVideoInfo(engine, (String) source.getSource());
        if (info == null) {
            return 2;
        }
        int type;
        int duration;
        if (info.get(QVideoInfo.VIDEO_DURATION) > 0) {
            type = CLIP_TYPE_VIDEO;
            duration = info.get(QVideoInfo.VIDEO_DURATION);
        } else if (info.get(QVideoInfo.AUDIO_DURATION) > 0) {
            type = CLIP_TYPE_AUDIO;
            duration = info.get(QVideoInfo.AUDIO_DURATION);
        } else if (info.get(QVideoInfo.HAS_VIDEO) != 0) {
            type = CLIP_TYPE_IMAGE;
            duration = IMAGE_DEFAULT_DURATION;
        } else {
            return 2;
        }
        properties.put(PROP_CLIP_TYPE, type);
        properties.put(PROP_CLIP_SOURCE, source);
        properties.put(PROP_CLIP_SOURCE_INFO, info);
        properties.put(PROP_CLIP_SRC_RANGE, new QRange(0, duration));
        properties.put(PROP_CLIP_TRIM_RANGE, new QRange(0, duration));
        properties.put(PROP_CLIP_TIME_SCALE, 1.0f);
        return 0;
    }

    public synchronized int setProperty(int id, Object value) {
        if (value == null) {
            properties.remove(id);
        } else {
            properties.put(id, value);
        }
        return 0;
    }

    public synchronized Object getProperty(int id) {
        return properties.get(id);
    }

    /**
     * The clip's length on the timeline in ms.
     */
    public synchronized int getDuration() {
        QRange trim = (QRange) properties.get(PROP_CLIP_TRIM_RANGE);
        Float scale = (Float) properties.get(PROP_CLIP_TIME_SCALE);
        if (trim == null) {
            return 0;
        }
        float timeScale = scale == null || scale <= 0 ? 1f : scale;
        return (int) (trim.get(1) / timeScale);
    }

    public synchronized int getEffectCountByGroup(int groupId) {
        int count = 0;
        for (QEffect effect : effects) {
            if (effect.getGroupId() == groupId) {
                count++;
            }
        }
        return count;
    }

    public synchronized QEffect getEffectByGroup(int groupId, int index) {
        int count = 0;
        for (QEffect effect : effects) {
            if (effect.getGroupId() == groupId && count++ == index) {
                return effect;
            }
        }
        return null;
    }

    public synchronized List<QEffect> getEffects() {
        return new ArrayList<>(effects);
    }

    /**
     * Inserts the effect at the given index among the effects of its group; an index past the end
     * appends it.
     */
    public synchronized int insertEffect(QEffect effect, int indexInGroup) {
        if (effect == null) {
            return 2;
        }
        QEffect before = getEffectByGroup(effect.getGroupId(), Math.max(indexInGroup, 0));
        if (before == null) {
            effects.add(effect);
        } else {
            effects.add(effects.indexOf(before), effect);
        }
        return 0;
    }

    public synchronized int removeEffect(QEffect effect) {
        return effects.remove(effect) ? 0 : 2;
    }

    public synchronized int duplicate(QClip dest) {
        QClip copy = QEffect.copyOf(this);
        if (dest == null) {
            return 2;
        }
        dest.properties.clear();
        dest.properties.putAll(copy.properties);
        dest.effects.clear();
        dest.effects.addAll(copy.effects);
        return 0;
    }

    public int unInit() {
        return 0;
    }

    public int createThumbnailManager(int width, int height, int flags, boolean forceFresh, boolean reserved) {
        if (width <= 0 || height <= 0) {
            return 2;
        }
        thumbWidth = width;
        thumbHeight = height;
        return 0;
    }

    public int destroyThumbnailManager() {
        thumbWidth = 0;
        thumbHeight = 0;
        return 0;
    }

    /**
     * Draws the frame shown at the given time of the clip, scaled into the bitmap. Returns 2
     * without a thumbnail manager and 4 when no frame can be read from the source.
     */
    public int getThumbnail(QBitmap bitmap, int time, boolean forceFresh) {
        if (bitmap == null || thumbWidth <= 0) {
            return 2;
        }
        Bitmap frame = readFrame(time);
        if (frame == null) {
            return 4;
        }
        Canvas canvas = new Canvas(bitmap.getBitmap());
        canvas.drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        return 0;
    }

    private Bitmap readFrame(int time) {
        QMediaSource source = (QMediaSource) getProperty(PROP_CLIP_SOURCE);
        Integer type = (Integer) getProperty(PROP_CLIP_TYPE);
        if (source == null || !(source.getSource() instanceof String) || type == null) {
            return null;
        }
        String path = (String) source.getSource();
        if (type == CLIP_TYPE_IMAGE) {
            return BitmapFactory.decodeFile(path);
        }
        if (type != CLIP_TYPE_VIDEO) {
            return null;
        }
        QRange trim = (QRange) getProperty(PROP_CLIP_TRIM_RANGE);
        long sourceTime = (trim == null ? 0 : trim.get(0)) + (long) time;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(sourceTime * 1000);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
