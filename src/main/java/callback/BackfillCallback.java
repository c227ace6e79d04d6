package callback;

/**
 * Told the outcome of sending back encoded video data: whether the request succeeded, its status
 * code and the data returned.
 */
public interface BackfillCallback {
    void onBackfill(boolean reqSuccess, String statusCode, String data);

    default void onResult(boolean reqSuccess, String statusCode, String data) {
        onBackfill(reqSuccess, statusCode, data);
    }
}
