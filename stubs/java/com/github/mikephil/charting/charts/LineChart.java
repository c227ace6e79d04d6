// Stand-in for MPAndroidChart's LineChart: holds a LineData and draws it plainly: each data set as
// straight segments between its points (with points, fill and value labels), x axis labels at the
// bottom and y axis labels at the left from the axes' formatters, grid and axis lines, and the
// legend in a row at the top right.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean drawBorders;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The chart takes no touches. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** The chart is drawn at one scale; it does not zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // yMin starts at 0, so the y range here always reaches down to zero, while MPAndroidChart
        // by default starts the left axis 10% of the data range below the smallest value.
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0, yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry entry : set.getEntries()) {
                    xMin = Math.min(xMin, entry.getX());
                    xMax = Math.max(xMax, entry.getX());
                    yMin = Math.min(yMin, entry.getY());
                    yMax = Math.max(yMax, entry.getY());
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        if (xMin > xMax) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (xAxis.getAxisMaximum() != null) xMax = xAxis.getAxisMaximum();
        if (xMax <= xMin) xMax = xMin + 1;
        yMax = yMax <= yMin ? yMin + 1 : yMax + (yMax - yMin) * 0.1f;

        paint.setTextSize(dp(axisLeft.getTextSize()));
        float yLabelWidth = axisLeft.isEnabled() ? paint.measureText(axisLeft.getValueFormatter().getFormattedValue(yMax)) + dp(6) : 0;
        float left = getPaddingLeft() + dp(8) + yLabelWidth;
        float right = getWidth() - getPaddingRight() - dp(8);
        float top = getPaddingTop() + dp(8) + (legend.isEnabled() && !legend.isDrawInsideEnabled() ? dp(legend.getTextSize()) + dp(8) : 0);
        // The x axis labels always sit at the bottom in this stub, while MPAndroidChart puts the x
        // axis at the top unless its position is changed.
        float bottom = getHeight() - getPaddingBottom() - dp(8) - (xAxis.isEnabled() ? dp(xAxis.getTextSize()) + dp(4) : 0);
        if (right <= left || bottom <= top) return;
        float xScale = (right - left) / (xMax - xMin);
        float yScale = (bottom - top) / (yMax - yMin);

        // x axis: grid, line, labels
        if (xAxis.isEnabled()) {
            float step = xAxis.getLabelStep(xMax - xMin);
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (float x = (float) Math.ceil(xMin / step) * step; x <= xMax + step / 1000; x += step) {
                float px = left + (x - xMin) * xScale;
                if (xAxis.isDrawGridLinesEnabled()) drawGridLine(canvas, xAxis.getGridDash(), px, top, px, bottom);
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), px, bottom + dp(xAxis.getTextSize()) + dp(2), paint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                paint.setStrokeWidth(dp(1));
                canvas.drawLine(left, bottom, right, bottom, paint);
            }
        }
        // left axis: grid, line, labels
        if (axisLeft.isEnabled()) {
            float step = axisLeft.getLabelStep(yMax - yMin);
            paint.setTextSize(dp(axisLeft.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            for (float y = (float) Math.ceil(yMin / step) * step; y <= yMax; y += step) {
                float py = bottom - (y - yMin) * yScale;
                if (axisLeft.isDrawGridLinesEnabled()) drawGridLine(canvas, axisLeft.getGridDash(), left, py, right, py);
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(y), left - dp(6), py + dp(axisLeft.getTextSize()) / 3, paint);
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                paint.setStrokeWidth(dp(1));
                canvas.drawLine(left, top, left, bottom, paint);
            }
        }
        // axisRight and description are kept but never drawn in this stub, while MPAndroidChart by
        // default draws the right axis and the description text at the bottom right.
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(dp(1));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // data sets
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntries().isEmpty()) continue;
            Path line = new Path();
            for (int i = 0; i < set.getEntries().size(); i++) {
                Entry entry = set.getEntries().get(i);
                float px = left + (entry.getX() - xMin) * xScale;
                float py = bottom - (entry.getY() - yMin) * yScale;
                if (i == 0) line.moveTo(px, py);
                else line.lineTo(px, py);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                Entry first = set.getEntries().get(0);
                Entry last = set.getEntries().get(set.getEntries().size() - 1);
                fill.lineTo(left + (last.getX() - xMin) * xScale, bottom);
                fill.lineTo(left + (first.getX() - xMin) * xScale, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, paint);
            paint.setTextSize(dp(9));
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry entry : set.getEntries()) {
                float px = left + (entry.getX() - xMin) * xScale;
                float py = bottom - (entry.getY() - yMin) * yScale;
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(set.isCircleSolid() ? Paint.Style.FILL : Paint.Style.STROKE);
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(px, py, dp(set.getCircleRadius()), paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawText(set.getValueFormatter().getFormattedValue(entry.getY()), px, py - dp(set.getCircleRadius()) - dp(3), paint);
            }
        }

        // legend: a row at the top right, one short line and label a data set
        if (legend.isEnabled()) {
            paint.setTextSize(dp(legend.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            // The legend always sits at the top right here, while MPAndroidChart places it at the
            // bottom left by default.
            float x = right;
            float baseline = getPaddingTop() + dp(8) + dp(legend.getTextSize());
            for (int i = data.getDataSets().size() - 1; i >= 0; i--) {
                ILineDataSet set = data.getDataSets().get(i);
                String label = set.getLabel() == null ? "" : set.getLabel();
                x -= paint.measureText(label);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(legend.getTextColor());
                canvas.drawText(label, x, baseline, paint);
                x -= dp(legend.getFormToTextSpace()) + dp(legend.getFormSize());
                paint.setColor(set.getColor());
                paint.setStrokeWidth(dp(2));
                float formY = baseline - dp(legend.getTextSize()) / 3;
                canvas.drawLine(x, formY, x + dp(legend.getFormSize()), formY, paint);
                x -= dp(10);
            }
        }
    }

    private void drawGridLine(Canvas canvas, float[] dash, float x0, float y0, float x1, float y1) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(dp(0.5f));
        paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, dash[2]));
        canvas.drawLine(x0, y0, x1, y1, paint);
        paint.setPathEffect(null);
    }
}
