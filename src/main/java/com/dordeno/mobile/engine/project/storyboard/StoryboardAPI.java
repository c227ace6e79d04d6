package com.dordeno.mobile.engine.project.storyboard;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.ClipData;
import com.dordeno.mobile.engine.model.ThemeSubtitleEffect;

import java.util.List;

/**
 * What a project as a whole is: its length, stream size, theme, covers and theme texts.
 */
@Keep
public interface StoryboardAPI {
    ClipData getBackCover();

    ClipData getCover();

    int getDuration();

    VeMSize getStreamSize();

    long getThemeId();

    List<ThemeSubtitleEffect> getThemeTitleInfoList();

    boolean isMVProject();
}
