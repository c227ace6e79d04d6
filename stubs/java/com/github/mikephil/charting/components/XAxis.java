// Stand-in for MPAndroidChart's XAxis: the horizontal axis, drawn at the bottom.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    /** The x axis is drawn at the bottom. */
    public void setPosition(XAxisPosition position) {
    }

    /** Labels are drawn centred on their values. */
    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
