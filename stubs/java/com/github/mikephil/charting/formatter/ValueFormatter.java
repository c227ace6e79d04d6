// Stand-in for MPAndroidChart's ValueFormatter: turns an axis or point value into its label
// (whole numbers without decimals, others with one).
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.1f", value);
    }
}
