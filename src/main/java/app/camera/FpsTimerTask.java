package app.camera;

import java.util.TimerTask;

import logging.Logger;

public class FpsTimerTask extends TimerTask {
    public final CameraRecorder owner;

    public FpsTimerTask(CameraRecorder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Cancels both the task and the timer, but this run still logs and resets the counters
        // once.
        if (owner.stopped.get()) {
            cancel();
            owner.fpsTimer.cancel();
        }

        // Counters cover one timer period; zeroing them makes each log line a per-period count.
        Logger.debug("StarVideoPusher", " cameraCount:" + owner.frameCount + "| fpsCount:" + owner.uploadCount);
        owner.uploadCount = 0;
        owner.frameCount = 0;
    }
}
