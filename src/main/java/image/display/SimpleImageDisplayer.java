/*
 * Puts the bitmap straight into the target with no animation or transform; the load source is
 * ignored.
 */
package image.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

final public class SimpleImageDisplayer implements ImageDisplayer {

    @Override
    public void display(Bitmap bitmap, final ImageAware imageLoadListener, final LoadedFrom loadFrom) {

        // The target must be non-null, since it is dereferenced directly.
        imageLoadListener.setImageBitmap(bitmap);
    }
}
