/*
 * Runs subclass work under a thread name built once at construction, then puts back the thread's
 * previous name when the work ends.
 */
package app.net.internal;

/**
 * Runnable implementation which always sets its thread name.
 */
public abstract class NamedRunnable implements Runnable {

    public final String threadName;

    public NamedRunnable(String format, Object... args) {
        this.threadName = Utils.format(format, args);
    }

    @Override
    public final void run() {
        Thread currentThread = Thread.currentThread();
        // The old name is read before renaming, so the finally block restores it even when execute
        // throws.
        String oldName = currentThread.getName();
        Thread.currentThread().setName(threadName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    public abstract void execute();
}
