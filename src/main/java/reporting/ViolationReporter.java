package reporting;

import app.strictmode.ViolationError;
import logging.Logger;

/**
 * Records the strict-mode violations the app detects, in the app's log.
 */
public class ViolationReporter {

    public static final ViolationReporter instance = new ViolationReporter();

    public static ViolationReporter getInstance() {
        return instance;
    }

    public void report(ViolationError violation) {
        Logger.error("StrictMode", String.valueOf(violation));
    }
}
