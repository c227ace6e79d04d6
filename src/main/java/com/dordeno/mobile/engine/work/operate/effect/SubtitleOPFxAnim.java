/*
 * Applies an animation of a given type to one subtitle effect on the engine's storyboard, found by
 * group id and effect index. operateRun passes the type and animation object straight to
 * Adapter4sdk.setSubtitleAnim and counts a 0 return as success. Afterwards it reports an update of
 * that same effect and requests a display refresh.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.adapter.Adapter4sdk;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.AnimType;
import com.dordeno.mobile.engine.model.effect.SubtitleAnim;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class SubtitleOPFxAnim extends BaseEffectOperate {

    /**
     * Both fields are public as well as having getters, so a caller can replace them after
     * construction. operateRun uses whatever values they hold when it runs.
     */
    public AnimType animType;
    public SubtitleAnim subtitleAnim;

    public SubtitleOPFxAnim(int groupId, int effectIndex, AnimType animType, SubtitleAnim subtitleAnim) {
        super(groupId, effectIndex);
        this.animType = animType;
        this.subtitleAnim = subtitleAnim;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return Adapter4sdk.setSubtitleAnim(engine.getQStoryboard(), groupId, effectIndex, animType, subtitleAnim) == 0;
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
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        return event;
    }

    public AnimType getAnimType() {
        return animType;
    }

    public SubtitleAnim getSubtitleAnim() {
        return subtitleAnim;
    }

}
