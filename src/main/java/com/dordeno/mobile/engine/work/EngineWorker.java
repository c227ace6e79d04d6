/*
 * Runs editing operations against an engine on a named thread pool and keeps an undo/redo history
 * of them. Each public request (submit, undo, redo, register, restore or unregister a backup,
 * resume) is queued as a task. The task moves entries between the history's undo and redo stacks,
 * runs or undoes the operation through executeOperateTagged, and then reports to the listeners.
 * Stack counts go to the deque-count listener on the main thread through updateDequeState, and the
 * operate callback gets the operation, wrapped when it was an undo or redo. release and resume
 * share a lock, a condition and the running flag, so release can wait for its queued resume task
 * before it shuts the pool down.
 */
package com.dordeno.mobile.engine.work;

import android.text.TextUtils;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.task.KeyedTask;
import com.dordeno.mobile.engine.task.NamedThreadPool;
import com.dordeno.mobile.engine.task.TaskDispatcher;
import com.dordeno.mobile.engine.QELogger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class EngineWorker {

    /**
     * Set to null by release, and every method that queues a task checks it first, so calls made
     * after release are ignored.
     */
    private NamedThreadPool executor = new NamedThreadPool("EngineWorker");

    private PlayerRefreshListener refreshListener;
    private OperateCallback operateListener = null;

    private StringBuilder logBuilder = new StringBuilder();

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition workDone = lock.newCondition();

    /**
     * Cleared by release and set back to true by the task that resume queues; awaitIdle loops on
     * it.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private IDequeCountListener dequeCountListener;

    private IEngine engine;

    /**
     * Builds text such as the simple class name followed by ",type=normal" in the shared
     * logBuilder, emptying it first so each call returns only its own description.
     */
    private String describeOperate(BaseOperate baseOperate, BaseOperate.EngineWorkType type) {
        logBuilder.delete(0, logBuilder.length());
        logBuilder.append(baseOperate.getClass().getSimpleName()).append(",type=").append(type);
        return logBuilder.toString();
    }

    /**
     * Holds the undo and redo stacks. Every queued task reads this field, and updateDequeState
     * always counts from it.
     */
    private OperateHistory history = new OperateHistory();

    public EngineWorker(IEngine engine) {
        this.engine = engine;
    }

    /**
     * Wakes every thread blocked in awaitIdle; signalAll needs the lock held, and any throwable is
     * printed instead of being thrown into the executor task.
     */
    private void signalAll() {
        try {
            lock.lock();
            try {
                workDone.signalAll();
            } finally {
                lock.unlock();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void notifyDequeCount(int undoCount, int redoCount) {
        // The listener is read when the posted callback runs on the main thread, not at posting
        // time, so a listener that release clears in between receives nothing.
        EngineAccess.getEngineConfig().postToMain(new TaskDispatcher.Callback() {
            @Override
            public void invoke() {
                if (dequeCountListener != null) {
                    dequeCountListener.onDequeCountChange(undoCount, redoCount);
                }
            }
        });
    }

    /**
     * Undo and redo runs are wrapped in UndoOperate or RedoOperate so the listener can tell the
     * direction and still reach the original through getSrcOperate; normal runs are passed as they
     * are.
     */
    private void dispatchCallback(BaseOperate.EngineWorkType type, BaseOperate runOperate) {
        BaseOperate currentOperate = runOperate;
        if (type == BaseOperate.EngineWorkType.undo) {
            currentOperate = new UndoOperate(runOperate);
        } else if (type == BaseOperate.EngineWorkType.redo) {
            currentOperate = new RedoOperate(runOperate);
        }
        if (null != operateListener) {
            operateListener.onOperate(currentOperate);
        }
    }

    private void executeOperate(final OperateHistory history,
                                final BaseOperate runOperate,
                                final BaseOperate.EngineWorkType type) {
        executeOperateTagged(history, runOperate, type, null);
    }

    private void executeOperateTagged(final OperateHistory history,
                                      final BaseOperate runOperate,
                                      final BaseOperate.EngineWorkType type,
                                      final String backup) {
        final long time1 = System.currentTimeMillis();

        QELogger.d("EngineWorker", "------------------EngineWork-------------------");
        final boolean isBackupOperate = runOperate instanceof BackupOperate;
        // Counts are published before the run. For a normal, undoable, non-backup operate the undo
        // count is reported one higher and the redo count as zero, so 3 and 2 become 4 and 0; a
        // failed run below publishes the real counts again.
        updateDequeState(!isBackupOperate && runOperate.supportUndo(), type, runOperate.supportUndo());
        boolean success = false;
        try {
            runOperate.setOperateType(type);
            success = runOperate(history, runOperate, type, backup);
            QELogger.e("EngineWorker",
                    "-handleOperate-success=" + success + ":" + describeOperate(runOperate, type));
            if (!success) {
                updateDequeState(false, type, runOperate.supportUndo());
            }
        } catch (Throwable throwable) {
            QELogger.e("EngineWorker", "executeRun exception:" + throwable.getMessage());
            throwable.printStackTrace();
        }
        // time1 to time2 measures the engine run and time2 to time3 the callback dispatch; both go
        // into the last debug line.
        final long time2 = System.currentTimeMillis();
        String message = describeOperate(runOperate, type) + " success=" + success + ":"
                + "engine cost " + (time2 - time1) + "ms";
        // Backup operates reach the operate listener only when isUndoHandled is true; all other
        // operates are dispatched whether or not they succeeded.
        if (!isBackupOperate || runOperate.isUndoHandled()) {
            dispatchCallback(type, runOperate);
            QELogger.d("EngineWorker", "-handleOperate-onCallbackCurThread=" + success);
        }
        final long time3 = System.currentTimeMillis();
        QELogger.d("EngineWorker", message + "," + "notify cost " + (time3 - time2) + "ms,");
    }

    /**
     * These static methods give other code access to private state and methods of a worker.
     */
    public static OperateHistory getHistory(EngineWorker worker) {
        return worker.history;
    }

    public static void forwardSignalAll(EngineWorker worker) {
        worker.signalAll();
    }

    public static IDequeCountListener getDequeCountListener(EngineWorker worker) {
        return worker.dequeCountListener;
    }

    /**
     * Reports counts without changing the history. Only a successful undoable normal operate
     * changes the numbers (undo plus one, redo zero); undo and redo types report the stacks as
     * they stand, already moved by takeUndo or takeRedo.
     */
    private void updateDequeState(boolean success, BaseOperate.EngineWorkType type,
                                  boolean supportUndo) {
        int undoCount = history.undoCount();
        int redoCount = history.redoCount();
        switch (type) {
            case normal:
                if (supportUndo) {
                    if (success) {
                        undoCount++;
                        redoCount = 0;
                    }
                }
                break;
            case undo:
                break;
            case redo:
        }
        notifyDequeCount(undoCount, redoCount);
    }

    /**
     * A null history returns false at once. For undo and redo the caller has already moved the
     * entry between stacks, so a failure moves it back here.
     */
    private boolean runOperate(final OperateHistory history,
                               final BaseOperate runOperate,
                               final BaseOperate.EngineWorkType type, final String backup) {
        boolean success = false;
        if (history == null) {
            return false;
        }
        switch (type) {
            case normal:
            case redo:
                success = runOperate.run(engine, refreshListener);
                // Only a successful first run is recorded, because takeRedo already pushed a redo
                // entry onto the undo stack. push also discards the redo stack unless the operate
                // is a BackupOperate.
                if (runOperate.supportUndo() && type == BaseOperate.EngineWorkType.normal) {
                    if (success) {
                        history.push(runOperate, backup);
                    }
                }
                if (!success) {
                    if (type == BaseOperate.EngineWorkType.redo) {
                        // takeRedo put the entry on top of the undo stack, so taking the newest
                        // undo entry returns it to the redo stack.
                        history.moveUndoToRedo();
                    }
                }
                break;
            case undo:
                success = runOperate.undo(engine, refreshListener);
                // The restoreBackup path: a successful undo of the backup entry drops it and every
                // newer undo entry, releasing them, and then publishes the new counts.
                if (runOperate instanceof BackupOperate) {
                    if (success) {
                        history.releaseUpToTag(backup);
                        updateDequeState(false, BaseOperate.EngineWorkType.normal, false);
                    }
                } else {
                    if (!success) {
                        // takeUndo put the entry on top of the redo stack; a failed undo moves it
                        // back to the undo stack.
                        history.moveRedoToUndo();
                    }
                }
                break;
        }
        QELogger.d("EngineWorker",
                "Engine work down,type = " + type + (success ? "success" : "failed") +
                        ",supportUndo=" + (runOperate.supportUndo() && success) + ",undoSize=" +
                        history.undoCount() + ",redoSize=" + history.redoCount()
        );
        return success;
    }

    public void setDequeCountListener(IDequeCountListener dequeCountListener) {
        this.dequeCountListener = dequeCountListener;
    }

    public void setOperateListener(OperateCallback operateListener) {
        this.operateListener = operateListener;
    }

    public void setRefreshListener(PlayerRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Runs the operate as a normal operation; only this task passes its operate to the KeyedTask
     * constructor.
     */
    public void submitOperate(final BaseOperate baseOperate) {
        if (null != executor) {
            executor.execute(new KeyedTask(baseOperate) {
                @Override
                public void run() {
                    executeOperate(history, baseOperate, BaseOperate.EngineWorkType.normal);
                }
            });
        }
    }

    /**
     * An empty tag, or one not found on the undo stack, makes the task do nothing and publish no
     * counts. The newest entry with the tag is undone in place, and runOperate cuts the stack back
     * to it when it is a BackupOperate.
     */
    public void restoreBackup(final String tag) {
        if (null != executor) {
            executor.execute(new KeyedTask() {
                @Override
                public void run() {
                    QELogger.e("EngineWorker", "back2Backup:" + tag);
                    OperateHistory currentHistory = EngineWorker.this.history;
                    BaseOperate baseOperate = null;
                    if (!TextUtils.isEmpty(tag)) {
                        baseOperate = currentHistory.findUndoByTag(tag);
                    }
                    if (null != baseOperate) {
                        executeOperateTagged(currentHistory, baseOperate, BaseOperate.EngineWorkType.undo, tag);
                    }
                }
            });
        }
    }

    /**
     * Records a BackupOperate under the tag as a normal operation. It is pushed onto the undo
     * stack only if it supports undo and runs successfully, and with a non-empty tag it is counted
     * in backupCount, not in undoCount.
     */
    public void registerBackup(final String tag) {
        if (null != executor) {
            executor.execute(new KeyedTask() {
                @Override
                public void run() {
                    QELogger.e("EngineWorker", "registerBackup:" + tag);
                    executeOperateTagged(history, new BackupOperate(tag), BaseOperate.EngineWorkType.normal, tag);
                }
            });
        }
    }

    public void redo() {
        if (null != executor) {
            executor.execute(new KeyedTask() {
                @Override
                public void run() {
                    // takeRedo moves the entry onto the undo stack before it runs; with nothing to
                    // redo, the current counts are published unchanged.
                    BaseOperate baseOperate = EngineWorker.this.history.takeRedo();
                    if (null == baseOperate) {
                        updateDequeState(false, BaseOperate.EngineWorkType.normal, true);
                    } else {
                        executeOperate(history, baseOperate, BaseOperate.EngineWorkType.redo);
                    }
                }
            });
        }
    }

    /**
     * Removes the newest undo entry with the tag, releases it and trims the undo stack; an empty
     * tag makes removeByTag throw NoSuchElementException inside the task.
     */
    public void unregisterBackup(final String tag) {
        if (null != executor) {
            executor.execute(new KeyedTask() {
                @Override
                public void run() {
                    QELogger.e("EngineWorker", "unregisterBackup:" + tag);
                    if (EngineWorker.this.history != null) {
                        EngineWorker.this.history.removeBackup(tag);
                    }
                }
            });
        }
    }

    /**
     * Waits while running is false, that is until the task queued by resume has run.
     * Interruption is printed and ends the wait.
     */
    private void awaitIdle() {
        try {
            lock.lock();
            try {
                // The flag is checked again after each wake, so a wake that comes before resume's
                // task has run keeps waiting.
                while (!running.get()) {
                    workDone.await();
                }
            } finally {
                lock.unlock();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static AtomicBoolean getRunningFlag(EngineWorker worker) {
        return worker.running;
    }

    /**
     * Clears running, then queues resume, whose task empties the history, sets running to true and
     * signals. awaitIdle blocks the caller until that happens, and only then are queued tasks
     * cleared and the pool shut down, with any throwable ignored. With executor null, later calls,
     * release included, do nothing; running is left true.
     */
    public void release() {
        if (null == executor) {
            return;
        }
        running.set(false);
        resume();
        awaitIdle();
        try {
            executor.clearQueue();
            executor.shutdown();
        } catch (Throwable throwable) {
        }
        executor = null;
        refreshListener = null;
        dequeCountListener = null;
        engine = null;
    }

    public void undo() {
        if (null != executor) {
            executor.execute(new KeyedTask() {
                @Override
                public void run() {
                    // takeUndo moves the entry onto the redo stack before it is undone; an empty
                    // undo stack publishes the current counts unchanged.
                    BaseOperate baseOperate = EngineWorker.this.history.takeUndo();
                    if (null == baseOperate) {
                        updateDequeState(false, BaseOperate.EngineWorkType.normal, true);
                    } else {
                        executeOperate(history, baseOperate, BaseOperate.EngineWorkType.undo);
                    }
                }
            });
        }
    }

    /**
     * Empties both stacks, releasing every entry, before it sets running and wakes awaitIdle;
     * release depends on this task to unblock.
     */
    public void resume() {
        if (null != executor) {
            executor.execute(new KeyedTask() {
                @Override
                public void run() {
                    EngineWorker.this.history.clear();
                    getRunningFlag(EngineWorker.this).set(true);
                    forwardSignalAll(EngineWorker.this);
                }
            });
        }
    }

    /**
     * The given history is used for the run itself, but updateDequeState always counts from this
     * worker's own history.
     */
    public static void forwardExecute(EngineWorker worker, OperateHistory engineHistory,
                                      BaseOperate runOperate, BaseOperate.EngineWorkType executeType) {
        worker.executeOperate(engineHistory, runOperate, executeType);
    }

    public static void forwardExecuteTagged(EngineWorker worker, OperateHistory engineHistory,
                                            BaseOperate runOperate, BaseOperate.EngineWorkType executeType,
                                            String backup) {
        worker.executeOperateTagged(engineHistory, runOperate, executeType, backup);
    }

    public static void forwardDequeState(EngineWorker worker, boolean success, BaseOperate.EngineWorkType type,
                                         boolean supportUndo) {
        worker.updateDequeState(success, type, supportUndo);
    }
}
