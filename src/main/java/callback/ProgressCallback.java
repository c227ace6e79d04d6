package callback;

import java.io.File;

/**
 * Told how a file transfer goes: its start, the bytes done of the total, the finished file, a
 * failure, or its cancelling.
 */
public interface ProgressCallback {
    void start();

    void onProgressUpdate(int total, int done);

    void onComplete(File file);

    void onError(Exception cause);

    void cancel();
}
