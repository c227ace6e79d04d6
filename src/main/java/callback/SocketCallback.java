package callback;

import listener.EventListener;

/**
 * Receives the call socket's messages: the message type and its data.
 */
public interface SocketCallback extends EventListener {
    void onSocketMessage(String type, Object data);

    @Override
    default void onEvent(String type, Object data) {
        onSocketMessage(type, data);
    }
}
