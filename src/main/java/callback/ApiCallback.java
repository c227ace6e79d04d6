package callback;

/**
 * Answer of a backend call: the response data on success, or error.
 */
public interface ApiCallback {
    void onSuccess(String data);

    void error();
}
