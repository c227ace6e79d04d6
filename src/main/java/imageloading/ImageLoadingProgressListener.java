package imageloading;

import android.view.View;

public interface ImageLoadingProgressListener {

    /**
     * Is called when image loading progress changed.
     */
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
