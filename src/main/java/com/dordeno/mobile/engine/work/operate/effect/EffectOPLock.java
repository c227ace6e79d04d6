/*
 * Records a lock or unlock of one effect without touching the storyboard: operateRun does nothing
 * and returns true, getModifyData returns null, and the player is not paused. The lock state
 * reaches listeners only through getPlayRefreshEvent, which sends TYPE_LOCK_EFFECT or
 * TYPE_UNLOCK_EFFECT along with the group and effect index.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 更新挂件的锁定状态，不支持undo。
 */
@Keep
public class EffectOPLock extends BaseEffectOperate {
    private boolean isLock;

    public EffectOPLock(int groupId, int effectIndex, boolean isLock) {
        super(groupId, effectIndex);
        this.isLock = isLock;
    }

    @Override
    public boolean isPlayerNeedPause() {
        return false;
    }

    @Override
    public ModifyData getModifyData() {
        // Null here means no modify data is reported for this operation.
        return null;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.groupId = getGroupId();
        refreshEvent.effectIndex = effectIndex;

        if (isLock()) {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_LOCK_EFFECT;
        } else {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_UNLOCK_EFFECT;
        }
        return refreshEvent;
    }

    public boolean isLock() {
        return isLock;
    }

    @Override
    public final boolean supportUndo() {
        return false;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return true;
    }
}
