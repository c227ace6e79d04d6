package com.dordeno.mobile.engine.work;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.keep.Keep;

import xiaoying.engine.slideshowsession.QSlideShowSession;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * What an operation sees of its workspace: the storyboard (and slide session) it edits, and the
 * workspace's save, restore and size-change hooks.
 */
@Keep
public interface IEngine {
    QStoryboard getQStoryboard();

    QSlideShowSession getQSlideShowSession();

    void saveWorkSpace();

    void restoreWorkSpace(QStoryboard storyboard);

    BaseOperate createSizeChangeOperate(VeMSize newSize, VeMSize oldSize);
}
