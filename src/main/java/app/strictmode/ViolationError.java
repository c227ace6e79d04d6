/*
 * Immutable record of one violation, passed to StrictModes.handleViolation. It is created through
 * the nested builder, which takes the type up front and uses chained setters for policy, message,
 * exception message and throwable. build copies the builder's current values into a new
 * ViolationError through the builder's static getters. Fields never set stay null, or 0 for
 * policy.
 */
package app.strictmode;

public class ViolationError {
    /**
     * Null when the builder never received a throwable; StrictModes.throwViolation then falls back
     * to the message.
     */
    public Throwable getThrowable() {
        return throwable;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public final int policy;
    public final String stackTrace;
    public final String exceptionMessage;
    public final Throwable throwable;
    public final String type;
    public final String message;

    @Override
    public String toString() {
        // Leaves out type, and null fields print as the text null.
        return "ViolationError{" + "mPolicy=" + policy + ", mMessage='" + message + '\'' + ", mStackTrace='" + stackTrace + '\''
            + ", mExceptionMessage='" + exceptionMessage + '\'' + ", mThrowable=" + throwable + '}';
    }

    /**
     * Copies the values at construction, so setters called on the builder afterwards don't change
     * this object. The throwable is the same object reference, not a copy.
     */
    public ViolationError(ViolationErrorBuilder builder) {
        this.type = ViolationErrorBuilder.getType(builder);
        this.policy = ViolationErrorBuilder.getPolicy(builder);
        this.message = ViolationErrorBuilder.getMessage(builder);
        this.stackTrace = ViolationErrorBuilder.getStackTrace(builder);
        this.exceptionMessage = ViolationErrorBuilder.getExceptionMessage(builder);
        this.throwable = ViolationErrorBuilder.getThrowable(builder);
    }

    /**
     * Each setter returns this for chaining, for example new
     * ViolationErrorBuilder(t).setPolicy(4).setMessage(m).build(). build can be called more than
     * once, and each call yields a separate ViolationError holding the builder's state at that
     * moment.
     */
    public static class ViolationErrorBuilder {

        public final String type;
        public int policy;
        public String message;
        public String stackTrace;
        public String exceptionMessage;
        public Throwable throwable;

        public ViolationErrorBuilder(String type) {
            this.type = type;
        }

        /**
         * These static accessors read the builder's fields for the ViolationError constructor.
         */
        public static String getType(ViolationErrorBuilder builder) {
            return builder.type;
        }

        public static int getPolicy(ViolationErrorBuilder builder) {
            return builder.policy;
        }

        public static String getMessage(ViolationErrorBuilder builder) {
            return builder.message;
        }

        public static String getStackTrace(ViolationErrorBuilder builder) {
            return builder.stackTrace;
        }

        public static String getExceptionMessage(ViolationErrorBuilder builder) {
            return builder.exceptionMessage;
        }

        public static Throwable getThrowable(ViolationErrorBuilder builder) {
            return builder.throwable;
        }

        public ViolationErrorBuilder setExceptionMessage(String exceptionMessage) {
            this.exceptionMessage = exceptionMessage;
            return this;
        }

        public ViolationErrorBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ViolationErrorBuilder setPolicy(int policy) {
            this.policy = policy;
            return this;
        }

        public ViolationErrorBuilder setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public ViolationError build() {
            return new ViolationError(this);
        }
    }
}
