/*
 * Adds an effect to a storyboard group as an undoable operation: operateRun writes the
 * EffectAddItem at the group and index through EffectGroupOps, and for subtitle groups it then
 * applies each non-empty subtitle text as a separate EffectOPMultiSubtitleText operation.
 * getModifyData and getPlayRefreshEvent both describe the same group and index as an add, so
 * listeners can find the new effect.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import android.text.TextUtils;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.constant.QEGroupConst;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.EffectAddItem;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 添加的总接口，需要使用的话，全部使用这里
 */
@Keep
public class EffectOPAdd extends BaseEffectOperate {
    /**
     * Holds the data to insert and may be null, which the subtitle branch checks before it reads
     * the texts.
     */
    private EffectAddItem effectAddItem;

    public EffectOPAdd(int groupId, int effectIndex, EffectAddItem effectAddItem) {
        super(groupId, effectIndex);
        this.effectAddItem = effectAddItem;
    }

    public EffectAddItem getEffectAddItem() {
        return effectAddItem;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_ADD, groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT_ADD;
        event.groupId = getGroupId();
        event.effectIndex = effectIndex;
        return event;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        // The subtitle texts below are applied whether or not this call succeeded, and only this
        // call's result decides the return value.
        int ret = EffectGroupOps.setEffect(engine.getQStoryboard(), getGroupId(), effectIndex, effectAddItem);
        if (QEGroupConst.isSubtitleGroup(groupId)) {
            if (effectAddItem != null && effectAddItem.subtitleTexts != null) {
                for (int i = 0; i < effectAddItem.subtitleTexts.size(); i++) {
                    // Empty or null entries are skipped but keep their position, so with texts
                    // ["A", "", "C"] only indices 0 and 2 are set.
                    if (TextUtils.isEmpty(effectAddItem.subtitleTexts.get(i))) {
                        continue;
                    }
                    EffectOPMultiSubtitleText effectOPMultiSubtitleText
                            = new EffectOPMultiSubtitleText(effectIndex, i, effectAddItem.subtitleTexts.get(i));
                    effectOPMultiSubtitleText.operate(engine);
                }
            }
        }
        return ret == 0;
    }
}
