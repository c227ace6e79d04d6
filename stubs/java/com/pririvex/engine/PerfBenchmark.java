package com.pririvex.engine;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: named timers that log how long a step took.
 */
public class PerfBenchmark {
    private static final Map<String, Long> START_TIMES = new HashMap<>();

    public static synchronized void startBenchmark(String name) {
        START_TIMES.put(name, SystemClock.elapsedRealtime());
    }

    public static synchronized void endBenchmark(String name) {
        Long start = START_TIMES.remove(name);
        if (start != null) {
            Log.d("PerfBenchmark", name + " took " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }

    public static synchronized void release(String name) {
        START_TIMES.remove(name);
    }
}
