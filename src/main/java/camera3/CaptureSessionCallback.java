/*
 * Finishes the Camera2 pipeline once the capture session is configured. It stores the session on
 * Camera2Controller, optionally enables continuous autofocus, sets the auto-exposure target fps
 * range, and starts the repeating preview request built by DeviceStateCallback. Frames reach the
 * request's target surface, and no capture listener is attached.
 */
package camera3;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;

import logging.Logger;
import app.rtc.SelroBexCore;

/**
 * Build session
 *
 */
public class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
    public final DeviceStateCallback deviceCallback;
    public final CaptureRequest.Builder requestBuilder;

    public CaptureSessionCallback(DeviceStateCallback deviceCallback, CaptureRequest.Builder requestBuilder) {
        this.deviceCallback = deviceCallback;
        this.requestBuilder = requestBuilder;
    }

    @Override
    public void onConfigured( CameraCaptureSession cameraCaptureSession) {
        // If the device was closed before configuration finished, the session is ignored and no
        // request starts.
        if (null == Camera2Controller.getCameraDevice(deviceCallback.controller)) {
            return;
        }
        Camera2Controller.setCaptureSession(deviceCallback.controller, cameraCaptureSession);
        try {
            CameraCharacteristics characteristics = Camera2Controller.getCameraManager(deviceCallback.controller).getCameraCharacteristics(Camera2Controller.getCameraId(deviceCallback.controller));
            Integer hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            StringBuilder sb=new StringBuilder();
            sb.append("hardwareLevel : ");
            sb.append(hardwareLevel);
            Logger.debug(deviceCallback.controller.logTag, sb.toString());
            // Continuous-picture autofocus is requested only when SelroBexCore.autoFocusEnabled is
            // true.
            if (SelroBexCore.autoFocusEnabled) {
                //自动对焦
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            }
            Range[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            // The last range in the array reported by the characteristics becomes the
            // auto-exposure target.
            requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, ranges[ranges.length - 1]);

            // Finally, we start displaying the camera preview.
            CaptureRequest captureRequest = requestBuilder.build();
            // Runs on the controller's background handler; results are not observed because the
            // capture listener is null.
            Camera2Controller.getCaptureSession(deviceCallback.controller).setRepeatingRequest(captureRequest,
                    null, Camera2Controller.getBackgroundHandler(deviceCallback.controller));
        } catch (CameraAccessException e) {
            // Access errors are only printed, and no request repeats in that case.
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigureFailed(
            CameraCaptureSession cameraCaptureSession) {
        // A configuration failure is only logged; nothing retries or closes the device here.
        Logger.error(deviceCallback.controller.logTag, "配置失败");
    }
}
