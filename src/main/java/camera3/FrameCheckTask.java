/*
 * Logs CameraPreviewManager's received and dispatched frame counts on each checkTimer tick and
 * resets them, cancelling that timer once the manager is disabled.
 */
package camera3;

import logging.Logger;

import java.util.TimerTask;

public class FrameCheckTask extends TimerTask {

    public final CameraPreviewManager cm;

    public FrameCheckTask(CameraPreviewManager cm) {
        this.cm = cm;
    }

    @Override
    public void run() {
        //获取帧相关统计
        if (!cm.enabled && cm.checkTimer != null) {
            cm.checkTimer.cancel();
            cm.checkTimer = null;
        }
        Logger.info("big_pkt", "cameraGotFrame " + cm.frameCount + " uploadFrame " + cm.uploadCount);
        // Zeroing frameCount also changes the value dispatchFrame compares in its stall check.
        cm.frameCount = 0;
        cm.uploadCount = 0;
    }
}
