package listener;

/**
 * Told when an uploaded file is removed from an upload view, with its path.
 */
public interface UploadListener {
    void onRemoved(String filePath);
}
