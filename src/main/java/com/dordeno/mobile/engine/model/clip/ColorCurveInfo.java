package com.dordeno.mobile.engine.model.clip;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A colour curve: the control points of the curve, input to output levels from 0 to 255.
 */
@Keep
public class ColorCurveInfo implements Serializable {
    public ArrayList<ColorCurveItem> mColorCurveItems = new ArrayList<>();

    @Keep
    public static class ColorCurveItem implements Serializable {
        public int input;
        public int output;
    }
}
