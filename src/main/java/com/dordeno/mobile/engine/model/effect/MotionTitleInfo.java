package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * The moving title of a collage: its text and its animation template.
 */
@Keep
public class MotionTitleInfo implements Serializable {
    public String text;
    public String animPath;
}
