/*
 * Toggles whether one effect shows its static picture, with an explicit undo that writes the
 * opposite flag. operateRun and operateUndo call the same engine setter, with the stored flag or
 * its negation, and return true only when the engine returns 0.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPStaticPic extends BaseEffectOperate {
    /**
     * Undo writes the negation of this value rather than a state read before the run.
     */
    private boolean showStaticPic;

    public EffectOPStaticPic(int groupId, int effectIndex, boolean showStaticPic) {
        super(groupId, effectIndex);
        this.showStaticPic = showStaticPic;
        // Default undo is turned off here; the reversal comes from the operateUndo override below.
        setDefaultUndo(false);
    }

    @Override
    public ModifyData getModifyData() {
        // Returns null, so this operation reports no modify data, unlike the sub-effect operations
        // in this package.
        return null;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        // The refresh targets this single effect by group and index, not the whole display.
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
        refreshEvent.groupId = getGroupId();
        refreshEvent.effectIndex = effectIndex;
        return refreshEvent;
    }

    @Override
    public boolean isPlayerNeedPause() {
        return false;
    }

    public boolean isShowStaticPic() {
        return showStaticPic;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int ret = EffectGroupOps.setStaticPicVisible(engine.getQStoryboard(), groupId, effectIndex, showStaticPic);
        return ret == 0;
    }

    @Override
    public boolean operateUndo(IEngine engine) {
        int ret = EffectGroupOps.setStaticPicVisible(engine.getQStoryboard(), groupId, effectIndex, !showStaticPic);
        return ret == 0;
    }
}
