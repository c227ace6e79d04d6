package xiaoying.utils;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the engine's work thread: it runs its tasks one at a time, in order, through its
 * callback, and marks each one done.
 */
public class WorkThread extends Thread {

    public interface WorkThreadCB {
        void onClearTask(WorkThreadTaskItem item);

        void onEvent(int eventType, int arg1, int arg2, WorkThreadTaskItem item);
    }

    private final WorkThreadCB callback;
    private final LinkedBlockingQueue<WorkThreadTaskItem> tasks = new LinkedBlockingQueue<>();
    private volatile int osPriority = Process.THREAD_PRIORITY_DEFAULT;

    public WorkThread(WorkThreadCB callback, String name) {
        super(name);
        this.callback = callback;
    }

    public void addTask(String tag, WorkThreadTaskItem item) {
        item.strTag = tag;
        tasks.add(item);
    }

    public void setOSThreadPriority(int priority) {
        osPriority = priority;
    }

    /**
     * The stand-in blocks on its queue while idle, so the idle mode changes nothing.
     */
    public void setIdleMode(int mode) {
    }

    @Override
    public void run() {
        Process.setThreadPriority(osPriority);
        while (!isInterrupted()) {
            WorkThreadTaskItem item;
            try {
                item = tasks.take();
            } catch (InterruptedException e) {
                break;
            }
            try {
                callback.onClearTask(item);
            } finally {
                item.markDone();
            }
        }
        for (WorkThreadTaskItem item : tasks) {
            item.markDone();
        }
    }
}
