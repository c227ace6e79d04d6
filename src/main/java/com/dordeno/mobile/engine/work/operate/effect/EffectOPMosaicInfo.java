/*
 * Sets the mosaic settings of one effect. The group id is fixed to 40 in the constructor, so
 * callers supply only the effect index and the MosaicInfo. operateRun passes them to
 * EffectGroupOps.setMosaicInfo and succeeds when the code is 0. It reports an update, requests an
 * effect refresh for that group and effect, and is undoable by default.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.MosaicInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 马赛克组操作相关
 */
@Keep
public class EffectOPMosaicInfo extends BaseEffectOperate {
    private MosaicInfo mosaicInfo;

    public EffectOPMosaicInfo(int effectIndex, MosaicInfo mosaicInfo) {
        // The group is not a parameter, so every instance of this class targets group 40.
        super(40, effectIndex);
        this.mosaicInfo = mosaicInfo;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        return modifyData;
    }

    public MosaicInfo getMosaicInfo() {
        return mosaicInfo;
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
        return EffectOPMosaicInfo.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleOperate(engine, mosaicInfo);
    }

    /**
     * Takes the info as an argument rather than reading the field, although operateRun passes the
     * field itself.
     */
    private boolean handleOperate(IEngine engine, MosaicInfo mosaicInfo) {
        int res = EffectGroupOps.setMosaicInfo(engine.getQStoryboard(), groupId, effectIndex, mosaicInfo);
        return res == 0;
    }
}
