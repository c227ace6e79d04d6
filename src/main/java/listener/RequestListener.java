package listener;

/**
 * Told of the answer to one request of the real-time call core: a with its data, b with an error.
 */
public interface RequestListener {
    void a(Object data);

    void b(String error);
}
