/*
 * Waits for the camera to become usable again and then asks Camera2Controller to open it at
 * controller.cameraIndex. It polls CameraFacade every 500 ms while the controller is running, and
 * stops after one open request. DeviceStateCallback starts it on its own thread after a
 * disconnect; if running turns false first, it ends without opening.
 */
package camera3;

import logging.Logger;

public class CameraEnableWaiter implements Runnable {
    public final DeviceStateCallback deviceCallback;

    public CameraEnableWaiter(DeviceStateCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    @Override
    public void run() {
        while (Camera2Controller.getRunning(deviceCallback.controller)) {
            Logger.debug(deviceCallback.controller.logTag, "Check Camera enable!");
            if (!CameraFacade.isCameraAvailable()) {
                Logger.debug(deviceCallback.controller.logTag, "Check Camera enable! false");
                try {
                    // An interrupt is only printed and the loop keeps polling while the controller
                    // runs.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.debug(deviceCallback.controller.logTag, "Check Camera enable! true");
                Camera2Controller.invokeOpenCamera(deviceCallback.controller, true, deviceCallback.controller.cameraIndex);
                break;
            }
        }
    }
}
