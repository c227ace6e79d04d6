// Part of the WebRTC stand-in (org.webrtc): the capturer both camera enumerators create. With no
// media engine it opens no camera and produces no frames; it reports opening and closing to the
// events handler and switches only to a camera its enumerator lists.
package org.webrtc;

import android.content.Context;

import java.util.Arrays;

class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    private final CameraEventsHandler eventsHandler;
    private String cameraName;
    private boolean capturing;

    CameraCapturer(CameraEnumerator enumerator, String cameraName, CameraEventsHandler eventsHandler) {
        this.enumerator = enumerator;
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
    }

    static CameraCapturer create(CameraEnumerator enumerator, String cameraName, CameraEventsHandler eventsHandler) {
        return Arrays.asList(enumerator.getDeviceNames()).contains(cameraName)
                ? new CameraCapturer(enumerator, cameraName, eventsHandler) : null;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        capturing = true;
        if (eventsHandler != null) {
            eventsHandler.onCameraOpening(cameraName);
        }
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchHandler, String cameraName) {
        if (!Arrays.asList(enumerator.getDeviceNames()).contains(cameraName)) {
            switchHandler.onCameraSwitchError("No camera named " + cameraName);
            return;
        }
        this.cameraName = cameraName;
        switchHandler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
    }

    @Override
    public void dispose() {
        if (capturing && eventsHandler != null) {
            eventsHandler.onCameraClosed();
        }
        capturing = false;
    }
}
