/*
 * Sets a message string on one effect in a storyboard group through EffectGroupOps and reports it
 * as an update of that group and index. It supplies no player refresh event and does not require
 * the player to pause.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 修改音频消息
 */
@Keep
public class EffectOPAudioMsg extends BaseEffectOperate {
    private String message;

    public EffectOPAudioMsg(int groupId, int effectIndex, String message) {
        super(groupId, effectIndex);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        // Returning null means this operation gives the player no refresh event.
        return null;
    }

    @Override
    public String getTaskEqualKey() {
        return EffectOPAudioMsg.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean isPlayerNeedPause() {
        // Returns false, so running this operation does not call for a player pause, which fits
        // the missing refresh event.
        return false;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int ret = EffectGroupOps.setEffectMessage(engine.getQStoryboard(), groupId, effectIndex, message);
        return ret == 0;
    }
}
