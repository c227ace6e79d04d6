package xiaoying.engine.base;

/**
 * Part of the engine stand-in: runs an engine job off the caller's thread, as the native engine
 * does. A job whose caller blocks until the final callback starts its callbacks once the caller
 * waits, so the caller cannot miss them.
 */
public final class SessionThread {
    private SessionThread() {
    }

    public static void run(String name, Runnable job) {
        Thread thread = new Thread(job, "QEngine-" + name);
        thread.setDaemon(true);
        thread.start();
    }

    public static void runWhenCallerWaits(String name, final Runnable job) {
        final Thread caller = Thread.currentThread();
        run(name, new Runnable() {
            @Override
            public void run() {
                long deadline = System.currentTimeMillis() + 2000;
                while (System.currentTimeMillis() < deadline
                        && caller.getState() != Thread.State.WAITING
                        && caller.getState() != Thread.State.TIMED_WAITING) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                job.run();
            }
        });
    }
}
