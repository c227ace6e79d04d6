package listener;

/**
 * Told when an upload view has uploaded a file (its server path and name) and when a file is
 * removed from it (its path).
 */
public interface UploadListener {
    void onUploaded(String filePath, String fileName);

    void onRemoved(String filePath);
}
