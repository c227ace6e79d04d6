package listener;

/**
 * Told of the data messages of the real-time call core (EventDispatchTask): a the message with
 * this index was sent, b it failed.
 */
public interface DataListener {
    void a(int msgIndex);

    void b(int msgIndex);
}
