/*
 * Moves a slide from one position to another in the engine's slide-show session through
 * SlideOps.moveSlide, counting a 0 return as success. It then asks the player to reopen instead of
 * only redrawing.
 */
package com.dordeno.mobile.engine.work.operate.slide;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.utils.slide.SlideOps;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class SlideOPMove extends BaseSlideOperate {

    private int fromIndex;
    private int toIndex;

    public SlideOPMove(int fromIndex, int toIndex) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    /**
     * Because the || short-circuits, moveSlide is never called when the two indexes match, for
     * example 2 to 2.
     */
    @Override
    public boolean operateRun(IEngine engine) {
        // moving a slide onto itself is a no-op success
        return fromIndex == toIndex || SlideOps.moveSlide(engine.getQSlideShowSession(), fromIndex, toIndex) == 0;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REOPEN;
        return event;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public int getToIndex() {
        return toIndex;
    }
}
