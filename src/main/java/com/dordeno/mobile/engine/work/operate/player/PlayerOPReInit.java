/*
 * Requests a player re-initialisation. It builds a TYPE_PLAYER_REINIT refresh event carrying the
 * seek time passed in and leaves the project unchanged.
 */
package com.dordeno.mobile.engine.work.operate.player;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class PlayerOPReInit extends BasePlayerOperate {

    public PlayerOPReInit(int seektime) {
        super(seektime);
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_PLAYER_REINIT;
        event.seekTime = getSeektime();
        return event;
    }

    @Override
    public String getTaskEqualKey() {
        return "PlayerOPReInit";
    }
}
