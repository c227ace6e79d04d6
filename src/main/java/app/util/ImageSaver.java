package app.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.view.AppPaths;

/**
 * Writes bitmaps to the app's image folder.
 */
public class ImageSaver {

    public static final String IMAGE_DIR = AppPaths.APP_DATA_DIR + "/images";

    /**
     * Saves the bitmap as a JPEG named after the current time and returns its path.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = new File(IMAGE_DIR);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        return file.getAbsolutePath();
    }
}
