package com.dordeno.mobile.engine.work;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Undo and redo stacks. backupCount counts the undo stack's tagged backup entries, so undoCount
 * reports only user operations.
 */
public class OperateHistory {

    public LinkedDeque<BaseOperate> undoStack;
    public LinkedDeque<BaseOperate> redoStack;
    public volatile int backupCount = 0;


    public OperateHistory() {
        undoStack = new LinkedDeque<>();
        redoStack = new LinkedDeque<>();
    }

    /**
     * Trims before adding, so a stack can hold 30 entries right after a push. A tagged push onto
     * the undo stack adds one to backupCount.
     */
    public final void pushTo(BaseOperate runOperate, LinkedDeque<BaseOperate> target, String backup) {
        trim(target);
        if (TextUtils.isEmpty(backup)) {
            target.add(runOperate);
        } else {
            if (target == undoStack) {
                backupCount++;
            }
            target.addTagged(runOperate, backup);
        }
    }

    public BaseOperate findUndoByTag(final String backup) {
        return undoStack.getByTag(backup);
    }

    /**
     * A new non-backup operation invalidates redo, and every redo entry is released before
     * clearing. Pushing a backup keeps the redo stack.
     */
    public void push(BaseOperate runOperate, String backup) {
        pushTo(runOperate, undoStack, backup);
        if (!(runOperate instanceof BackupOperate)) {
            int size = redoStack.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    releaseFirst(redoStack);
                }
            }
            redoStack.clear();
        }
    }

    // Drops the oldest entries beyond 29, stopping at a backup entry.
    public final void trim(LinkedDeque<BaseOperate> holder) {
        int size = holder.size();
        // For 31 entries, the two oldest are released, leaving 29. A BackupOperate at head ends
        // trimming early, so it and everything newer stay.
        for (int i = size; i > 29; i--) {
            BaseOperate baseOperate = holder.getFirst();
            if ((baseOperate instanceof BackupOperate)) {
                break;
            }
            releaseFirst(holder);
        }
    }

    /**
     * Moves the newest redo entry, with its tag, onto the undo stack before it runs. This push can
     * trim the undo stack.
     */
    public BaseOperate takeRedo() {
        if (redoStack.size() <= 0) {
            return null;
        }
        String backup = redoStack.tail.tag;
        BaseOperate baseOperate = redoStack.pollLast();
        pushTo(baseOperate, undoStack, backup);
        return baseOperate;
    }

    public final void releaseFirst(LinkedDeque<BaseOperate> holder) {
        BaseOperate firstRedo = holder.pollFirst();
        if (firstRedo != null) {
            firstRedo.releaseAll();
        }
    }

    /**
     * Lowers backupCount once for the tagged entry, never below zero, and releases every removed
     * entry.
     */
    public void releaseUpToTag(String backup) {
        List<BaseOperate> unused = undoStack.removeUpToTag(backup);
        if (unused.size() > 0) {
            if (backupCount > 0) {
                backupCount--;
            }
            Iterator<BaseOperate> itr = unused.iterator();
            while (itr.hasNext()) {
                BaseOperate used = itr.next();
                used.releaseAll();
            }
        }
    }

    public int redoCount() {
        return redoStack.size();
    }

    /**
     * The removed backup may have been stopping trim, so the undo stack is trimmed again
     * afterwards.
     */
    public void removeBackup(String backup) {
        BaseOperate baseOperate = undoStack.removeByTag(backup);
        if (null != baseOperate) {
            if (backupCount > 0) {
                backupCount--;
            }
            baseOperate.releaseAll();
        }
        trim(undoStack);
    }

    public void clear() {
        int redoLen = redoStack.size();
        if (redoLen > 0) {
            for (int i = 0; i < redoLen; i++) {
                releaseFirst(redoStack);
            }
        }
        redoStack.clear();
        int undoLen = undoStack.size();
        if (undoLen > 0) {
            for (int i = 0; i < undoLen; i++) {
                releaseFirst(undoStack);
            }
        }
        undoStack.clear();
        backupCount = 0;
    }

    /**
     * Moves the newest undo entry, with its tag, onto the redo stack before it runs; a tagged one
     * lowers backupCount.
     */
    public BaseOperate takeUndo() {
        if (undoStack.size() <= 0) {
            return null;
        }
        String backup = undoStack.tail.tag;
        BaseOperate baseOperate = undoStack.pollLast();
        if (!TextUtils.isEmpty(backup) && backupCount > 0) {
            backupCount--;
        }
        pushTo(baseOperate, redoStack, backup);
        return baseOperate;
    }

    public void moveUndoToRedo() {
        takeUndo();
    }

    public int undoCount() {
        // For 5 entries of which 2 are backups, this returns 3.
        int sub = undoStack.size() - backupCount;
        return sub;
    }

    public void moveRedoToUndo() {
        takeRedo();
    }
}
