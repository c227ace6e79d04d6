package camera3;

import android.content.Context;

import app.camera.FrameQueues;

/**
 * Camera frame source. start registers a FrameQueues, and removeCallback unregisters it.
 */
public interface CameraSource {

    public int getRotation2(Context context);

    public void start(Context context, FrameQueues FrameQueues, PreviewSize config, boolean isTimer);

    public int getCameraFacing();

    public int updateRotation(Context context);

    public boolean isEnabled();

    public PreviewSize getPreviewSize2();

    public void switchCamera2();

    public void removeCallback(FrameQueues FrameQueues);
}
