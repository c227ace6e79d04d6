/*
 * Applies a color curve to one effect, picked by group id and effect index, and reports afterwards
 * how the player should refresh. operateRun hands off to handleOperate, which chooses the refresh
 * kind before it calls the engine. getPlayRefreshEvent only reads that choice, so its answer
 * matches the edit only once operateRun has run. The edit is always reported as an update at the
 * same group and index.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.media.EffectHelper;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.ColorCurveInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPColorCurve extends BaseEffectOperate {

    /**
     * Starts true, which makes the refresh event rebuild the effect. handleOperate sets it to
     * false when curve items exist and the effect is already present, and nothing sets it back to
     * true.
     */
    private boolean isAddColorCurve = true;

    private ColorCurveInfo colorCurveInfo;

    public EffectOPColorCurve(int groupId, int effectIndex, ColorCurveInfo colorCurveInfo) {
        super(groupId, effectIndex);
        this.colorCurveInfo = colorCurveInfo;
    }


    public ColorCurveInfo getColorCurveInfo() {
        return colorCurveInfo;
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
        // True gives an effect refresh aimed at this group and index. False gives a plain display
        // redraw with no group or index set.
        if (isAddColorCurve) {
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
        // Built from position only. For example, group 3 and index 1 give
        // "EffectOPColorCurve_3_1", so every color-curve edit of that effect shares one key.
        return "EffectOPColorCurve_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    public boolean handleOperate(IEngine iEngine) {
        // An existing effect with curve items is only redrawn, not rebuilt
        if (colorCurveInfo != null && colorCurveInfo.mColorCurveItems != null && colorCurveInfo.mColorCurveItems.size() > 0
                && EffectHelper.getEffect(iEngine.getQStoryboard(), groupId, effectIndex) != null) {
            isAddColorCurve = false;
        }
        // The curve is applied whether or not the flag was cleared, since the flag only changes
        // the refresh. Any nonzero engine result becomes false.
        int result = EffectGroupOps.setColorCurve(iEngine.getQStoryboard(), groupId, effectIndex, colorCurveInfo);
        return result == 0;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        return handleOperate(iEngine);
    }
}
