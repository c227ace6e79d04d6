// Stand-in for the taobao monitor's violation reporter: where the monitor's reporting service
// would take each violation, the stand-in writes it to the log.
package reporting;

import android.util.Log;

import app.strictmode.ViolationError;

public class ViolationReporter {
    private static final ViolationReporter INSTANCE = new ViolationReporter();

    public static ViolationReporter getInstance() {
        return INSTANCE;
    }

    public void report(ViolationError violation) {
        Log.w("Olympic", violation.toString(), violation.getThrowable());
    }
}
