/*
 * Moves image reading off the callback by posting an ImageReadTask for the reader to the
 * controller's background handler whenever an image becomes available.
 */
package camera3;

import android.media.ImageReader;

public class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    public final Camera2Controller controller;

    public ImageAvailableListener(Camera2Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        // Read the image on the background handler
        Camera2Controller.getBackgroundHandler(controller).post(new ImageReadTask(this, imageReader));
    }
}
