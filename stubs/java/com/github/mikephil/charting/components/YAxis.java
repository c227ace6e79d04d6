// Stand-in for MPAndroidChart's YAxis: a vertical axis (the left one carries labels).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
