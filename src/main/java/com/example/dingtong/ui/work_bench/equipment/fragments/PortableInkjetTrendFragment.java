/*
 * Loads a device's print trend and draws it as a line chart, one point per returned row with the
 * ink count as its height. The view reuses the production trend layout, and initChart binds the
 * chart and fetches at once using deviceNum. The two-argument constructor, or direct assignment of
 * the fields, must therefore come before view creation. The data array is parsed into
 * BusPrintContent rows. A non-empty list is drawn on the UI thread, and then the host activity's
 * pager height is updated with argument 0.
 */
package com.example.dingtong.ui.work_bench.equipment.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.ui.work_bench.equipment.DeviceDetailActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.BusPrintContent;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import formatter.ProduceAxisFormatter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * 喷码机趋势页面
 */
public class PortableInkjetTrendFragment extends Fragment {
    public View rootView;
    /**
     * Bound in initChart, so it is null until onCreateView has run.
     */
    public LineChart lineChart;
    /**
     * Sent as the deviceNum query parameter when the trend request starts.
     */
    public String deviceNum;
    public DeviceDetailActivity deviceDetailActivity;

    /**
     * Leaves deviceNum and deviceDetailActivity null, so both must be assigned before the view is
     * created.
     */
    public PortableInkjetTrendFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_line_body_trend, container, false);
        initChart();
        return rootView;
    }

    public final void initChart() {
        lineChart = rootView.findViewById(R.id.line_chart);
        // Loading starts as soon as the chart is bound, so each recreation of the view repeats the
        // request.
        loadTrend();
    }

    public final void loadTrend() {
        Map<String, String> params = new HashMap<>();
        params.put("deviceNum", deviceNum);
        HttpUtils.getWithParamsSecure("/iot/content/getProTrend", params, deviceDetailActivity, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The data member is pulled out as text and then parsed a second time by Gson with
                // a generic list type.
                JSONObject result = JSON.parseObject(response);
                String dataRecords = result.getString("data");
                Type type = new TypeToken<List<BusPrintContent>>() {
                }.getType();
                List<BusPrintContent> data = new Gson().fromJson(dataRecords, type);
                // With no rows nothing is drawn and the pager height is not updated.
                if (data.size() > 0) {
                    // Drawing and the host update touch views, so they are posted to the UI
                    // thread.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawChart(data);
                            deviceDetailActivity.updatePagerHeight(0);
                        }
                    });
                }
            }
        });
    }

    public final void drawChart(List<BusPrintContent> data) {
        lineChart.getDescription().setEnabled(false);
        // Color.alpha(0) yields 0, a fully transparent color int.
        lineChart.setBackgroundColor(Color.alpha(0));
        lineChart.setTouchEnabled(false);
        // 设置可以拉伸缩放
        lineChart.setPinchZoom(true);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setDrawBorders(false);

        // X轴样式
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        xAxis.setDrawGridLines(false);
        // 设置虚线
        xAxis.enableGridDashedLine(8, 30, 0);
        xAxis.setDrawAxisLine(false);

        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularityEnabled(true);
        // Whole-number steps keep each X label on a row index, so labels never fall between two
        // points.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new ProduceAxisFormatter());
        // The X range ends at 6, giving seven slots; with four rows the points fill 0 to 3 and
        // slots 4 to 6 stay empty.
        xAxis.setAxisMaximum(6f);
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            BusPrintContent row = data.get(i);
            // X is the row's position in the response, and Y is its ink count.
            entries.add(new Entry(i, row.getInkCount()));
        }
        // 折线数据及样式
        LineDataSet dataSet = new LineDataSet(entries, "生产数量");
        dataSet.setDrawCircles(true);
        dataSet.setLineWidth(1f);
        dataSet.setCircleSolid(true);
        dataSet.setColor(ColorUtils.getColor(R.color.main));
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.parseColor("#2291F3"));
        dataSet.setHighlightEnabled(false);
        dataSet.setCircleRadius(1.5f);
        // Smooths the line into curves through each point.
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        LineData lineData = new LineData(dataSets);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }
    
    /**
     * Stores the fields that loadTrend reads, so it must run before the fragment's view is
     * created.
     */
    public PortableInkjetTrendFragment(String deviceNum, DeviceDetailActivity deviceDetailActivity) {
        this.deviceNum = deviceNum;
        this.deviceDetailActivity = deviceDetailActivity;
    }
}
