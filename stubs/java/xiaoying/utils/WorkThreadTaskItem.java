package xiaoying.utils;

/**
 * Stand-in for the engine's work-thread task: its type, parameter and result. A synchronous task
 * makes waitDone block until the work thread has run it.
 */
public class WorkThreadTaskItem {
    public int nTaskType;
    public Object taskParamObj;
    public Object taskResultObj;
    public int nTaskResultCode;
    public String strTag;
    private final boolean syncTask;
    private boolean done;

    public WorkThreadTaskItem(boolean syncTask) {
        this.syncTask = syncTask;
    }

    public boolean isSyncTask() {
        return syncTask;
    }

    public synchronized void waitDone() {
        while (syncTask && !done) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    synchronized void markDone() {
        done = true;
        notifyAll();
    }
}
