// Stand-in for WebRTC's CameraVideoCapturer (org.webrtc): a camera that would feed a video source.
package org.webrtc;

import android.content.Context;

/**
 * Unlike WebRTC's interface, which extends VideoCapturer, this one declares no stopCapture or
 * changeCaptureFormat.
 */
public interface CameraVideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String error);

        void onCameraDisconnected();

        void onCameraFreezed(String error);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    boolean isScreencast();

    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void switchCamera(CameraSwitchHandler switchHandler, String cameraName);

    void dispose();
}
