package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * An effect to add: its template or media file, where it plays on the timeline, the part of its
 * source to use, where it sits, its layer and, for subtitles, the texts of its text slots.
 */
@Keep
public class EffectAddItem implements Serializable {
    public String filePath;
    public VeRange destRange;
    public VeRange srcRange;
    public EffectPosInfo effectPosInfo;
    public float layerId;
    public List<String> subtitleTexts;
}
