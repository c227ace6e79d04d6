/*
 * Strategy interface that puts a loaded Bitmap into an ImageAware target, given where it came
 * from.
 */
package image.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public interface ImageDisplayer {
    void display(Bitmap bitmap, final ImageAware imageLoadListener, final LoadedFrom loadFrom);
}
