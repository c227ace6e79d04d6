/*
 * Switches a subtitle's animation on or off, with an undo that applies the opposite setting.
 * operateRun and operateUndo both go through handleUpdate, which calls the engine and maps a 0
 * code to true. The group is fixed by the constructor, so callers give only the effect index.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPSubtitleAnim extends BaseEffectOperate {
    /**
     * Public and mutable, so a change after construction alters what both operateRun and
     * operateUndo apply.
     */
    public boolean mAnimOn = false;

    public EffectOPSubtitleAnim(int effectIndex, boolean animOn) {
        // group 3 holds subtitles
        super(3, effectIndex);
        mAnimOn = animOn;
        // Default undo is off; operateUndo below reverses the change.
        setDefaultUndo(false);
    }

    /**
     * Shared by run and undo so the engine call and its 0-code check live in one place.
     */
    private boolean handleUpdate(IEngine engine, boolean animOn) {
        return EffectGroupOps.setSubtitleAnim(engine.getQStoryboard(), groupId, effectIndex, animOn) == 0;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        ModifyData.EffectModifyData effectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        modifyData.mEffectModifyData = effectModifyData;
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
        refreshEvent.groupId = getGroupId();
        refreshEvent.effectIndex = effectIndex;
        return refreshEvent;
    }

    public boolean isAnimOn() {
        return mAnimOn;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleUpdate(engine, mAnimOn);
    }

    @Override
    public boolean operateUndo(IEngine engine) {
        // Example: built with animOn true, a run turns animation on and undo turns it off; the
        // state before the run is never read.
        return handleUpdate(engine, !mAnimOn);
    }
}
