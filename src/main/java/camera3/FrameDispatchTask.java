package camera3;

import java.util.TimerTask;

/**
 * Periodically hands the latest preview frame to the registered callbacks.
 */
public class FrameDispatchTask extends TimerTask {
    public final CameraPreviewManager runner;

    public FrameDispatchTask(CameraPreviewManager runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        // Runs on the upload Timer's own thread, once per configured period.
        runner.dispatchFrame();
    }
}
