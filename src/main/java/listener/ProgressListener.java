package listener;

import com.example.dingtong.home.entity.Message;

/**
 * Told how far a transfer has gone: bytes done of the total, and whether it is complete; the
 * chat message the transfer belongs to when there is one.
 */
public interface ProgressListener {

    default void onProgress(long current, long total, boolean done, Message message) {
        onProgress(current, total, done);
    }

    default void onProgress(long current, long total, boolean done) {
    }
}
