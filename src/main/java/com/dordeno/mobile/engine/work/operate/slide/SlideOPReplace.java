/*
 * Replaces the file behind the clip at one index of the slide-show session. It passes the clip
 * index and new file path to SlideOps.replaceSlideClip and counts a 0 return as success. The
 * player is then rebuilt instead of only redrawn.
 */
package com.dordeno.mobile.engine.work.operate.slide;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.utils.slide.SlideOps;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class SlideOPReplace extends BaseSlideOperate {

    private String filePath;
    private int clipIndex;

    /**
     * Note the argument order: clip index first, then the file path, the same order
     * SlideOps.replaceSlideClip takes.
     */
    public SlideOPReplace(int clipIndex, String filePath) {
        this.clipIndex = clipIndex;
        this.filePath = filePath;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return SlideOps.replaceSlideClip(engine.getQSlideShowSession(), clipIndex, filePath) == 0;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        return event;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public String getFilePath() {
        return filePath;
    }
}
