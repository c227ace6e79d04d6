/*
 * Writes key-frame data to a sub-plugin of an effect, in one of two forms. One constructor takes
 * the sub type, a name and a list of key attributes; the other takes a whole SubPluginInfo.
 * operateRun picks the engine overload by whether mSubPluginInfo is null, and success means a 0
 * return code. Either way it reports the parent effect as updated and refreshes the whole display.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.SubPluginInfo;
import com.dordeno.mobile.engine.model.effect.keyframe.KeyAttributeInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import java.util.List;

@Keep
public class EffectOPSubPluginKeyFrame extends BaseEffectOperate {
    private List<KeyAttributeInfo> attributeInfoList;
    private String name;
    /**
     * Starts at -1 and only the first constructor sets it, so getSubType returns -1 when the
     * SubPluginInfo form is used.
     */
    private int subType = -1;
    /**
     * Null marks the list form; the first constructor never sets it, which routes operateRun to
     * the name and list overload.
     */
    private SubPluginInfo mSubPluginInfo = null;

    public EffectOPSubPluginKeyFrame(int groupId, int effectIndex, int subType, String name, List<KeyAttributeInfo> attributeInfoList) {
        super(groupId, effectIndex);
        this.subType = subType;
        this.name = name;
        this.attributeInfoList = attributeInfoList;
    }

    /**
     * Leaves subType at -1 and name and attributeInfoList null, so the engine gets everything from
     * subPluginInfo. Passing null here sends operateRun down the list branch with those null
     * values.
     */
    public EffectOPSubPluginKeyFrame(int groupId, int effectIndex, SubPluginInfo subPluginInfo) {
        super(groupId, effectIndex);
        this.mSubPluginInfo = subPluginInfo;

    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        ModifyData.EffectModifyData effectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        modifyData.mEffectModifyData = effectModifyData;
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        return refreshEvent;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int ret;
        // The branch tests the info object, not subType, so a SubPluginInfo built by the second
        // constructor decides the call.
        if (mSubPluginInfo == null) {
            ret=EffectGroupOps.setSubKeyFrames(engine.getQStoryboard(), groupId, effectIndex, subType, name, attributeInfoList);
        }else {
            ret=EffectGroupOps.setSubKeyFrames(engine.getQStoryboard(), groupId, effectIndex, mSubPluginInfo);
        }

        return ret == 0;
    }

    public int getSubType() {
        return subType;
    }

    /**
     * Returns the list reference as the first constructor stored it; null in the SubPluginInfo
     * form.
     */
    public List<KeyAttributeInfo> getAttributeInfoList() {
        return attributeInfoList;
    }

    public String getName() {
        return name;
    }

    public SubPluginInfo getSubPluginInfo() {
        return mSubPluginInfo;
    }
}
