/*
 * Logs Camera2Controller's captured and processed frame counts on each tick and zeroes both, so
 * every log line covers one interval; once the controller stops running, it cancels and clears its
 * own status timer.
 */
package camera3;

import logging.Logger;

import java.util.TimerTask;

public class StatsTask extends TimerTask {

    public final Camera2Controller controller;

    public StatsTask(Camera2Controller controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        //获取帧相关统计
        if (!Camera2Controller.getRunning(controller) && Camera2Controller.getStatusTimer(controller) != null) {
            Camera2Controller.getStatusTimer(controller).cancel();
            Camera2Controller.setStatusTimer(controller, null);
        }

        Logger.info("big_pkt", "cameraGotFrame " + Camera2Controller.getCaptureCount(controller) + " uploadFrame " + Camera2Controller.getFramesProcessed(controller));
        Camera2Controller.setCaptureCount(controller, 0);
        Camera2Controller.setFramesProcessed(controller, 0);
    }
}
