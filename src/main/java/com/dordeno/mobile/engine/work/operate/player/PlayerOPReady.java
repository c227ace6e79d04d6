/*
 * Signals that the player is ready. It builds a TYPE_PLAYER_READY refresh event carrying the given
 * seek time and leaves the project unchanged.
 */
package com.dordeno.mobile.engine.work.operate.player;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class PlayerOPReady extends BasePlayerOperate {

    public PlayerOPReady(int seektime) {
        super(seektime);
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_PLAYER_READY;
        event.seekTime = getSeektime();
        return event;
    }

    @Override
    public String getTaskEqualKey() {
        return "PlayerOPReady";
    }
}
