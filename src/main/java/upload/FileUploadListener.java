package upload;

import listener.UploadListener;

/**
 * An upload view listener whose implementer names the methods onFileAdded and onFileRemoved.
 */
public interface FileUploadListener extends UploadListener {
    void onFileAdded(String filePath, String fileName);

    void onFileRemoved(String filePath);

    @Override
    default void onUploaded(String filePath, String fileName) {
        onFileAdded(filePath, fileName);
    }

    @Override
    default void onRemoved(String filePath) {
        onFileRemoved(filePath);
    }
}
