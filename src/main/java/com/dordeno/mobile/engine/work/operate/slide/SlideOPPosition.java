/*
 * Sets the position info of the slide at one index in the slide-show session through
 * SlideOps.setSlidePosition. Only a 0 return counts as success. Afterwards it asks the player for
 * a display refresh, not a reopen or rebuild.
 */
package com.dordeno.mobile.engine.work.operate.slide;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.utils.slide.SlideOps;
import com.dordeno.mobile.engine.slide.SlidePosInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class SlideOPPosition extends BaseSlideOperate {

    private SlidePosInfo mSlidePosInfo;
    private int index;

    public SlideOPPosition(int index, SlidePosInfo posInfo) {
        this.index = index;
        mSlidePosInfo = posInfo;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return SlideOps.setSlidePosition(engine.getQSlideShowSession(), index, mSlidePosInfo) == 0;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        return event;
    }

    public SlidePosInfo getSlidePosInfo() {
        return mSlidePosInfo;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The key holds only the slide index, not the position info. Two position changes on slide 4
     * both give SlideOPPosition_4, while different slides get different keys.
     */
    @Override
    public String getTaskEqualKey() {
        return "SlideOPPosition_" + index;
    }

}
