/*
 * Callback interface through which image code reports touches, saved or loaded bitmaps, error
 * codes and status changes.
 */
package app.image;

import android.graphics.Bitmap;

public interface ImageCallback {
    boolean onTouchPoint(float x, float y);

    void onBitmapSaved(Bitmap bitmap, String path);

    void onBitmapLoaded(Bitmap bitmap, boolean isReal);

    void onErrorCode(int code);

    void onStatus(int status);
}
