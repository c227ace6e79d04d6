/*
 * Reacts to Camera2 device state changes for one Camera2Controller, and each callback first
 * releases the controller's camera lock. On open it stores the device, updates rotation and builds
 * a preview request targeting the ImageReader surface, then creates a session whose
 * CaptureSessionCallback starts the repeating request. On disconnect it closes the device and
 * starts CameraEnableWaiter on a new thread to reopen once the camera is available. On error it
 * closes the device without any retry.
 */
package camera3;

import android.annotation.SuppressLint;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import logging.Logger;

import java.util.Arrays;

public class DeviceStateCallback extends CameraDevice.StateCallback {

    public final Camera2Controller controller;

    public DeviceStateCallback(Camera2Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onOpened(CameraDevice cameraDevice) {
        Logger.debug(controller.logTag, "onOpened ");
        Camera2Controller.getCameraLock(controller).release();
        Camera2Controller.setCameraDevice(controller, cameraDevice);
        try {
            // Rotation is updated for the new device before any frames are requested.
            Camera2Controller.invokeUpdateRotation(controller, Camera2Controller.getCameraId(controller));
            // Create the request used for preview
            CaptureRequest.Builder requestBuilder = Camera2Controller.getCameraDevice(controller).createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            Surface surface = Camera2Controller.getImageReader(controller).getSurface();
            // The ImageReader surface is the only target, so frames reach the app solely through
            // ImageAvailableListener.
            requestBuilder.addTarget(surface);
            // Here, we create a CameraCaptureSession using camera preview
            Camera2Controller.getCameraDevice(controller).createCaptureSession(Arrays.asList(surface),
                    new CaptureSessionCallback(this, requestBuilder),
                    null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } finally {
            // The switching flag is cleared whether or not request setup succeeded.
            Camera2Controller.setSwitching(controller, false);
        }
    }

    @Override
    @SuppressLint({"NewApi", "LocalSuppress"})
    public void onDisconnected(CameraDevice cameraDevice) {
        Logger.debug(controller.logTag, "onDisconnected ");
        Camera2Controller.getCameraLock(controller).release();
        if (null != Camera2Controller.getCameraDevice(controller)) {
            Camera2Controller.getCameraDevice(controller).close();
            Camera2Controller.setSwitching(controller, false);
            Camera2Controller.setCameraDevice(controller, null);
        }
        // Reopening is left to CameraEnableWaiter, which polls on its own thread.
        new Thread(new CameraEnableWaiter(this)).start();
    }

    @Override
    public void onError(CameraDevice cameraDevice, int error) {
        Logger.error(controller.logTag, "onError 发生错误 " + error);
        Camera2Controller.getCameraLock(controller).release();
        Camera2Controller.setSwitching(controller, false);
        // Here switching was already cleared before the device check, unlike onDisconnected.
        if (null != Camera2Controller.getCameraDevice(controller)) {
            Camera2Controller.getCameraDevice(controller).close();
            Camera2Controller.setCameraDevice(controller, null);
        }
    }
}
