package util;

/**
 * Told when a piece of work (e.g. an examination or its revocation) has finished.
 */
public interface CompleteCallback {
    void onComplete();
}
