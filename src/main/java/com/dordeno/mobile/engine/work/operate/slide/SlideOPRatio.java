/*
 * Changes the slide-show's size ratio to a given VeMSize through SlideOps.setSlideRatio.
 * Afterwards it asks for a full player rebuild.
 */
package com.dordeno.mobile.engine.work.operate.slide;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.utils.slide.SlideOps;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class SlideOPRatio extends BaseSlideOperate {

    private VeMSize mAdjustSize;

    public SlideOPRatio(VeMSize size) {
        mAdjustSize = size;
    }

    /**
     * Unlike the other slide operations here, the boolean from SlideOps.setSlideRatio is passed
     * through as it is instead of being compared with 0.
     */
    @Override
    public boolean operateRun(IEngine engine) {
        return SlideOps.setSlideRatio(engine.getQSlideShowSession(), mAdjustSize);
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        return event;
    }

    public VeMSize getAdjustSize() {
        return mAdjustSize;
    }
}
