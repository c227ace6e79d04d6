/*
 * Writes color adjustment parameters to an effect in a group and picks a refresh kind based on
 * whether the effect already had them. handleOperate first asks the storyboard whether adjust data
 * exists, stores the opposite in isAddAdjust, then sets the new ParamAdjust. getPlayRefreshEvent
 * reads isAddAdjust, so its answer reflects the most recent run.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.ParamAdjust;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 调色参数
 */
@Keep
public class EffectOPParamAdjust extends BaseEffectOperate {
    private ParamAdjust paramAdjust;
    /**
     * True means the effect had no adjust data before the last run; it stays true until
     * handleOperate has run once.
     */
    private boolean isAddAdjust = true;

    public EffectOPParamAdjust(int groupId, int effectIndex, ParamAdjust paramAdjust) {
        super(groupId, effectIndex);
        this.paramAdjust = paramAdjust;
    }

    public ParamAdjust getParamAdjust() {
        return paramAdjust;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE,
                groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        // A newly added adjustment refreshes this one effect, while changing an existing one only
        // refreshes the display.
        if (isAddAdjust) {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
            refreshEvent.groupId = getGroupId();
            refreshEvent.effectIndex = effectIndex;
        } else {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        }
        return refreshEvent;
    }

    @Override
    public String getTaskEqualKey() {
        return "EffectOPParamAdjust_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }


    public boolean handleOperate(IEngine engine) {
        // This check must come before setParamAdjust: after the set, the effect would report
        // adjust data, so the flag would always be false.
        isAddAdjust = !EffectGroupOps.hasParamAdjust(engine.getQStoryboard(),
                groupId, effectIndex);
        int nRet = EffectGroupOps.setParamAdjust(engine.getQStoryboard(),
                groupId, effectIndex, paramAdjust);
        if (nRet != 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleOperate(engine);
    }
}
