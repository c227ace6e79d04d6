package xiaoying.utils;

import android.graphics.Bitmap;

/**
 * Stand-in for the engine's converter from its bitmaps to Android ones: returns a copy.
 */
public class QAndroidBitmapFactory {
    public static Bitmap createBitmapFromQBitmap(QBitmap qBitmap, boolean mutable) {
        if (qBitmap == null || qBitmap.getBitmap() == null) {
            return null;
        }
        return qBitmap.getBitmap().copy(Bitmap.Config.ARGB_8888, mutable);
    }
}
