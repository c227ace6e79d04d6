package listener;

/**
 * Told how a download goes: the progress in percent (0 to 100) with the file's path, 100 when the
 * file is complete and -1 when the download failed. Screens implement it under one of several
 * names; each default hands on to the next, so whichever one is overridden gets every report.
 */
public interface DownloadListener {

    default void onProgress(int progress, String path) {
        onDownloadProgress(progress, path);
    }

    default void onDownloadProgress(int progress, String path) {
        onDownloadState(progress, path);
    }

    default void onDownloadState(int state, String path) {
        onResult(state, path);
    }

    default void onResult(int result, String path) {
        onDownloadResult(result, path);
    }

    default void onDownloadResult(int result, String path) {
    }
}
