package com.dordeno.mobile.engine.model.clip;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * What fills the stream around a clip's picture: a colour, a blur of the clip itself, or an image.
 */
@Keep
public class ClipBgData implements Serializable {
    public int bgColor = 0xFF000000;
    /**
     * 0 means no blur.
     */
    public int blurLevel;
    public String bgImagePath;
}
