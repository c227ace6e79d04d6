/*
 * Runs a slideshow project around the QSlideShowSession handed over in a QESlideShowResult. It
 * caches slide infos, theme id and stream size read through SlideMediaHelper. The cache is
 * refreshed at construction, after each non-player operation, and when the engine restores the
 * workspace. An anonymous IEngine gives the base class access to the session, its storyboard,
 * saving and the stream-size listener. Saving goes through SlideSessionHelper; customRelease can
 * save first, then uninitialises the session and drops it.
 */
package com.dordeno.mobile.engine.slide;

import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.core.media.SlideMediaHelper;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.component.template.util.FileUtils;
import com.dordeno.mobile.engine.work.BaseOperate;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.IStreamSizeListener;
import com.dordeno.mobile.engine.work.operate.player.BasePlayerOperate;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.slideshowsession.QSlideShowSession;
import xiaoying.engine.storyboard.QStoryboard;

public class SlideWorkSpaceImpl extends ISlideWorkSpace {

    private QESlideShowResult showResult;
    public QSlideShowSession slideShowSession;

    private       List<SlideInfo>    slideInfos          = new ArrayList<>();
    private       long               slideThemeId;
    private       VeMSize            slideStreamSize     = new VeMSize();

    /**
     * Bridge passed to initWorkEngine; its methods read the outer fields at call time, so after
     * customRelease getQSlideShowSession returns null.
     */
    private IEngine engine = new IEngine() {
        @Override
        public BaseOperate createSizeChangeOperate(VeMSize src, VeMSize dst) {
            // With no stream-size listener set, no size-change operation is produced and null is
            // returned.
            if (streamSizeListenerOf(SlideWorkSpaceImpl.this) != null) {
                return streamSizeListenerFrom(SlideWorkSpaceImpl.this).createSizeChangeOperate(src, dst);
            }
            return null;
        }

        @Override
        public QSlideShowSession getQSlideShowSession() {
            return slideShowSession;
        }

        @Override
        public QStoryboard getQStoryboard() {
            return slideShowSession.GetStoryboard();
        }

        @Override
        public void restoreWorkSpace(QStoryboard storyboard) {
            refreshSlideInfo();
        }

        @Override
        public void saveWorkSpace() {
            saveProjectOf(SlideWorkSpaceImpl.this);
        }
    };

    /**
     * The session is taken from showResult first, because refreshSlideInfo, called last, reads it.
     */
    public SlideWorkSpaceImpl(String projectPath, QESlideShowResult showResult) {
        super();
        this.projectPath = projectPath;
        // Project directory is the parent of the project file path.
        this.mProjectDir = FileUtils.getParentPath(projectPath);
        this.showResult = showResult;
        this.slideShowSession = showResult.slideShowSession;
        this.initWorkEngine(engine);
        this.refreshSlideInfo();
        QELogger.e("QESlidePlusWorkSpace", "constructor" + " projectPath = " + projectPath + ", result = " + showResult);
    }

    public static void saveProjectOf(SlideWorkSpaceImpl workSpace) {
        workSpace.writeProject();
    }

    /**
     * Exposes the base-class stream-size listener to the anonymous IEngine; streamSizeListenerFrom
     * returns the same field.
     */
    public static IStreamSizeListener streamSizeListenerOf(SlideWorkSpaceImpl workSpace) {
        return workSpace.mStreamSizeListener;
    }

    private void writeProject() {
        // Does nothing after release or once the session is cleared; otherwise blocks until the
        // engine finishes saving.
        if (!isRelease && slideShowSession != null) {
            SlideSessionHelper.saveSlideSession(projectPath, slideShowSession);
        }
    }

    public static IStreamSizeListener streamSizeListenerFrom(SlideWorkSpaceImpl workSpace) {
        return workSpace.mStreamSizeListener;
    }

    @Override
    public boolean clipMissingWhenLoading() {
        return showResult.bClipSourceFileLost;
    }

    @Override
    public synchronized List<SlideInfo> getSlideInfoList() {
        // Returns the cached list itself; refreshSlideInfo replaces the reference rather than
        // editing the list.
        return slideInfos;
    }

    @Override
    public long getSlideThemeId() {
        return slideThemeId;
    }

    @Override
    public VeMSize getSlideStreamSize() {
        return slideStreamSize;
    }

    public synchronized void refreshSlideInfo() {
        slideInfos = SlideMediaHelper.getSlideInfos(slideShowSession);
        slideThemeId = SlideMediaHelper.getSlideThemeId(slideShowSession);
        slideStreamSize = SlideMediaHelper.getSlideStreamSize(slideShowSession);
    }

    @Override
    public void operateOver(BaseOperate baseMediaOperate) {
        // Player operations skip the refresh; every other operation re-reads slides, theme and
        // stream size.
        if (baseMediaOperate instanceof BasePlayerOperate) {
            return;
        }
        refreshSlideInfo();
    }

    @Override
    public void customRelease(boolean autoSave) {
        QELogger.e("QESlidePlusWorkSpace", "customRelease");
        // Saves, if asked, while the session is still initialised, then clears the field so later
        // writeProject calls do nothing.
        if (slideShowSession != null) {
            if (autoSave) {
                SlideSessionHelper.saveSlideSession(projectPath, slideShowSession);
            }
            slideShowSession.unInit();
            slideShowSession = null;
        }
    }

    @Override
    public void saveProjectNow() {
        writeProject();
    }

    @Deprecated
    @Override
    public QStoryboard getDuplicateStoryboard() {
        return slideShowSession.DuplicateStoryboard();
    }

    @Deprecated
    @Override
    public QStoryboard getQStoryboard() {
        return slideShowSession.GetStoryboard();
    }

    @Override
    public IEngine getIEngine() {
        return engine;
    }
}
