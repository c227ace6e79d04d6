/*
 * Wraps an operation that was undone so the operate callback can report it; the wrapper supports
 * no undo, needs no player pause, runs nothing and gives no refresh event.
 */
package com.dordeno.mobile.engine.work;

import com.dordeno.mobile.engine.keep.Keep;

@Keep
public final class UndoOperate extends BaseOperate {
    private BaseOperate srcOperate;

    public UndoOperate(BaseOperate runOperate) {
        srcOperate = runOperate;
    }

    @Override
    public boolean supportUndo() {
        return false;
    }

    @Override
    public boolean isPlayerNeedPause() {
        return false;
    }

    @Override
    public final boolean operateRun(IEngine engine) {
        return false;
    }

    /**
     * Returns the operation that was actually undone.
     */
    public BaseOperate getSrcOperate() {
        return srcOperate;
    }

    @Override
    public final PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        return null;
    }

}
