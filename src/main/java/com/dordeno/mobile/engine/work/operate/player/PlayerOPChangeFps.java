/*
 * Asks the player to change its frame rate. It builds a TYPE_PLAYER_CHANGE_FPS refresh event
 * carrying the stored fps, while the inherited operateRun returns true without doing anything.
 */
package com.dordeno.mobile.engine.work.operate.player;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class PlayerOPChangeFps extends BasePlayerOperate {

    private int fps;

    public PlayerOPChangeFps(int fps) {
        // The event built here never sets a seek time, so the base gets 0.
        super(0);
        this.fps = fps;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_PLAYER_CHANGE_FPS;
        event.fps = fps;
        return event;
    }

    public int getFps() {
        return fps;
    }

}
