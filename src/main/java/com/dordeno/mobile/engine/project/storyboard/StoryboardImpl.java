/*
 * Caches storyboard properties read through helper classes: duration, stream size, theme id, cover
 * and back-cover clips, and theme title effects. Callers can then read them without querying the
 * engine. applyModify refreshes the cache after an operation: a full reload, only the stream size,
 * or otherwise just the duration. Every method that touches the fields is synchronized on the
 * instance. The clip and title-list getters return clones rather than the cached objects.
 */
package com.dordeno.mobile.engine.project.storyboard;

import com.dordeno.mobile.component.template.util._QStyleUtil;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.core.media.StoryboardMediaHelper;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.model.ClipData;
import com.dordeno.mobile.engine.model.ThemeSubtitleEffect;
import com.dordeno.mobile.engine.project.theme.ThemeCoverHelper;
import com.dordeno.mobile.engine.work.BaseOperate;
import com.dordeno.mobile.engine.work.ModifyData;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.storyboard.QStoryboard;

public class StoryboardImpl implements StoryboardAPI {

    private int             duration;
    private VeMSize         streamSize;
    private long            themeId;
    private ClipData        coverClip         = null;
    private ClipData        backCoverClip     = null;
    private List<ThemeSubtitleEffect> themeTitleInfos   = new ArrayList<>();

    public StoryboardImpl(QStoryboard storyboard) {
        loadFromStoryboard(storyboard);
    }

    /**
     * Replaces every cached field from the storyboard; called from the constructor and for
     * reload-type modifications.
     */
    private synchronized void loadFromStoryboard(QStoryboard storyboard) {
        duration = storyboard.getDuration();
        streamSize = StoryboardThemeHelper.getStreamSize(storyboard);
        themeId = StoryboardMediaHelper.getThemeId(storyboard);
        coverClip = ThemeCoverHelper.getCoverClip(storyboard);
        backCoverClip = ThemeCoverHelper.getBackCoverClip(storyboard);
        themeTitleInfos = StoryboardMediaHelper.getThemeTitleInfos(storyboard);
        QELogger.d("StoryboardAPIImpl", "getStreamSize width=" + streamSize.width + ",height=" + streamSize.height);
    }

    /**
     * Reads only the storyboard part of the operation's modify data. MODIFY_TYPE_NEED_RELOAD
     * reloads every field, MODIFY_TYPE_RESOLUTION re-reads only the stream size, and any other
     * type or absent data leaves all but duration untouched.
     */
    public synchronized void applyModify(QStoryboard storyboard,
                                         BaseOperate baseMediaOperate) {
        ModifyData modifyData = baseMediaOperate.modifyData();
        if (modifyData != null && modifyData.mStoryboardModifyData != null) {
            ModifyData.BaseModifyData baseModifyData = modifyData.mStoryboardModifyData;
            ModifyData.ModifyType modifyType = baseModifyData.modifyType;
            if (modifyType == ModifyData.ModifyType.MODIFY_TYPE_NEED_RELOAD) {
                //需要重新加载
                loadFromStoryboard(storyboard);
            } else if (modifyType == ModifyData.ModifyType.MODIFY_TYPE_RESOLUTION) {
                //只修改流分辨率
                streamSize = StoryboardThemeHelper.getStreamSize(storyboard);
            }
        }
        // Duration is re-read after every operation whatever the modify type, so it stays current
        // even when nothing else is refreshed.
        duration = storyboard.getDuration();
    }

    @Override
    public synchronized ClipData getBackCover() {
        // With no back cover cached, the null dereference is caught and null is returned; a failed
        // clone also yields null.
        try {
            return backCoverClip.clone();
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public synchronized ClipData getCover() {
        // Same pattern as the back cover: a missing cover or failed clone gives null instead of
        // throwing.
        try {
            return coverClip.clone();
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public synchronized int getDuration() {
        return duration;
    }

    @Override
    public synchronized VeMSize getStreamSize() {
        // Returns the cached VeMSize object itself, unlike the clip and title getters, which hand
        // out copies.
        return streamSize;
    }

    @Override
    public synchronized long getThemeId() {
        return themeId;
    }

    @Override
    public synchronized List<ThemeSubtitleEffect> getThemeTitleInfoList() {
        // Returns the list produced by ThemeSubtitleEffect.cloneLists rather than the cached
        // field.
        return ThemeSubtitleEffect.cloneLists(themeTitleInfos);
    }

    @Override
    public synchronized boolean isMVProject() {
        // Derived from the cached theme id on each call, so it reflects the last load or reload.
        return _QStyleUtil.isMVTheme(getThemeId());
    }
}
