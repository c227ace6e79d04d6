package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.keyframe.BaseKeyFrame;
import com.dordeno.mobile.engine.work.BaseOperate;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * Base of the operations on one effect, found by its group id and its index in the group; they
 * can be undone.
 */
@Keep
public abstract class BaseEffectOperate extends BaseOperate {
    protected int groupId;
    protected int effectIndex;

    public BaseEffectOperate(int groupId, int effectIndex) {
        this.groupId = groupId;
        this.effectIndex = effectIndex;
        setSupportUndo(true);
    }

    public int getGroupId() {
        return groupId;
    }

    /** What a key frame operation of this type refreshes. */
    protected PlayerRefreshListener.RefreshEvent keyFrameRefreshEvent(BaseKeyFrame.KeyFrameType keyFrameType) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        // Transform key frames only need a redraw; others rebuild the effect
        if (keyFrameType == BaseKeyFrame.KeyFrameType.Position || keyFrameType == BaseKeyFrame.KeyFrameType.AnchorOffset || keyFrameType == BaseKeyFrame.KeyFrameType.Scale || keyFrameType == BaseKeyFrame.KeyFrameType.Rotation) {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        } else {
            // Any other type, including null, rebuilds only this effect's index.
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
            refreshEvent.groupId = getGroupId();
            refreshEvent.effectIndex = effectIndex;
        }
        return refreshEvent;
    }
}
