/*
 * Hosts one line chart and fills it from either aggregated BusProTotal records or BusProduce
 * records, with chartType choosing between count series (production and beat) and time series
 * (run, standby, pause). The chart field is only set inside onCreateView via initChart, so
 * setTotalChartData and setProduceChartData must be called after the view exists. Each call
 * re-applies the chart, legend and x-axis styling, builds fresh LineDataSets with x equal to the
 * list index, replaces the chart's data and redraws. The time branches also install a left-axis
 * formatter on the chart itself, which stays in place until it is replaced.
 */
package com.example.dingtong.ui.work_bench.equipment.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.work.entity.BusProTotal;
import com.example.dingtong.work.entity.BusProduce;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import app.util.IntCallback;
import app.util.NumberFormatUtil;

import dingtong.saichuang.R;

import formatter.BusProTotalTimeAxisFormatter;
import formatter.ProduceAxisFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment whose public fields are filled partly by the constructor (chartType) and partly by
 * onCreateView (rootView, chart), so callers reading chart before the view is created get null.
 */
public class ProTotalChartsFragment extends Fragment {
    public View rootView;
    public LineChart chart;
    public String label;
    /**
     * Zero selects the production-count and beat-count lines; any other value selects the three
     * time lines, in both data methods.
     */
    public int chartType;

    public ProTotalChartsFragment() {}

    /**
     * Only the no-argument constructor is used when the system recreates the fragment, so after
     * recreation chartType would fall back to 0; the host screens therefore rebuild their chart
     * tabs instead of restoring them.
     */
    public ProTotalChartsFragment(int chartType, IntCallback intCallback) {
        this.label = label;
        this.chartType = chartType;
    }

    /**
     * Depends on rootView already being inflated, which is why onCreateView calls it right after
     * inflate and before returning the view.
     */
    public final void initChart() {
        chart = rootView.findViewById(R.id.line_chart);
    }

