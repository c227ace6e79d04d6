package com.dordeno.mobile.engine.entity;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * The kinds of effect setting that can be saved to and inserted from a settings file.
 */
@Keep
public enum XmlType {
    Filter,
    Adjust,
    ColorCurve,
    Effect
}
