/*
 * Sets the alpha of one effect in a storyboard group, reports it as an update of that group and
 * index, and asks the player to refresh that effect. Repeated operations on the same group and
 * index produce equal task keys.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPAlpha extends BaseEffectOperate {
    private int alpha;

    public EffectOPAlpha(int groupId, int effectIndex, int alpha) {
        super(groupId, effectIndex);
        this.alpha = alpha;
    }

    /**
     * Returns true when EffectGroupOps reports 0 for the write, and false for any other code.
     */
    private boolean handleUpdate(IEngine engine, int alpha) {

        int ret = EffectGroupOps.setEffectAlpha(engine.getQStoryboard(), groupId, effectIndex, alpha);

        return ret == 0;
    }

    /**
     * Returns the stored int alpha widened to float.
     */
    public float getAlpha() {
        return alpha;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
        event.groupId = getGroupId();
        event.effectIndex = effectIndex;
        return event;
    }

    @Override
    public String getTaskEqualKey() {
        // The key is the class name, group and index, for example EffectOPAlpha_3_0, so the alpha
        // value plays no part in it.
        return EffectOPAlpha.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleUpdate(engine, alpha);
    }
}
