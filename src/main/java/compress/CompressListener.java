package compress;

/**
 * Told how a video compression goes: its start, its progress (0 to 1) and whether it succeeded.
 */
public interface CompressListener {
    void onStart();

    void onProgress(float progress);

    void onFinish(boolean success);
}
