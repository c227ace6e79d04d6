package image.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

import image.aware.ImageLoadListener;

/**
 * Hands a loaded bitmap to the listener; loadFrom says where the bitmap was loaded from.
 */
public interface ImageDisplayer {
    void display(Bitmap bitmap, final ImageLoadListener imageLoadListener, final LoadedFrom loadFrom);
}
