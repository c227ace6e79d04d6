package compress;

/** Told how a video compression goes: started, progress in percent, finished (true when the compressed file was written). */
public interface CompressListener {
    void onStart();

    void onFinish(boolean success);

    void onProgress(float percent);
}
