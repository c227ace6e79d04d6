// Stand-in for MPAndroidChart's AxisBase: an axis's lines, label step, maximum and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected float[] gridDash;
    protected boolean granularityEnabled;
    protected float granularity = 1f;
    protected Float axisMaximum;
    protected ValueFormatter valueFormatter = new ValueFormatter();

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Grid lines drawn dashed: lineLength and spaceLength in dp, phase in pixels. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDash = new float[]{lineLength, spaceLength, phase};
    }

    public float[] getGridDash() {
        return gridDash;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    /** With granularity on, labels sit at multiples of this step. */
    public void setGranularity(float granularity) {
        // Unlike MPAndroidChart, where setting a granularity also switches granularity on, this
        // stub only stores the value and setGranularityEnabled(true) is still needed.
        this.granularity = granularity;
    }

    public float getLabelStep(float range) {
        // With granularity on, the step is the smallest multiple of it at or above range / 6:
        // range 100 with granularity 5 gives ceil(3.33) = 4, so 20.
        if (granularityEnabled && granularity > 0) return Math.max(granularity, (float) Math.ceil(range / 6 / granularity) * granularity);
        return range / 6;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    public Float getAxisMaximum() {
        return axisMaximum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter == null ? new ValueFormatter() : formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
