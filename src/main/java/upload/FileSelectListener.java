package upload;

/**
 * Told the file chosen and uploaded through an upload view: its server path and its name (both
 * null when the choice is cleared).
 */
public interface FileSelectListener {
    void onFileSelected(String filePath, String fileName);

    default void onUploaded(String filePath, String fileName) {
        onFileSelected(filePath, fileName);
    }
}
