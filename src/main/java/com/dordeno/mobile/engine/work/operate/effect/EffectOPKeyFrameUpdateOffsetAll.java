/*
 * Applies offsets to up to four key-frame channels of one effect in a single operation: position,
 * rotation, scale and anchor. operateRun calls EffectGroupOps.updateKeyFrameOffset once for each
 * non-null value, in that fixed order, and folds the return codes together, so one failure fails
 * the whole operation. The modify data marks the group and effect as updated, and the refresh
 * event asks only for a display refresh.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.entity.Ve3DDataF;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.keyframe.BaseKeyFrame;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 更新关键帧偏移量的值
 */
@Keep
public class EffectOPKeyFrameUpdateOffsetAll extends BaseEffectOperate {
    /**
     * Each offset may be null, and a null value leaves that channel's key frames untouched.
     */
    private Ve3DDataF posOffsetValue;
    private Ve3DDataF scaleOffsetValue;
    private Ve3DDataF rotateOffsetValue;
    private Ve3DDataF anchorOffsetValue;

    /**
     * Arguments come in the order position, rotate, scale, anchor, which differs from the order of
     * the fields.
     */
    public EffectOPKeyFrameUpdateOffsetAll(int groupId, int effectIndex,
                                           Ve3DDataF position,
                                           Ve3DDataF rotate,
                                           Ve3DDataF scale,
                                           Ve3DDataF anchor) {
        super(groupId, effectIndex);
        this.posOffsetValue = position;
        this.rotateOffsetValue = rotate;
        this.scaleOffsetValue = scale;
        this.anchorOffsetValue = anchor;
    }

    public Ve3DDataF getAnchorOffsetValue() {
        return anchorOffsetValue;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        return refreshEvent;
    }


    public Ve3DDataF getPosOffsetValue() {
        return posOffsetValue;
    }

    public Ve3DDataF getRotateOffsetValue() {
        return rotateOffsetValue;
    }

    public Ve3DDataF getScaleOffsetValue() {
        return scaleOffsetValue;
    }

    @Override
    public String getTaskEqualKey() {
        // Unlike the single-channel operation, this key has no channel part, so it is the same for
        // any set of offsets on one effect.
        return EffectOPKeyFrameUpdateOffsetAll.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        // Starts at 0, so when every offset is null no engine call is made and the operation
        // reports success.
        int res = 0;
        if (null != posOffsetValue) {
            res = EffectGroupOps.updateKeyFrameOffset(engine.getQStoryboard(),
                    getGroupId(), effectIndex, BaseKeyFrame.KeyFrameType.Position, posOffsetValue);
        }

        if (null != rotateOffsetValue) {
            // Bitwise OR keeps res nonzero once any call has failed, while later channels are
            // still applied. For example, codes 0, 0, 3, 0 combine to 3 and the operation returns
            // false.
            res |= EffectGroupOps.updateKeyFrameOffset(engine.getQStoryboard(),
                    getGroupId(), effectIndex, BaseKeyFrame.KeyFrameType.Rotation, rotateOffsetValue);
        }

        if (null != scaleOffsetValue) {
            res |= EffectGroupOps.updateKeyFrameOffset(engine.getQStoryboard(),
                    getGroupId(), effectIndex, BaseKeyFrame.KeyFrameType.Scale, scaleOffsetValue);
        }

        if (null != anchorOffsetValue) {
            res |= EffectGroupOps.updateKeyFrameOffset(engine.getQStoryboard(),
                    getGroupId(), effectIndex, BaseKeyFrame.KeyFrameType.AnchorOffset, anchorOffsetValue);
        }

        return res == 0;
    }
}
