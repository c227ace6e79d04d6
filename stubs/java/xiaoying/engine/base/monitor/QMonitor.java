package xiaoying.engine.base.monitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine's log monitor: keeps its settings (1 level, 2 listener, 3 enabled,
 * 4 categories). The stand-in writes no engine log of its own.
 */
public class QMonitor {
    private static QMonitor instance;
    private final Map<Integer, Object> properties = new HashMap<>();

    public static synchronized QMonitor createInstance() {
        if (instance == null) {
            instance = new QMonitor();
        }
        return instance;
    }

    public synchronized int setProp(int id, Object value) {
        properties.put(id, value);
        return 0;
    }
}
