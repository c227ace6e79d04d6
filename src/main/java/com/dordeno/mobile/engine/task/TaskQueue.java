package com.dordeno.mobile.engine.task;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Work queue of NamedThreadPool. A task that equals one still waiting (same non-empty key, see
 * KeyedTask) replaces it, so only the newest seek, save or setting of the same kind runs.
 */
public class TaskQueue extends LinkedBlockingQueue<Runnable> {

    @Override
    public synchronized boolean offer(Runnable runnable) {
        // remove(Object) compares with equals, which matches only tasks sharing a key.
        while (remove(runnable)) {
            // drop every older copy
        }
        return super.offer(runnable);
    }
}
