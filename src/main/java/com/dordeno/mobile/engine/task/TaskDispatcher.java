/*
 * Runs callbacks either on the Android main thread through a Handler or on a background
 * ThreadPoolExecutor.
 */
package com.dordeno.mobile.engine.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher {
    public interface Callback {
        void invoke();
    }

    private ThreadPoolExecutor executor;

    private Handler mainHandler;

    public TaskDispatcher() {
        mainHandler = new Handler(Looper.getMainLooper());
        // Because the queue is unbounded, execute queues work instead of adding threads beyond the
        // core size of 0. Background callbacks therefore run in order on a single worker, which is
        // started when none is alive and stops after 60 idle seconds. Any rejected task is dropped
        // by the empty onRejected.
        executor = new ThreadPoolExecutor(0, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), (runnable, threadPoolExecutor) -> TaskDispatcher.onRejected(runnable, threadPoolExecutor));
    }

    private static void onRejected(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {

    }

    public void postToMain(Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.invoke();
            }
        });
    }

    public void runInBackground(Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.invoke();
            }
        });
    }
}
