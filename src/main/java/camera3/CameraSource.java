package camera3;

import android.content.Context;

import app.camera.FrameQueues;

/**
 * Camera frame source. start registers a FrameQueues, and stop unregisters it.
 */
public interface CameraSource {

    public int getCameraRotation(Context context);

    public void start(Context context, FrameQueues frameQueues, PreviewSize config, boolean isTimer);

    public int getFacing();

    public int computeRotation(Context context);

    public boolean isRunning();

    public PreviewSize getPreviewSize();

    public void switchCamera();

    public void stop(FrameQueues frameQueues);
}
