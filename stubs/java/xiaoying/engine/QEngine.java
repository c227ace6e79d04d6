package xiaoying.engine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native video engine's QEngine (the engine itself is not rebuilt): it keeps the
 * context it was created with and the properties set on it.
 */
public class QEngine {
    private final Map<Integer, Object> properties = new HashMap<>();
    private Context context;

    public int create(Context context) {
        this.context = context;
        return context == null ? 2 : 0;
    }

    public Context getContext() {
        return context;
    }

    public synchronized int setProperty(int id, Object value) {
        properties.put(id, value);
        return 0;
    }

    public synchronized Object getProperty(int id) {
        return properties.get(id);
    }

    /**
     * The stand-in caches no masks, so there is nothing to drop.
     */
    public int cleanMaskCache(int flag) {
        return 0;
    }

    public synchronized int destory() {
        properties.clear();
        context = null;
        return 0;
    }
}
