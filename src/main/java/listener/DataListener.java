package listener;

/**
 * Told of the data messages of the real-time call core (EventDispatchTask): the message with this
 * index was sent, or its sending failed.
 */
public interface DataListener {
    void onSendMessageSuccess(int msgIndex);

    void onSendMessageFailed(int msgIndex);
}
