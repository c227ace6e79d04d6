// Stand-in for MPAndroidChart's Legend: one entry (a short line and the label) a data set, in a
// row at the top right of the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm {
        LINE
    }

    public enum LegendVerticalAlignment {
        TOP
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    private float formSize = 8f;
    private float formToTextSpace = 5f;
    private boolean drawInside;

    /** Size of the form in dp. */
    public void setFormSize(float size) {
        this.formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    /** Space between form and label in dp. */
    public void setFormToTextSpace(float space) {
        this.formToTextSpace = space;
    }

    public float getFormToTextSpace() {
        return formToTextSpace;
    }

    /** Each entry's form is a short line. */
    public void setForm(LegendForm form) {
    }

    /** The legend sits at the top. */
    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    /** The legend sits at the right. */
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    /** The entries form one row. */
    public void setOrientation(LegendOrientation orientation) {
    }

    /** Whether the legend is drawn over the plot rather than in a band above it. */
    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }
}
