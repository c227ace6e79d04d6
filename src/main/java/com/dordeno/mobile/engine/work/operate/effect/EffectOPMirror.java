/*
 * Applies a mirror setting to one effect in a group via EffectGroupOps.setMirror and succeeds only
 * when that call returns 0. The modify data marks the group and effect as updated, and the refresh
 * event requests an effect refresh for exactly that group and effect.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.FloatEffect;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPMirror extends BaseEffectOperate {
    /**
     * Holds the reference given to the constructor, which is passed to the engine unchanged.
     */
    private FloatEffect.Mirror mMirror;

    public EffectOPMirror(int groupId, int effectIndex, FloatEffect.Mirror mirror) {
        super(groupId, effectIndex);
        this.mMirror = mirror;
    }

    public FloatEffect.Mirror getMirror() {
        return mMirror;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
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

    @Override
    public String getTaskEqualKey() {
        return "";
    }

    @Override
    public boolean isDefaultUndo() {
        // Undo is on by default, as in the neighbouring effect operations.
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int res = EffectGroupOps.setMirror(engine.getQStoryboard(), groupId, effectIndex, mMirror);
        return res == 0;
    }

}
