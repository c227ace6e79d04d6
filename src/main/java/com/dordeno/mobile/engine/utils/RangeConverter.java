/*
 * Converts in both directions between VeRange and QRange, passing null through as null.
 */
package com.dordeno.mobile.engine.utils;

import com.dordeno.mobile.engine.entity.VeRange;

import xiaoying.engine.base.QRange;

/**
 * Converts between the wrapper's ranges and the engine's.
 */
public class RangeConverter {
    public static VeRange toVeRange(QRange range) {
        // Reads elements 0 and 1 in the same order that toQRange writes position and time length.
        return range == null ? null : new VeRange(range.get(0), range.get(1));
    }

    public static QRange toQRange(VeRange range) {
        return range == null ? null : new QRange(range.getPosition(), range.getTimeLength());
    }
}
