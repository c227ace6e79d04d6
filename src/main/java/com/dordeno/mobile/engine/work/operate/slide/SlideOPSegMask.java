/*
 * Sets a Bitmap mask on the slide at one index of the slide-show session through
 * SlideOps.setSlideSegMask, counting a 0 return as success. Afterwards it asks only for a display
 * refresh.
 */
package com.dordeno.mobile.engine.work.operate.slide;

import android.graphics.Bitmap;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.utils.slide.SlideOps;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class SlideOPSegMask extends BaseSlideOperate {

    /**
     * The field keeps the Bitmap reference given to the constructor. operateRun passes that same
     * object to SlideOps, and getSegMask returns it.
     */
    private Bitmap segMask;
    private int index;

    public SlideOPSegMask(int index, Bitmap segMask) {
        this.index = index;
        this.segMask = segMask;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return SlideOps.setSlideSegMask(engine.getQSlideShowSession(), index, segMask) == 0;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        return event;
    }

    public Bitmap getSegMask() {
        return segMask;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String getTaskEqualKey() {
        return "SlideOPSegMask_" + index;
    }

}
