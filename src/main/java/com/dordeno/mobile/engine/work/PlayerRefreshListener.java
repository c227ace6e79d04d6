package com.dordeno.mobile.engine.work;

import com.dordeno.mobile.engine.keep.Keep;

import xiaoying.engine.clip.QEffect;
import xiaoying.utils.QBitmap;

/**
 * The player side that operations talk to: they lock playback while they edit and then say how
 * the player must refresh.
 */
@Keep
public interface PlayerRefreshListener {

    void setPlayerForcePause(boolean lock);

    void onRefreshPlayer(RefreshEvent event);

    int fillCurEffectFrame(QEffect effect, QBitmap qBitmap, int nOption);

    @Keep
    enum OperaRefreshType {
        TYPE_REOPEN,
        TYPE_REBUILD,
        TYPE_PLAYER_REINIT,
        TYPE_REFRESH_CLIP,
        TYPE_REFRESH_CLIPEFFECT,
        TYPE_REFRESH_EFFECT,
        TYPE_REFRESH_EFFECT_ADD,
        TYPE_REFRESH_EFFECT_ALL,
        TYPE_REFRESH_EFFECT_AND_CLIP_ALL,
        TYPE_REFRESH_EFFECT_ALL_MUSIC,
        TYPE_CLIP_REOPEN,
        TYPE_PLAYER_SEEK,
        TYPE_PLAYER_READY,
        TYPE_PLAYER_CHANGE_FPS,
        TYPE_REFRESH_DISPLAY,
        TYPE_LOCK_EFFECT,
        TYPE_UNLOCK_EFFECT
    }

    /**
     * A negative seekTime keeps the player's position; groupId 0 or a negative effectIndex names
     * no effect.
     */
    @Keep
    class RefreshEvent {
        public OperaRefreshType refreshType = OperaRefreshType.TYPE_REOPEN;
        public int seekTime = -1;
        public boolean isAutoPlay = false;
        public int clipIndex = -1;
        public int groupId = 0;
        public int effectIndex = -1;
        public int fps = 0;

        @Override
        public String toString() {
            return "RefreshEvent{refreshType=" + refreshType + ", seekTime=" + seekTime
                    + ", clipIndex=" + clipIndex + ", groupId=" + groupId
                    + ", effectIndex=" + effectIndex + ", fps=" + fps + "}";
        }
    }
}
