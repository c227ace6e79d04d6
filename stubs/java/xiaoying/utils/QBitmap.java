package xiaoying.utils;

import android.graphics.Bitmap;

/**
 * Stand-in for the engine's bitmap: an Android bitmap that the engine draws into.
 */
public class QBitmap {
    private final Bitmap bitmap;

    public QBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
