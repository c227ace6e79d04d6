package listener;

/**
 * Told of a call socket's events: the event type and its data.
 */
public interface EventListener {
    void onEvent(String type, Object data);
}
