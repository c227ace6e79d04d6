/*
 * Shows one device's details, parsed from a JSON "device" intent extra, above a tabbed pager whose
 * tabs depend on the device's type id. Type 1 gets two chart fragments that are both fed the
 * seven-day produce list fetched from the server. Type 2 gets a trend fragment and a print-record
 * fragment, which loads more rows when the outer scroll view reaches its bottom while the second
 * tab is selected. The pager's height is set to the measured height of the current page, so the
 * enclosing NestedScrollView scrolls everything. A second tab strip appears once the scroll passes
 * the first one. currentPage is shared by the page listener, the height update and the
 * bottom-of-scroll check.
 */
package com.example.dingtong.ui.work_bench.equipment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.equipment.fragments.PortableInkjetRecordFragment;
import com.example.dingtong.ui.work_bench.equipment.fragments.PortableInkjetTrendFragment;
import com.example.dingtong.ui.work_bench.equipment.fragments.ProTotalChartsFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.BusDevice;
import com.example.dingtong.work.entity.BusProduce;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.StatusBarUtil;
import app.util.DensityUtil;
import app.util.WatermarkHelper;
import app.util.IntCallback;

import math.MathUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView backIcon;
    public RoundedImageView deviceImage;
    public TextView deviceName, deviceNum, deviceModel, deviceType, deviceHead, devicePlace, headPhone, totalProNum, proCompanyName;
    public TabLayout tabLayout, stickyTabLayout;
    public WrapContentHeightViewPager viewPager;
    public NestedScrollView scrollView;
    /**
     * Parsed in onCreate before initView runs, because initView reads it to fill every text view
     * and to choose the tabs.
     */
    public BusDevice device;
    public ImageLoader imageLoader;
    public ProTotalChartsFragment runningChartFragment;
    public ProTotalChartsFragment productionChartFragment;
    public PortableInkjetRecordFragment recordFragment;
    /**
     * Index of the selected pager page; it starts at 0 and only onPageSelected changes it.
     */
    public int currentPage;
    /**
     * One measured height per page, starting at 300dp each; built with Arrays.asList, so
     * updatePagerHeight may set positions 0 to 2 but nothing can be added.
     */
    public List<Integer> pageHeights;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs are rebuilt in initView with their chart type or device, so saved fragments are
        // not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_device_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        String deviceStr = getIntent().getStringExtra("device");
        // The caller passes the device as a JSON string under the "device" extra.
        device = new Gson().fromJson(deviceStr, BusDevice.class);
        imageLoader = new ImageLoader();


        initView();
    }
    public void initView() {
        stickyTabLayout = findViewById(R.id.tablayout_hit);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        deviceImage = findViewById(R.id.right_im_msg);
        deviceName = findViewById(R.id.tv_device_name);
        deviceNum = findViewById(R.id.tv_device_num);
        deviceModel = findViewById(R.id.tv_device_model);
        deviceType = findViewById(R.id.tv_device_type);
        deviceHead = findViewById(R.id.tv_device_head);
        devicePlace = findViewById(R.id.tv_device_place);
        headPhone = findViewById(R.id.tv_head_phone);
        totalProNum = findViewById(R.id.tv_total_pro_num);
        proCompanyName = findViewById(R.id.tv_pro_company);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        imageLoader.load(deviceImage, device.getImg());
        deviceName.setText(device.getNaming());
        deviceNum.setText("设备编号 " + device.getDeviceNum());
        deviceModel.setText("设备型号 " + device.getType());
        deviceType.setText(device.getTitle());
        deviceHead.setText(device.getDeviceUsername());
        devicePlace.setText(device.getPlace());
        headPhone.setText(device.getPhone());
        if (device.getTotalProNum() != null) {
            // The total is shown in units of ten thousand with two decimals, so 1,230,000 shows as
            // 123 followed by 万. When the total is null, the text view is left unchanged.
            totalProNum.setText(MathUtil.divide(device.getTotalProNum().longValue(), 10000.0, 2) + " 万");
        }
        proCompanyName.setText(device.getProCompanyName());

        pageHeights = Arrays.asList(DensityUtil.dp2px((float) 300), DensityUtil.dp2px((float) 300), DensityUtil.dp2px((float) 300));

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        // Only type ids 1 and 2 add tabs; any other id leaves both lists empty, and the pager gets
        // an adapter with no pages.
        switch (device.getTypeId()) {
            case 1:
                //生产趋势，曲线统计
                titleList.add("生产趋势");
                titleList.add("运行趋势");
                // The first argument is 0 here and 1 for the running-trend fragment; both
                // fragments later receive the same produce list.
                productionChartFragment = new ProTotalChartsFragment(0, new IntCallback() {
                    @Override
                    public void onIndexChanged(int index) {

                    }
                });
                runningChartFragment = new ProTotalChartsFragment(1, new IntCallback() {
                    @Override
                    public void onIndexChanged(int index) {

                    }
                });
                fragmentList.add(productionChartFragment);
                fragmentList.add(runningChartFragment);
                // Called only after both chart fragments exist, because the response handler
                // writes to both of them.
                loadSevenDayProduceList();
                break;
            case 2:
                PortableInkjetTrendFragment portableInkjetTrendFragment = new PortableInkjetTrendFragment(device.getDeviceNum(), DeviceDetailActivity.this);
                // Kept in a field so the scroll listener can call loadMore; it stays null for type
                // 1, and that listener checks for null.
                recordFragment = new PortableInkjetRecordFragment(device.getDeviceNum(), DeviceDetailActivity.this);
                titleList.add("生产趋势");
                titleList.add("喷印记录");
                fragmentList.add(portableInkjetTrendFragment);
                fragmentList.add(recordFragment);
                break;
        }
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
        // Both tab strips are bound to the same pager, so tapping either one switches the page and
        // both show the same selection.
        stickyTabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 covers both pages, so each page is kept once it has been created and is not
        // destroyed when the user swipes away.
        viewPager.setOffscreenPageLimit(3);

        // Posted so the height is measured after the pager has added its children; before that,
        // getChildAt returns null and updatePagerHeight does nothing.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updatePagerHeight(0);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Set before updatePagerHeight, which resizes the pager only when the given
                // position equals currentPage.
                currentPage = position;
                updatePagerHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //添加滑动监听
        //已经到达底部，list继续加载数据
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                //注意下判断当前控件的内容高度获取方式
                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null
                        && scrollView.getHeight() + scrollView.getScrollY() >= scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()
                        && currentPage == 1 && recordFragment != null) {
                    // Reached when the visible bottom (height plus scrollY) meets the last child's
                    // bottom on the second tab: for example, a height of 1800 plus a scrollY of
                    // 1200 reaches a bottom of 3000.
                    recordFragment.loadMore();
                }
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The in-content tab strip has scrolled out of view once scrollY passes its top.
                // With a top of 600, a scrollY of 601 shows the sticky strip and 600 hides it.
                if (scrollY > tabLayout.getTop()) {
                    stickyTabLayout.setVisibility(View.VISIBLE);
                } else {
                    stickyTabLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back icon registers this activity as its click listener.
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void loadSevenDayProduceList() {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", device.getDeviceId().toString());//deviceId 设备id
        HttpUtils.getWithParams("/iot/produce/getSevenDayProduceList", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String params) {
                super.myRespones(params);
                // The response body's "data" field holds the list; fastjson extracts it and Gson
                // turns it into typed BusProduce objects.
                JSONObject jsonObject = JSON.parseObject(params);
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                List<BusProduce> produces = gson.fromJson(data, new TypeToken<List<BusProduce>>() {
                }.getType());
                // An empty list leaves both charts as they were; a non-empty one is handed to the
                // fragments on the UI thread.
                if (produces.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            productionChartFragment.setProduceChartData(produces);
                            runningChartFragment.setProduceChartData(produces);
                        }
                    });

                }
            }
        });
    }

    /**
     * Measures the pager child at the given index and records its height. The pager is resized to
     * that height only when the index is the selected page.
     */
    public void updatePagerHeight(int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        //主要代码 根据索引锁定view
        View child = viewPager.getChildAt(position);
        if (child == null) {
            return;
        }

        // UNSPECIFIED in both directions lets the page report its full content height instead of
        // being capped by the pager's current size. A list 1200px tall reports 1200 even inside a
        // 300dp pager.
        child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int h = child.getMeasuredHeight();
        pageHeights.set(position, h);

        if (position == currentPage) {
            layoutParams.height = h;
            viewPager.setLayoutParams(layoutParams);
        }

    }
}
