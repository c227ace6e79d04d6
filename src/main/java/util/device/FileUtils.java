/*
 * Deletes the file at a path. Returns true only when it existed and the delete succeeded.
 */
package util.device;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    static {
        Environment.getExternalStorageDirectory();
    }

    public static boolean deleteFile(String path) {
        File videoFile = new File(path);
        return videoFile.exists() && videoFile.delete();
    }
}
