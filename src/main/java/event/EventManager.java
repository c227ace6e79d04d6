/*
 * A registry of listeners keyed by event name. Adding and removing both lock on the class, and a
 * listener is stored only once per name however often it is added. Notifying copies the current
 * list under that lock, then posts one task to the main looper that calls each copied listener in
 * the order they were added.
 */
package event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.EventListener;

/**
 * The app's call events by name ("AEVENT_VOIP_REV_HANGUP": the other side hung up): screens add
 * themselves for the names they care about, and each event reaches them on the main thread.
 */
public class EventManager {
    public static final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static synchronized void addListener(String name, EventListener listener) {
        List<EventListener> named = listeners.get(name);
        if (named == null) {
            named = new ArrayList<>();
            listeners.put(name, named);
        }
        if (!named.contains(listener)) {
            named.add(listener);
        }
    }

    public static synchronized void removeListener(String name, EventListener listener) {
        List<EventListener> named = listeners.get(name);
        if (named != null) {
            named.remove(listener);
        }
    }

    public static void notifyListeners(final String name, final Object data) {
        final List<EventListener> named;
        synchronized (EventManager.class) {
            // Because of the copy, listeners added or removed after this call, or from inside
            // onEvent, do not change who receives this event. An unknown name posts a task that
            // calls no one.
            named = listeners.containsKey(name) ? new ArrayList<>(listeners.get(name)) : new ArrayList<EventListener>();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : named) {
                    listener.onEvent(name, data);
                }
            }
        });
    }
}
