package imageloading;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {

    /**
     * Is called when image loading task has been started.
     * 
     * @param imageUri Uri of the loading image
     * @param view     the view
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * Is called when an error was occurred during image loading.
     *
     * @param failReason    {@linkplain FailReason Reason} of failure loading
     * @param view          the view
     * @param imageUri      Uri of the loading image
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * Is called when image is loaded successfully.
     * 
     * @param imageUri      Uri of the loading image
     * @param view          the view
     * @param loadedImage   the loaded image
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * Is called when image loading was cancelled.
     * 
     * @param imageUri Uri of the loading image
     * @param view     the view
     */
    void onLoadingCancelled(String imageUri, View view);
}
