/*
 * Requests a player seek. It builds a TYPE_PLAYER_SEEK refresh event with the seek time and the
 * auto-play flag. For example, a seek to 1500 with auto true gives seekTime 1500 and isAutoPlay
 * true.
 */
package com.dordeno.mobile.engine.work.operate.player;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class PlayerOPSeek extends BasePlayerOperate {

    private boolean isAutoPlay;

    public PlayerOPSeek(int seektime, boolean auto) {
        super(seektime);
        this.isAutoPlay = auto;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_PLAYER_SEEK;
        event.seekTime = getSeektime();
        event.isAutoPlay = isAutoPlay;
        return event;
    }

    @Override
    public String getTaskEqualKey() {
        return "PlayerOPSeek";
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }
}
