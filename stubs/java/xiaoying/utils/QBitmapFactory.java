package xiaoying.utils;

import android.graphics.Bitmap;

/**
 * Stand-in for the engine's bitmap factory: blank bitmaps are transparent ARGB_8888 ones.
 */
public class QBitmapFactory {
    public static QBitmap createQBitmapBlank(int width, int height, int colorSpace) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return new QBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }
}
