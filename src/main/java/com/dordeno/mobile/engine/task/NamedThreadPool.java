/*
 * A single-thread executor whose threads get readable names and whose rejected tasks are silently
 * dropped. With a core size of 0 and at most one thread, tasks queued in a TaskQueue run one at a
 * time, and an idle thread ends after 60 seconds. clearQueue discards waiting tasks but leaves the
 * running one alone.
 */
package com.dordeno.mobile.engine.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadPool extends ThreadPoolExecutor {
    public NamedThreadPool(final String name) {
        this(name, new TaskQueue());
    }

    private NamedThreadPool(final String name, final BlockingQueue<Runnable> queue) {
        super(0, 1, 60L, TimeUnit.SECONDS, queue, new NamedThreadFactory(name), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                // ignore the rejected execution
            }
        });
    }

    public void clearQueue() {
        getQueue().clear();
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * This counter is shared by all factories, so each pool gets its own number in its thread
         * names.
         */
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(final String str) {
            this.group = (System.getSecurityManager() != null ? System.getSecurityManager().getThreadGroup() : Thread.currentThread().getThreadGroup());
            // For example, the first factory created with "io" names its threads
            // "engine_Pool-1-io-thread-1", then "-2", and so on.
            this.namePrefix = "engine_Pool-" + poolNumber.getAndIncrement() + "-" + str + "-thread-";
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            // A stack size of 0 lets the JVM choose. Each new thread is then forced to be
            // non-daemon with priority 5, the normal level, whatever the creating thread had.
            final Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }
            return thread;
        }
    }
}
