/*
 * Shows one production report: header rows, three pairs of totals, and two chart tabs fed with the
 * device's seven-day production list. The report either arrives as JSON in the intent from the
 * list screen or, when the type extra is 1, is fetched by rId behind a modal loading dialog.
 * initView needs report set and in turn starts loadProduceList, which gives the same data to both
 * chart fragments. The pager's height follows its current page, measured by updatePageHeight.
 */
package com.example.dingtong.ui.work_bench.equipment.pro_report;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.equipment.fragments.ProTotalChartsFragment;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.BusProReport;
import com.example.dingtong.work.entity.BusProduce;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import app.util.DensityUtil;
import app.util.IntCallback;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import app.view.InfoRowView;
import app.view.OrderDetailView;

import dingtong.saichuang.R;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;
import math.MathUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProReportDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private AlertDialog loadingDialog;
    /**
     * Must be set before initView, which reads it, as does loadProduceList.
     */
    private BusProReport report;
    private TextView titleView;
    private ImageView ivBack;
    private TabLayout tabLayout;
    private WrapContentHeightViewPager viewPager;
    private LinearLayout contentLayout;
    /**
     * Measured height per page index; built with Arrays.asList, so entries can be replaced but not
     * added.
     */
    private List<Integer> pageHeights;
    /**
     * Index of the selected page; starts at 0 to match the first page shown.
     */
    private int currentPage;

    private ProTotalChartsFragment productChart;
    private ProTotalChartsFragment runChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The chart tabs are rebuilt in initView with their chart type, so saved fragments are
        // not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pro_report_detail);
        WatermarkHelper.getInstance().addWatermark(this);

        final Intent intent = getIntent();
        // Type 1 means only an id was passed and the report must be fetched.
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            final String rId = intent.getStringExtra("rId");
            // Without an id there is nothing to load, so the screen shows a toast and closes.
            if (rId == null) {
                ToastUtils.showToast(this, "传参错误");
                finish();
                return;
            }
            loadReport(rId);
        } else {
            // Any other type expects the full report as JSON under proReport, as the list screen
            // sends it.
            report = new Gson().fromJson(intent.getStringExtra("proReport"), BusProReport.class);
            initView();
        }
    }

    private void loadReport(String rId) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("rId", rId);
        HttpUtils.getWithParamsSecure("/iot/report/getBusReportById", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                // The dialog is also dismissed on failure, leaving the screen open without
                // content.
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                loadingDialog.dismiss();
                final JSONObject object = JSON.parseObject(response);
                // The report is read from the proReport key; initView runs only if it is present,
                // and is posted to the UI thread because it touches views.
                report = object.getObject("proReport", BusProReport.class);
                if (report != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });
                }
            }
        });
    }

    private void loadProduceList() {
        Map<String, String> params = new HashMap<>();
        // The chart data is requested by the report's device id.
        params.put("deviceId", report.getDeviceId().toString());
        HttpUtils.getWithParamsSecure("/iot/produce/getSevenDayProduceList", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                final JSONObject entity = JSON.parseObject(response);
                final String data = entity.getString("data");
                Type listType = new TypeToken<List<BusProduce>>() {
                }.getType();
                final List<BusProduce> produces = new Gson().fromJson(data, listType);
                // An empty list leaves the charts untouched; both fragments get the same list and
                // their constructor index picks what each plots.
                if (produces.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            productChart.setProduceChartData(produces);
                            runChart.setProduceChartData(produces);
                        }
                    });
                }
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void showLoading() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = View.inflate(this, R.layout.load_dialog, null);
        // Not cancelable, so only the request callbacks close it.
        builder.setCancelable(false);
        builder.setView(v);
        loadingDialog = builder.show();
        // Sized to a 140 dp square with no background of its own.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140), DensityUtil.dp2px(140));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        final LinearLayout titleLayout = findViewById(R.id.ll_content_title);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(report.getTitle());

        String timeText = "";
        // Day reports show a single date; other types show start and end dates joined by a dash.
        if (report.getType().equals("day")) {
            timeText = DateUtil.formatDay(report.getStartTime());
        } else {
            timeText = DateUtil.formatDay(report.getStartTime()) + "-" + DateUtil.formatDay(report.getEndTime());
        }

        final InfoRowView startTimeLayout = new InfoRowView(this);
        final InfoRowView nameLayout = new InfoRowView(this);
        final InfoRowView codeLayout = new InfoRowView(this);
        startTimeLayout.setInfo("生产日期：", timeText);
        // The device name and number rows are added only when a name is present; the date row
        // always comes last.
        if (report.getNaming() != null) {
            nameLayout.setInfo("设备名称：", report.getNaming());
            codeLayout.setInfo("设备编号：", report.getDeviceNum());
            titleLayout.addView(nameLayout);
            titleLayout.addView(codeLayout);
        }
        titleLayout.addView(startTimeLayout);

        contentLayout = findViewById(R.id.ll_content);
        final OrderDetailView orderDetailView1 = new OrderDetailView(this);
        final OrderDetailView orderDetailView2 = new OrderDetailView(this);
        final OrderDetailView orderDetailView3 = new OrderDetailView(this);

        // Counts are divided by 1e4 to two places and shown in 万; power and pause times are
        // divided by 1e4 to one place, while run time and pause count are shown as stored.
        orderDetailView1.setTexts("生产数量", "节拍数量", MathUtil.divideScaled(report.getTotalProNum(), 1e4, 2) + " 万", MathUtil.divideScaled(report.getTotalBeatNum(), 1e4, 2) + " 万");
        orderDetailView2.setTexts("开机时长", "运行时长", MathUtil.divideScaled(report.getTotalPowerTime(), 1e4, 1) + " 小时", report.getTotalRunTime() + " 小时");
        orderDetailView3.setTexts("暂停时长", "暂停次数", MathUtil.divideScaled(report.getTotalPauseTime(), 1e4, 1) + " 小时", report.getTotalPauseNum() + " 次");

        contentLayout.addView(orderDetailView1);
        contentLayout.addView(orderDetailView2);
        contentLayout.addView(orderDetailView3);

        final LineChart lineChart = findViewById(R.id.line_chart);
        ivBack.setOnClickListener(this);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        // Placeholder heights of 200 dp per page, replaced as pages are measured.
        pageHeights = Arrays.asList(DensityUtil.dp2px(200), DensityUtil.dp2px(200), DensityUtil.dp2px(200));
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> mFragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        titleList.add("生产趋势");
        titleList.add("运行趋势");
        // Index 0 builds the production chart and 1 the run chart; the index callbacks do nothing.
        productChart = new ProTotalChartsFragment(0, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
            }
        });
        runChart = new ProTotalChartsFragment(1, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
            }
        });
        mFragmentList.add(productChart);
        mFragmentList.add(runChart);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(manager, mFragmentList, titleList);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps both pages attached, so updatePageHeight can find them with
        // getChildAt.
        viewPager.setOffscreenPageLimit(3);
        // Posted so the first page is laid out before it is measured.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updatePageHeight(0);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPage is set before measuring, so the new page's height is applied to the
                // pager.
                currentPage = position;
                updatePageHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        loadProduceList();
    }

    // Measures the page at the given index and fits the pager height to it when it is the current page
    public void updatePageHeight(int index) {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The child index is taken as the page index; a page not yet attached returns null and
        // nothing changes.
        final View view = viewPager.getChildAt(index);
        if (view == null) return;
        // UNSPECIFIED in both directions gives the page's natural height, so the pager wraps its
        // content.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();
        pageHeights.set(index, height);
        if (index == currentPage) {
            lp.height = height;
            viewPager.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
