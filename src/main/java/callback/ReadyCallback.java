package callback;

/**
 * Told when a call's video views are set up and the call can show video.
 */
public interface ReadyCallback {
    void onResult(boolean ready);
}
