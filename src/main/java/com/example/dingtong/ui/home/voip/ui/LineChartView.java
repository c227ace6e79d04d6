/*
 * Draws each series as a polyline across the whole view, each series in its own colour. setSeries
 * stores the list and calls postInvalidate, so draw runs later and reads whichever list is stored
 * at that moment. Each series is scaled on its own. Values run from the bottom to the top of the
 * view, 5 px in from each edge, and the series' largest value (but at least 1) sits at the top.
 */
package com.example.dingtong.ui.home.voip.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LineChartView extends View {
    public Paint paint = new Paint();
    /**
     * Null until setSeries is called; draw returns at once when it is null or empty.
     */
    public ArrayList<ChartSeries> series;


    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }


    public final void initPaint() {
        paint.setAntiAlias(true);

        paint.setDither(true);

        paint.setStyle(Paint.Style.FILL);

        paint.setStrokeJoin(Paint.Join.ROUND);

        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setStrokeWidth(3);


    }

    public void setSeries(ArrayList<ChartSeries> series) {
        this.series = series;
        postInvalidate();
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (series == null || series.size() == 0) return;
        // Shallow copy: adding or removing series during drawing does not disturb the loop, but
        // the ChartSeries objects and their value lists are still shared.
        ArrayList<ChartSeries> seriess = (ArrayList<ChartSeries>) series.clone();
        int curheight = getHeight();
        // 10 px are taken off here and 5 px are added back to each y below, which leaves a 5 px
        // margin at top and bottom. For a 110 px view, 0 maps to y 105 and the top value maps to y
        // 5.
        int height = curheight - 10;
        int curwidth = getWidth();
        for (int i = 0; i < seriess.size(); i++) {
            ChartSeries s = seriess.get(i);
            String label = s.label;
            int color = s.color;
            ArrayList<Float> values = s.values;
            paint.setColor(color);

            // A line needs two points, so a series with zero or one value draws nothing.
            if (values.size() <= 1) continue;
            // horizontal distance between two neighbouring points
            float w = curwidth / (values.size() - 1);


            // Starts at 1, so a series whose values never exceed 1 keeps them as fractions of the
            // height. With [2, 4, 3], maxnum becomes 4 and the value 2 is drawn half way up.
            float maxnum = 1;
            for (int j = 1; j < values.size(); j++) {
                maxnum = Math.max(maxnum, Math.max(values.get(j), values.get(j - 1)));
            }

            if (maxnum <= 1) {
                // values already lie in [0, 1], no scaling needed
                for (int j = 0; j < values.size() - 1; j++) {
                    float h = height * (1f - values.get(j) / 1f) + 5;//height of start
                    float h2 = height * (1f - values.get(j + 1) / 1f) + 5;//end
                    canvas.drawLine(w * (j), h, w * (j + 1), h2, paint);
                }

            } else {

                // scale values by the largest one
                for (int j = 0; j < values.size() - 1 ; j++) {
                        float h = height * (1f - values.get(j) / maxnum) + 5;//height of start
                        float h2 = height * (1f - values.get(j + 1) / maxnum) + 5;//end
                        canvas.drawLine(w * (j), h , w * (j + 1), h2 , paint);

                }
            }
        }
    }

    public static class ChartSeries {
        public String label = "line";
        public int color = Color.BLACK;
        public ArrayList<Float> values = new ArrayList<>();
    }
}