    /**
     * The list is used both for chart entries and for axis labels, so index i on the x-axis always
     * refers to values.get(i) after any padding below.
     */
    public void setTotalChartData(List<BusProTotal> values) {
        // 只有一条数据时在前面补一个空数据点
        if (values.size() == 1) {
            BusProTotal busProTotal = new BusProTotal();
            busProTotal.setDiffTotalProNum(0L);
            values.add(0, busProTotal);
        }
        // 描述可见性
        chart.getDescription().setEnabled(false);
        // 背景颜色
        chart.setBackgroundColor(Color.alpha(0));
        // 禁用触摸
        chart.setTouchEnabled(false);
        // 设置拖拽缩放
        chart.setPinchZoom(true);
        // 隐藏右坐标轴
        chart.getAxisRight().setEnabled(false);

        // 图例
        Legend legend = chart.getLegend();
        // 修改图例图标大小
        legend.setFormSize(10f);
        // 修改图例图标与文字的距离
        legend.setFormToTextSpace(20f);
        // 修改图例图标为线
        legend.setForm(Legend.LegendForm.LINE);
        // 修改文字大小
        legend.setTextSize(11f);
        // 修改图例位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP); //垂直位置
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT); //水平位置
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL); //水平排列
        // 防止与下方数据重叠
        legend.setDrawInside(false);

        // x轴
        XAxis xAxis = chart.getXAxis();
        // x轴可见性
        xAxis.setEnabled(true);
        // x轴位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 文字颜色
        xAxis.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        // 网格线
        xAxis.setDrawGridLines(false);
        // The dash pattern (8 px on, 30 px off, phase 0) is only drawn if the grid lines switched
        // off just above are turned back on.
        xAxis.enableGridDashedLine(8, 30, 0);
        xAxis.setDrawAxisLine(false);
        xAxis.setAvoidFirstLastClipping(false);
        // Granularity 1 keeps x labels on whole numbers, matching the integer x values the entries
        // receive from the loop index.
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1);
        // The last entry sits at x = size - 1, so this pins it to the right edge. For example,
        // seven records give x from 0 to 6 and a maximum of 6.
        xAxis.setAxisMaximum(values.size() - 1);
        // 格式化
        xAxis.setValueFormatter(new BusProTotalTimeAxisFormatter(values));
        /////////横坐标描述一个周期结束/////////

        // 定义保存数据的列表
        List<ILineDataSet> dataSets = new ArrayList<>();
        // 生产数据
        if (chartType == 0) {
            List<Entry> proValues = new ArrayList<>();
            List<Entry> beatValues = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                BusProTotal proTotal = values.get(i);
                // Each entry uses the record's position as x. The long count is widened into the
                // float y that Entry stores.
                proValues.add(new Entry(i, proTotal.getDiffTotalProNum().longValue()));
                beatValues.add(new Entry(i, proTotal.getDiffMaxBeatNum().longValue()));
            }

            // The second constructor argument is the label shown in the legend for this line.
            LineDataSet proLineDataSet = new LineDataSet(proValues, "生产数量");
            //是否显示数据点
            proLineDataSet.setDrawCircles(true);
            //折线宽
            proLineDataSet.setLineWidth(1);
            //数据点实心
            proLineDataSet.setCircleSolid(true);
            //线条颜色
            proLineDataSet.setColor(ColorUtils.getColor(R.color.main));
            //启用填充
            proLineDataSet.setDrawFilled(true);
            //设置填充色
            proLineDataSet.setFillColor(Color.parseColor("#2291F3"));
            //点选十字线
            proLineDataSet.setHighlightEnabled(false);
            //设置点的大小
            proLineDataSet.setCircleRadius(1.5f);
            //贝塞尔曲线样式
            proLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            LineDataSet beatLineDataSet = new LineDataSet(beatValues, "节拍数量");
            beatLineDataSet.setDrawCircles(true);
            beatLineDataSet.setLineWidth(1);
            beatLineDataSet.setCircleSolid(true);
            beatLineDataSet.setColor(ColorUtils.getColor(R.color.cyan));
            beatLineDataSet.setCircleColor(ColorUtils.getColor(R.color.cyan_bg));
            beatLineDataSet.setDrawFilled(true);
            beatLineDataSet.setFillColor(Color.parseColor("#1DC1EA"));
            beatLineDataSet.setHighlightEnabled(false);
            beatLineDataSet.setCircleRadius(1.5F);
            beatLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            dataSets.add(proLineDataSet);
            dataSets.add(beatLineDataSet);
        } else {
            //设置左边纵坐标数值格式，传入自定义的数值格式
            chart.getAxisLeft().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return NumberFormatUtil.formatFloat(value) + "m";
                }
            });
            // 生产数据
            List<Entry> runValues = new ArrayList<>();
            List<Entry> pauseValues = new ArrayList<>();
            List<Entry> standbyValues = new ArrayList<>();

            // 负值按0处理
            for (int i = 0; i < values.size(); i++) {
                BusProTotal proTotal = values.get(i);
                runValues.add(new Entry(i, proTotal.getDiffMaxRunTime().floatValue() < 0 ? 0 : proTotal.getDiffMaxRunTime().floatValue()));
                pauseValues.add(new Entry(i, proTotal.getDiffMaxPauseTime().floatValue() < 0 ? 0 : proTotal.getDiffMaxPauseTime().floatValue()));
                standbyValues.add(new Entry(i, proTotal.getDiffMaxStandbyTime().floatValue() < 0 ? 0 : proTotal.getDiffMaxStandbyTime().floatValue()));
            }

            LineDataSet runLineDataSet = new LineDataSet(runValues, "运行时间");
            // Shows point labels as minutes for positive values and as a bare "0" otherwise;
            // because of the clamping above, the "0" branch is reached only for zero values here.
            runLineDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value > 0) {
                        return NumberFormatUtil.formatFloat(value) + "m";
                    } else {
                        return "0";
                    }
                }
            });
            runLineDataSet.setDrawCircles(true);
            runLineDataSet.setLineWidth(1);
            runLineDataSet.setCircleSolid(true);
            runLineDataSet.setColor(ColorUtils.getColor(R.color.green));
            runLineDataSet.setCircleColor(ColorUtils.getColor(R.color.green_bg));
            runLineDataSet.setDrawFilled(true);
            runLineDataSet.setFillColor(Color.parseColor("#34B354"));
            runLineDataSet.setHighlightEnabled(false);
            runLineDataSet.setCircleRadius(1.5f);
            runLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            LineDataSet pauseLineDataSet = new LineDataSet(pauseValues, "暂停时间");
            pauseLineDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value > 0) {
                        return NumberFormatUtil.formatFloat(value) + "m";
                    } else {
                        return "0";
                    }
                }
            });
            pauseLineDataSet.setDrawCircles(true);
            pauseLineDataSet.setLineWidth(1);
            pauseLineDataSet.setCircleSolid(true);
            pauseLineDataSet.setColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            pauseLineDataSet.setCircleColor(ColorUtils.getColor(R.color.warning_2));
            pauseLineDataSet.setDrawFilled(true);
            pauseLineDataSet.setFillColor(Color.parseColor("#FA3A3A"));
            pauseLineDataSet.setHighlightEnabled(false);
            pauseLineDataSet.setCircleRadius(1.5F);
            pauseLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            LineDataSet standbyLineDataSet = new LineDataSet(standbyValues, "待机时间");
            standbyLineDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value > 0) {
                        return NumberFormatUtil.formatFloat(value) + "m";
                    } else {
                        return "0";
                    }
                }
            });
            standbyLineDataSet.setDrawCircles(true);
            standbyLineDataSet.setLineWidth(1);
            standbyLineDataSet.setCircleSolid(true);
            standbyLineDataSet.setColor(ColorUtils.getColor(R.color.yellow));
            standbyLineDataSet.setCircleColor(ColorUtils.getColor(R.color.yellow_bg));
            standbyLineDataSet.setDrawFilled(true);
            standbyLineDataSet.setFillColor(Color.parseColor("#ffaa3f"));
            standbyLineDataSet.setHighlightEnabled(false);
            standbyLineDataSet.setCircleRadius(1.5F);
            standbyLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            // The list order sets the legend order (run, standby, pause), and later data sets are
            // drawn over earlier ones, so the pause line is painted on top.
            dataSets.add(runLineDataSet);
            dataSets.add(standbyLineDataSet);
            dataSets.add(pauseLineDataSet);
        }

        // setData swaps in the whole new data set list and drops whatever the previous call
        // plotted.
        LineData lineData = new LineData(dataSets);
        chart.setData(lineData);

        // 使图表生效，更新数据
        chart.invalidate();
    }


    /**
     * Unlike setTotalChartData, this method neither pads a one-element list nor clamps negative
     * times, and it leaves the caller's list unchanged.
     */
    public void setProduceChartData(List<BusProduce> values) {
        // 描述可见性
        chart.getDescription().setEnabled(false);
        // 背景颜色
        chart.setBackgroundColor(Color.alpha(0));
        // 禁用触摸
        chart.setTouchEnabled(false);
        // 设置拖拽缩放
        chart.setPinchZoom(true);
        // 隐藏右坐标轴
        chart.getAxisRight().setEnabled(false);

        // 图例
        Legend legend = chart.getLegend();
        // 修改图例图标大小
        legend.setFormSize(10f);
        // 修改图例图标与文字的距离
        legend.setFormToTextSpace(20f);
        // 修改图例图标为线
        legend.setForm(Legend.LegendForm.LINE);
        // 修改文字大小
        legend.setTextSize(11f);
        // 修改图例位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP); //垂直位置
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT); //水平位置
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL); //水平排列
        // 防止与下方数据重叠
        legend.setDrawInside(false);

        // x轴
        XAxis xAxis = chart.getXAxis();
        // x轴可见性
        xAxis.setEnabled(true);
        // x轴位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 文字颜色
        xAxis.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        // 网格线
        xAxis.setDrawGridLines(false);
        xAxis.enableGridDashedLine(8, 30, 0);
        xAxis.setDrawAxisLine(false);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1);
        // The x range is fixed at 0 to 6, seven slots, whatever the list length. Entries with an
        // index above 6 fall outside the visible axis, and a shorter list leaves the remaining
        // slots empty.
        xAxis.setAxisMaximum(6f);
        // 格式化
        xAxis.setValueFormatter(new ProduceAxisFormatter());
        /////////横坐标描述一个周期结束/////////

        // 定义保存数据的列表
        List<ILineDataSet> dataSets = new ArrayList<>();
        //生产数据
        if (chartType == 0) {
            List<Entry> proValues = new ArrayList<>();
            List<Entry> beatValues = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                BusProduce proTotal = values.get(i);
                // As in the total chart, the x value is the list position and the long count
                // becomes a float y.
                proValues.add(new Entry(i, proTotal.getProduceNumber().longValue()));
                beatValues.add(new Entry(i, proTotal.getBeatNum().longValue()));
            }

            LineDataSet proLineDataSet = new LineDataSet(proValues, "生产数量");
            //是否显示数据点
            proLineDataSet.setDrawCircles(true);
            //折线宽
            proLineDataSet.setLineWidth(1);
            //数据点实心
            proLineDataSet.setCircleSolid(true);
            //线条颜色
            proLineDataSet.setColor(ColorUtils.getColor(R.color.main));
            //启用填充
            proLineDataSet.setDrawFilled(true);
            //设置填充色
            proLineDataSet.setFillColor(Color.parseColor("#2291F3"));
            //点选十字线
            proLineDataSet.setHighlightEnabled(false);
            //设置点的大小
            proLineDataSet.setCircleRadius(1.5f);
            //贝塞尔曲线样式
            proLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            LineDataSet beatLineDataSet = new LineDataSet(beatValues, "节拍数量");
            beatLineDataSet.setDrawCircles(true);
            beatLineDataSet.setLineWidth(1);
            beatLineDataSet.setCircleSolid(true);
            beatLineDataSet.setColor(ColorUtils.getColor(R.color.cyan));
            beatLineDataSet.setCircleColor(ColorUtils.getColor(R.color.cyan_bg));
            beatLineDataSet.setDrawFilled(true);
            beatLineDataSet.setFillColor(Color.parseColor("#1DC1EA"));
            beatLineDataSet.setHighlightEnabled(false);
            beatLineDataSet.setCircleRadius(1.5F);
            beatLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            dataSets.add(proLineDataSet);
            dataSets.add(beatLineDataSet);
        } else {
            //设置左边纵坐标数值格式，传入自定义的数值格式
            chart.getAxisLeft().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return NumberFormatUtil.formatFloat(value) + "h";
                }
            });
            //生产数据
            List<Entry> runValues = new ArrayList<>();
            List<Entry> pauseValues = new ArrayList<>();
            List<Entry> standbyValues = new ArrayList<>();

            // Values are passed through as they are, so a negative time is plotted below zero and
            // its point label falls into the "0" branch of the formatter.
            for (int i = 0; i < values.size(); i++) {
                BusProduce proTotal = values.get(i);
                runValues.add(new Entry(i, proTotal.getRunTimeS().floatValue()));
                pauseValues.add(new Entry(i, proTotal.getPauseTime().floatValue()));
                // Run and pause times come from boxed getters converted with floatValue(), while
                // standby comes from a method call whose result is passed straight to Entry.
                standbyValues.add(new Entry(i, proTotal.standbyTime()));
            }

            LineDataSet runLineDataSet = new LineDataSet(runValues, "运行时间");
            runLineDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value > 0) {
                        return NumberFormatUtil.formatFloat(value) + "h";
                    } else {
                        return "0";
                    }
                }
            });
            runLineDataSet.setDrawCircles(true);
            runLineDataSet.setLineWidth(1);
            runLineDataSet.setCircleSolid(true);
            runLineDataSet.setColor(ColorUtils.getColor(R.color.green));
            runLineDataSet.setCircleColor(ColorUtils.getColor(R.color.green_bg));
            runLineDataSet.setDrawFilled(true);
            runLineDataSet.setFillColor(Color.parseColor("#34B354"));
            runLineDataSet.setHighlightEnabled(false);
            runLineDataSet.setCircleRadius(1.5f);
            runLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            LineDataSet pauseLineDataSet = new LineDataSet(pauseValues, "暂停时间");
            pauseLineDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value > 0) {
                        return NumberFormatUtil.formatFloat(value) + "h";
                    } else {
                        return "0";
                    }
                }
            });
            pauseLineDataSet.setDrawCircles(true);
            pauseLineDataSet.setLineWidth(1);
            pauseLineDataSet.setCircleSolid(true);
            pauseLineDataSet.setColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            pauseLineDataSet.setCircleColor(ColorUtils.getColor(R.color.warning_2));
            pauseLineDataSet.setDrawFilled(true);
            pauseLineDataSet.setFillColor(Color.parseColor("#FA3A3A"));
            pauseLineDataSet.setHighlightEnabled(false);
            pauseLineDataSet.setCircleRadius(1.5F);
            pauseLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            LineDataSet standbyLineDataSet = new LineDataSet(standbyValues, "待机时间");
            standbyLineDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value > 0) {
                        return NumberFormatUtil.formatFloat(value) + "m";
                    } else {
                        return "0";
                    }
                }
            });
            standbyLineDataSet.setDrawCircles(true);
            standbyLineDataSet.setLineWidth(1);
            standbyLineDataSet.setCircleSolid(true);
            standbyLineDataSet.setColor(ColorUtils.getColor(R.color.yellow));
            standbyLineDataSet.setCircleColor(ColorUtils.getColor(R.color.yellow_bg));
            standbyLineDataSet.setDrawFilled(true);
            standbyLineDataSet.setFillColor(Color.parseColor("#ffaa3f"));
            standbyLineDataSet.setHighlightEnabled(false);
            standbyLineDataSet.setCircleRadius(1.5F);
            standbyLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            // Same order as in setTotalChartData, so the legend and drawing order match across
            // both chart kinds.
            dataSets.add(runLineDataSet);
            dataSets.add(standbyLineDataSet);
            dataSets.add(pauseLineDataSet);
        }

        // The chart's previous data, from either method, is replaced wholesale here.
        LineData lineData = new LineData(dataSets);
        chart.setData(lineData);

        // 使图表生效，更新数据
        chart.invalidate();
    }

    /**
     * Only delegates to Fragment; nothing is restored from savedInstanceState, so chartType and
     * label keep whatever the constructor left in them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself. initChart must follow the inflate so that chart is non-null when either data method
     * is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_line_body_trend, container, false);
        initChart();
        return rootView;
    }
}
