/*
 * Captures the current frame of one effect into a bitmap, pairs it with the effect's position, and
 * keeps the pair as a ChromaColor for getChromaColor. operateRun does nothing and returns true.
 * The capture happens in handleWithPlayer, because it needs the player listener to fill the frame.
 * The operation has no undo, and it returns null for both its modify data and its refresh event.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.media.EffectHelper;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.entity.ChromaColor;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.EffectPosInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import xiaoying.engine.clip.QEffect;
import xiaoying.utils.QBitmap;

@Keep
public class EffectOPCreateChromaColor extends BaseEffectOperate {
    /**
     * Stays null until a capture fully succeeds, and each later success replaces it.
     */
    private ChromaColor chromaColor;

    public EffectOPCreateChromaColor(int groupId, int effectIndex) {
        super(groupId, effectIndex);
    }

    @Override
    public boolean supportUndo() {
        return false;
    }


    public ChromaColor getChromaColor() {
        return chromaColor;
    }


    @Override
    public ModifyData getModifyData() {
        // Null, because no storyboard content is changed.
        return null;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        return null;
    }


    @Override
    public boolean operateRun(IEngine iEngine) {
        // Always true, since nothing is edited here. The capture happens only in handleWithPlayer.
        return true;
    }

    @Override
    public void handleWithPlayer(IEngine iEngine, PlayerRefreshListener playerRefreshListener) {
        QEffect qEffect = EffectHelper.getEffect(iEngine.getQStoryboard(), groupId, effectIndex);
        QBitmap qBitmap = EffectHelper.getEffectBitmap(qEffect);
        if (qBitmap != null && playerRefreshListener != null) {
            // Both state checks are read up front. A refresh is sent only when the check with true
            // passes and the check with false fails. In that case it goes out before
            // fillCurEffectFrame in the same branch.
            boolean needRefresh = !EffectHelper.checkEffectState(qEffect, false);
            if (EffectHelper.checkEffectState(qEffect, true)) {
                if (needRefresh) {
                    PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
                    refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
                    refreshEvent.groupId = getGroupId();
                    refreshEvent.effectIndex = effectIndex;
                    playerRefreshListener.onRefreshPlayer(refreshEvent);
                }

                // Fills qBitmap with the effect's current frame. Only a result of 0 goes on to
                // build chromaColor; any other result leaves the previous value in place.
                int result = playerRefreshListener.fillCurEffectFrame(qEffect, qBitmap, 0);
                if (result == 0) {
                    // The position is taken against the storyboard's stream size. A null position
                    // also leaves chromaColor unchanged.
                    EffectPosInfo effectPosInfo = EffectHelper.getEffectPosInfo(qEffect, StoryboardThemeHelper.getStreamSize(iEngine.getQStoryboard()));
                    if (effectPosInfo != null) {
                        chromaColor = new ChromaColor(qBitmap, effectPosInfo);
                    }
                }
            }
        }
    }
}
