package com.dordeno.mobile.engine.work;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Hears the undo and redo counts, on the main thread, after each change of the history.
 */
@Keep
public interface IDequeCountListener {
    void onDequeCountChange(int undoCount, int redoCount);
}
