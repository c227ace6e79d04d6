/*
 * Sets the filter of one effect. It first compares the new filter path with the current one to
 * learn whether the filter itself changed. That answer is passed to the engine and also chooses
 * the refresh kind. operateRun hands off to handleOperate, so getPlayRefreshEvent reflects the
 * last run.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import android.text.TextUtils;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.FilterInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPFilterInfo extends BaseEffectOperate {

    /**
     * Starts true, and handleOperate sets it to false only when the old and new paths match.
     * Nothing sets it back to true.
     */
    private boolean isFilterChange = true;
    private FilterInfo filterInfo;

    public EffectOPFilterInfo(int groupId, int effectIndex, FilterInfo filterInfo) {
        super(groupId, effectIndex);
        this.filterInfo = filterInfo;
    }


    public FilterInfo getFilterInfo() {
        return filterInfo;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE,
                groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        // A changed path rebuilds the effect at this group and index. The same path only redraws
        // the display.
        if (isFilterChange) {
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
        return "EffectOPFilterInfo_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    public boolean handleOperate(IEngine iEngine) {
        // Read before setFilterInfo, so it holds the filter as it was before this edit.
        FilterInfo oldFilterInfo = EffectGroupOps.getFilterInfo(iEngine.getQStoryboard(), groupId, effectIndex);
        // If either info is null, the flag stays true. TextUtils.equals treats two null paths as
        // equal. For example, old path "a" and new path "a" clear the flag, while "a" and "b" keep
        // it true.
        if (oldFilterInfo != null && filterInfo != null && TextUtils.equals(filterInfo.filterPath, oldFilterInfo.filterPath)) {
            isFilterChange = false;
        }
        // The flag tells the engine whether the path changed. Any nonzero result becomes false.
        int result = EffectGroupOps.setFilterInfo(iEngine.getQStoryboard(), groupId, effectIndex, filterInfo, isFilterChange);
        return result == 0;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        return handleOperate(iEngine);
    }
}
