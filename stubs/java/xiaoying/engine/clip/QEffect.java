package xiaoying.engine.clip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xiaoying.engine.QEngine;

/**
 * Stand-in for the engine's effect: a group id, a track type and a layer, the settings made on it
 * (kept as properties) and its sub effects. Nothing is rendered.
 */
public class QEffect implements Serializable {
    /**
     * The size of the stream the effect is laid out on (QSize).
     */
    public static final int PROP_EFFECT_STREAM_SIZE = 4352;
    /**
     * The template or media file the effect plays (String).
     */
    public static final int PROP_EFFECT_SOURCE = 4353;
    /**
     * Where the effect sits on the timeline (QRange).
     */
    public static final int PROP_EFFECT_DEST_RANGE = 4354;

    private int trackType;
    private int groupId;
    private float layerId;
    private final HashMap<Integer, Object> properties = new HashMap<>();
    private final ArrayList<QEffect> subEffects = new ArrayList<>();

    public int create(QEngine engine, int type, int trackType, int groupId, float layerId) {
        this.trackType = trackType;
        this.groupId = groupId;
        this.layerId = layerId;
        return 0;
    }

    public int getGroupId() {
        return groupId;
    }

    public float getLayerId() {
        return layerId;
    }

    public void setLayerId(float layerId) {
        this.layerId = layerId;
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

    public synchronized int insertSubEffect(QEffect effect) {
        subEffects.add(effect);
        return 0;
    }

    public synchronized int removeSubEffect(QEffect effect) {
        return subEffects.remove(effect) ? 0 : 2;
    }

    public synchronized List<QEffect> getSubEffects() {
        return new ArrayList<>(subEffects);
    }

    /**
     * Copies everything (settings and sub effects) into dest.
     */
    public synchronized int duplicate(QEffect dest) {
        QEffect copy = copyOf(this);
        if (copy == null || dest == null) {
            return 2;
        }
        dest.trackType = copy.trackType;
        dest.groupId = copy.groupId;
        dest.layerId = copy.layerId;
        dest.properties.clear();
        dest.properties.putAll(copy.properties);
        dest.subEffects.clear();
        dest.subEffects.addAll(copy.subEffects);
        return 0;
    }

    public int destory() {
        return 0;
    }

    /**
     * A deep copy through serialization; every property value is Serializable.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copyOf(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException("engine object cannot be copied", e);
        }
    }
}
