package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * The lyric file shown with a music effect.
 */
@Keep
public class AudioLyric implements Serializable {
    public String lyricPath;
}
