package com.dordeno.mobile.engine.slide;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * One slide of a slide project: its file, its place, its length in ms, its position and its text.
 */
@Keep
public class SlideInfo {
    public int index;
    public String filePath;
    public int duration;
    public SlidePosInfo posInfo;
    public SlideSubtitleInfo subtitleInfo;
}
