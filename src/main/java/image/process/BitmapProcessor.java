/*
 * Single-method contract for code that takes a Bitmap and returns a processed Bitmap.
 */
package image.process;

import android.graphics.Bitmap;

/**
 * 处理Bitmap
 */
public interface BitmapProcessor {
    Bitmap process(Bitmap bitmap);
}
