/*
 * Deletes one effect, either by its unique id or by group and index. The choice depends only on
 * whether uniqueId is empty. The modify data carries both the position and the id, and the player
 * refreshes every effect afterwards.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import android.text.TextUtils;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import xiaoying.engine.storyboard.QStoryboard;

@Keep
public class EffectOPDel extends BaseEffectOperate {

    /**
     * Null when the position constructor is used, and set only by the id constructor.
     */
    private String uniqueId = null;

    public EffectOPDel(int groupId, int effectIndex) {
        super(groupId, effectIndex);
    }

    public EffectOPDel(String uniqueId) {
        // The position fields get 0 and -1. operateRun ignores them when uniqueId is non-empty,
        // but getModifyData still reports them alongside the id.
        super(0, -1);
        this.uniqueId = uniqueId;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_DEL,
                groupId, effectIndex);
        modifyData.mEffectModifyData.uniqueId = uniqueId;
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        // Refreshes all effects, with no group or index set.
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT_ALL;
        return refreshEvent;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        // isEmpty is true for both null and "", and either one sends the delete down the
        // group-and-index path.
        boolean empty = TextUtils.isEmpty(uniqueId);
        QStoryboard qStoryboard = iEngine.getQStoryboard();
        int result = !empty ? EffectGroupOps.deleteEffectById(qStoryboard, uniqueId) :
                EffectGroupOps.deleteEffectAt(qStoryboard, groupId, effectIndex);
        return result == 0;
    }
}
