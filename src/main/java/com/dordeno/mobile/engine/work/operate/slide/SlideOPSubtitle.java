/*
 * Sets subtitle info on the clip at one index of the slide-show session through
 * SlideOps.setSlideSubtitle, counting a 0 return as success. Afterwards it asks the player to
 * reopen instead of only redrawing.
 */
package com.dordeno.mobile.engine.work.operate.slide;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.utils.slide.SlideOps;
import com.dordeno.mobile.engine.slide.SlideSubtitleInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class SlideOPSubtitle extends BaseSlideOperate {

    private SlideSubtitleInfo slideSubtitleInfo;
    private int clipIndex;

    public SlideOPSubtitle(int clipIndex, SlideSubtitleInfo info) {
        this.clipIndex = clipIndex;
        this.slideSubtitleInfo = info;
    }

    /**
     * Only an exact 0 from SlideOps counts as success. Any other return, negative or positive,
     * makes this return false.
     */
    @Override
    public boolean operateRun(IEngine engine) {
        return SlideOps.setSlideSubtitle(engine.getQSlideShowSession(), clipIndex, slideSubtitleInfo) == 0;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REOPEN;
        return event;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public SlideSubtitleInfo getSlideSubtitleInfo() {
        return slideSubtitleInfo;
    }

}
