/*
 * Decides what happens when a violation is reported, based on the bits of one shared, mutable
 * policy mask. Every report* entry point goes through handleViolation. That method always passes
 * the violation to the ViolationReporter singleton, then, depending on three mask bits, logs it,
 * asks the window service to show a dialog, and finally throws. The window service is looked up by
 * reflection in a nested holder whose static initializer runs on first use, so the lookup happens
 * once. The isPenalty and isDetect queries read other bits of the same mask.
 */
package app.strictmode;

import reflect.FieldAccessor;
import reporting.ViolationReporter;

public class StrictModes {

    /**
     * Starts as the shared mask-0 instance, so every flag query returns false and handleViolation
     * only reports until another PolicyFlags is assigned here.
     */
    public static PolicyFlags policy = PolicyFlags.getEmpty();

    /**
     * Holder class whose static initializer runs when the class is first touched, normally the
     * first showViolationDialog call. If the reflective lookup throws, the stack trace is printed
     * and the field stays null from then on.
     */
    public static class WindowServiceHolder {

        public static FieldAccessor windowService;

        static {
            try {
                windowService = FieldAccessor.forClass(Class.forName("android.os.ServiceManager"))
                    .call("getSystemService", "window");
            } catch (Exception e) {
                e.printStackTrace();
                windowService = null;
            }
        }

        public static FieldAccessor getWindowService() {
            return windowService;
        }
    }
    public static class PolicyFlags {

        public static final PolicyFlags empty = new PolicyFlags(0);
        public final int mask;

        public PolicyFlags(int mask) {
            this.mask = mask;
        }

        public static PolicyFlags getEmpty() {
            return empty;
        }

        public static int getMask(PolicyFlags flags) {
            return flags.mask;
        }
    }
    public static boolean isPenaltyLog() {
        // Each query tests a single bit; for example a mask of 0x84 makes this and
        // isPenaltyFlashScreen true and the others false.
        return (PolicyFlags.getMask(policy) & 4) != 0;
    }

    public static boolean isPenaltyFlashScreen() {
        return (PolicyFlags.getMask(policy) & 0x80) != 0;
    }

    public static boolean isPenaltyDropBox() {
        return (PolicyFlags.getMask(policy) & 0x40) != 0;
    }

    public static boolean isPenaltyDialog() {
        return (PolicyFlags.getMask(policy) & 0x20) != 0;
    }

    public static boolean isPenaltyDeathOnNetwork() {
        return (PolicyFlags.getMask(policy) & 0x10) != 0;
    }

    public static boolean isDetectAll() {
        return (PolicyFlags.getMask(policy) & 8) != 0;
    }

    public static boolean isDetectCustom() {
        return (PolicyFlags.getMask(policy) & 1) != 0;
    }

    /**
     * True if any bit of policyFlag is set in the mask, so passing several bits at once tests
     * whether any of them is set, not whether all are.
     */
    public static boolean hasPolicyFlag(int policyFlag) {
        return (policyFlag & PolicyFlags.getMask(policy)) != 0;
    }

    public static void reportNetworkViolation(ViolationError violation) {
        handleViolation(violation);
    }

    public static void reportDiskViolation(ViolationError violation) {
        handleViolation(violation);
    }

    public static void reportCustomViolation(ViolationError violation) {
        handleViolation(violation);
    }

    public static void reportResourceViolation(ViolationError violation) {
        handleViolation(violation);
    }

    public static void reportLeakViolation(ViolationError violation) {
        handleViolation(violation);
    }

    public static void reportCleartextViolation(ViolationError violation) {
        handleViolation(violation);
    }

    public static void reportActivityViolation(ViolationError violation) {
        handleViolation(violation);
    }

    /**
     * Always throws. If a throwable is attached, the RuntimeException wraps it as the cause;
     * otherwise the exception carries only the message text.
     */
    public static void throwViolation(ViolationError violation) {
        if (violation.getThrowable() == null) {
            throw new RuntimeException(violation.getMessage());
        }
        throw new RuntimeException(violation.getThrowable());
    }

    public static void showViolationDialog() {
        try {
            // A null service means the reflective lookup failed. Exceptions from the call are
            // ignored, so a dialog failure never stops handleViolation from reaching its throw
            // step.
            FieldAccessor service = WindowServiceHolder.getWindowService();
            if (service != null) {
                service.call("showStrictModeViolation", Boolean.TRUE);
            }
        } catch (Exception ignored) {
        }
    }

    public static void logViolation(ViolationError violation) {
        // Only builds the description; it is not written anywhere.
        violation.toString();
    }

    /**
     * Reporting comes first and throwing last, so the reporter, log and dialog steps all run
     * before any exception escapes. For example, mask 0x50000 (65536 + 262144) reports, builds the
     * description, skips the dialog, then throws. These three bits are separate from the ones
     * tested by the isPenalty and isDetect queries.
     */
    public static void handleViolation(ViolationError violation) {
        ViolationReporter.getInstance().report(violation);
        if (hasPolicyFlag(65536)) {
            logViolation(violation);
        }
        if (hasPolicyFlag(1048576)) {
            showViolationDialog();
        }
        if (hasPolicyFlag(262144)) {
            throwViolation(violation);
        }
    }
}
