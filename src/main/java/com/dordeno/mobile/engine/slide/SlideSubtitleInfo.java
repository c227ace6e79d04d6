package com.dordeno.mobile.engine.slide;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * The text shown over a slide.
 */
@Keep
public class SlideSubtitleInfo implements Serializable {
    public String text;
}
