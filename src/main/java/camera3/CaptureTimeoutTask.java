/*
 * Timer task that asks Camera2Controller to deliver a frame on every tick, the path ImageReadTask
 * leaves to the timer when the frame timer is enabled.
 */
package camera3;

import android.annotation.SuppressLint;

import java.util.TimerTask;

public class CaptureTimeoutTask extends TimerTask {
    public final Camera2Controller controller;

    public CaptureTimeoutTask(Camera2Controller controller) {
        this.controller = controller;
    }

    @Override
    @SuppressLint({"NewApi", "LocalSuppress"})
    public void run() {
        Camera2Controller.invokeDeliverFrame(controller);
    }
}
