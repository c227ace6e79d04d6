package com.dordeno.mobile.engine.model;

import com.dordeno.mobile.engine.keep.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * A text that a theme placed: on the cover (group type 0), on the back cover (1) or over the clips
 * (2), its index there and its text.
 */
@Keep
public class ThemeSubtitleEffect implements Cloneable {
    public static final int GROUP_TYPE_COVER = 0;
    public static final int GROUP_TYPE_BACK_COVER = 1;
    public static final int GROUP_TYPE_CLIPS = 2;

    public int mGroupType;
    public int mIndex;
    public String mText;

    public boolean isCover() {
        return mGroupType == GROUP_TYPE_COVER || mGroupType == GROUP_TYPE_BACK_COVER;
    }

    @Override
    public ThemeSubtitleEffect clone() throws CloneNotSupportedException {
        return (ThemeSubtitleEffect) super.clone();
    }

    public static List<ThemeSubtitleEffect> cloneLists(List<ThemeSubtitleEffect> effects) {
        List<ThemeSubtitleEffect> copies = new ArrayList<>();
        if (effects != null) {
            for (ThemeSubtitleEffect effect : effects) {
                try {
                    copies.add(effect.clone());
                } catch (CloneNotSupportedException ignored) {
                }
            }
        }
        return copies;
    }
}
