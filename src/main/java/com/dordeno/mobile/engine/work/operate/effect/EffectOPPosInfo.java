/*
 * Sets the position info of an effect in a group by writing an EffectPosInfo to the storyboard,
 * with a fastRefresh flag that changes three things at once. The flag is passed to
 * setEffectPosInfo, selects a display refresh instead of an effect refresh, and decides whether a
 * non-empty task key is produced. setFastRefresh must therefore be called before operateRun and
 * before the event or key is requested.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.EffectPosInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 特效/贴纸信息
 */
@Keep
public class EffectOPPosInfo extends BaseEffectOperate {
    private EffectPosInfo effectPosInfo;
    //是否实时刷新
    private boolean fastRefresh;

    public EffectOPPosInfo(int groupId, int effectIndex, EffectPosInfo effectPosInfo) {
        super(groupId, effectIndex);
        this.effectPosInfo = effectPosInfo;
    }

    public EffectPosInfo getEffectPosInfo() {
        return effectPosInfo;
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
        if (fastRefresh) {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        } else {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
            refreshEvent.groupId = getGroupId();
            refreshEvent.effectIndex = effectIndex;
        }
        return refreshEvent;
    }

    @Override
    public String getTaskEqualKey() {
        // With fastRefresh true, group 1 and effect 5 give EffectOPPosInfo_1_5; with it false, the
        // key is an empty string.
        if (fastRefresh) {
            return "EffectOPPosInfo_" + groupId + "_" + effectIndex;
        } else {
            return "";
        }
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    /**
     * This takes the position as a parameter rather than reading the field, so callers can apply a
     * different EffectPosInfo with the same group, effect and flag.
     */
    public boolean handleOperate(IEngine engine, EffectPosInfo curPosInfo) {
        int nRet = EffectGroupOps.setEffectPosInfo(engine.getQStoryboard(),
                groupId, effectIndex, curPosInfo, fastRefresh);
        return nRet == 0;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleOperate(engine, effectPosInfo);
    }

    public void setFastRefresh(boolean fastRefresh) {
        this.fastRefresh = fastRefresh;
    }

}
