package listener;

/**
 * Told of the answer to one request of the real-time call core: onSuccess with its data, onFailed
 * with an error.
 */
public interface RequestListener {
    void onSuccess(Object data);

    void onFailed(String error);
}
