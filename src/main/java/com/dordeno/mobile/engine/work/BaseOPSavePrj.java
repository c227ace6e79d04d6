/*
 * Operation whose run does nothing and succeeds, so its effect comes from the save-project flag
 * set in the constructor: after a successful syncRun, the base class saves the workspace without
 * pausing or refreshing the player.
 */
package com.dordeno.mobile.engine.work;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Operation that only saves the project.
 */
@Keep
public class BaseOPSavePrj extends BaseOperate {

    public BaseOPSavePrj() {
        super();
        setNeedSavePrj(true);
    }


    @Override
    public boolean operateRun(IEngine engine) {
        return true;
    }

    @Override
    public ModifyData getModifyData() {
        return null;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        return null;
    }

    /**
     * Every instance returns the same key, so all save operations compare equal by this key.
     */
    @Override
    public String getTaskEqualKey() {
        return BaseOPSavePrj.class.getSimpleName();
    }

    @Override
    public boolean isDefaultUndo() {
        return false;
    }

    @Override
    public boolean isPlayerNeedPause() {
        return false;
    }
}
