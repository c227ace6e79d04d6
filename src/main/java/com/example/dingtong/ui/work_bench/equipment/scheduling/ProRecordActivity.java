/*
 * Shows one production record of a device: a header of device and scheduling fields, a status
 * badge, and two chart pages fed by production totals. When the "type" extra is 0, loadProRecord
 * looks the record up on the server by device number and production time, and its UI-thread
 * callback calls initView. Any other "type" value reads the record from the intent as a JSON
 * string. initView binds every view, builds the chart fragments and then calls loadProTotals,
 * which needs both the record and the chart fragments to exist. The detail link passes the same
 * record on as JSON to ProRecordDetailActivity.
 */
package com.example.dingtong.ui.work_bench.equipment.scheduling;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.equipment.fragments.ProTotalChartsFragment;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.BusProTotal;
import com.example.dingtong.work.entity.BusProduce;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.IntCallback;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class ProRecordActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The chart tabs are rebuilt in initView with their chart type, so saved fragments are
        // not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pro_record);
        WatermarkHelper.getInstance().attach(this);
        // 判断接收跳转传参
        Intent intent = getIntent();
        // type=0时按设备编号和日期查询，否则直接携带数据
        if (intent.getIntExtra("type", 0) == 0){
            // With "type" 0 the record is fetched; deviceNum is required, while productTime goes
            // into the request even if that extra is absent.
            deviceNum = intent.getStringExtra("deviceNum");
            productTime = intent.getStringExtra("productTime");
            // Without a device number there is nothing to query, so the activity shows an error
            // toast and closes before any view is bound.
            if (deviceNum == null) {
                ToastUtils.show(ProRecordActivity.this,"传参错误");
                finish();
                return;
            }
            loadProRecord();
        }else {
            // Any other "type" expects the whole record under "produce" in the form Gson writes,
            // the same form this activity sends to the detail screen. It must parse to a record,
            // because initView reads its fields directly.
            String produceStr = intent.getStringExtra("produce");
            produce = new Gson().fromJson(produceStr, BusProduce.class);
            initView();
        }
    }
    /**
     * These view references are filled only in initView, so they stay null until a record is
     * available.
     */
    private TextView deviceNumText,deviceTypeText,deviceNameText,schedulingNumText,productNameText,quantityText;
    private TextView produceNumText,beginTimeText,endTimeText,runTimeText,usernameText,dateText,statusText,beatNumText;
    private TextView detailText;
    private RoundedImageView avatarView;
    private ImageView backButton;
    private TabLayout tabLayout;
    private WrapContentHeightViewPager viewPager;
    private BusProduce produce;
    /**
     * Natural heights of the pager pages, indexed by page position. Arrays.asList in initView
     * makes the list fixed-size, so entries can be replaced but not added.
     */
    private List<Integer> pageHeights;
    /**
     * Position of the page the pager shows; only this page's measured height is applied to the
     * pager.
     */
    private int currentPage = 0;
    private ProTotalChartsFragment productionChart;
    private ProTotalChartsFragment runningChart;
    /**
     * True while the activity is resumed. The detail link clears it on click, so a second tap
     * before returning cannot start another detail screen.
     */
    private boolean resumed;
    private AlertDialog loadingDialog;
    private String deviceNum;
    private String productTime;


    /**
     * Shows the loading dialog before sending the request, so loadingDialog is set before either
     * callback dismisses it. On success the "produce" object of the response becomes the record.
     * Dismissing the dialog and calling initView go through runOnUiThread because both touch
     * views.
     */
    private void loadProRecord(){
        showLoading();
        Map<String,String> data = new HashMap<>();
        data.put("deviceNum",deviceNum);
        data.put("productTime",productTime);
        HttpUtils.request("/iot/produce/getProRecordByDeviceNum", data, this,new ResponseCallback(ProRecordActivity.this){
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                JSONObject jsonObject = JSON.parseObject(data);
                produce = jsonObject.getObject("produce", BusProduce.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        initView();
                    }
                });
            }
        });
    }
    /**
     * Requests the totals for the record's device id between its begin and end times, and parses
     * the response's "data" field as a list. Both charts get the same list and draw it according
     * to the chart type given at construction. An empty list leaves the charts unchanged. This
     * relies on initView having already created productionChart and runningChart.
     */
    private void loadProTotals(){
        Map<String,String> data = new HashMap<>();
        data.put("deviceId",produce.getDeviceId().toString());
        data.put("startTime",produce.getBeginTime());
        data.put("endTime",produce.getEndTime());
        HttpUtils.request("/iot/total/getProTotalList", data, this,new ResponseCallback(){
            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                JSONObject result = JSON.parseObject(data);
                String json = result.getString("data");
                final List<BusProTotal> totals = new Gson().fromJson(json, new TypeToken<List<BusProTotal>>() {}.getType());
                if (totals.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            productionChart.setTotalChartData(totals);
                            runningChart.setTotalChartData(totals);
                        }
                    });
                }
            }
        });
    }
    // 切换页面的时候自动调整viewPager高度
    public void updatePageHeight(int position) {
        // The cast assumes the pager sits in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View view = viewPager.getChildAt(position);
        // 如果子视图为空，直接返回，不执行后续逻辑
        if (view == null) {
            return;
        }
        // 测量子视图的高度
        view.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        // The height is stored even for a page that is not shown. Example: if page 1 measures 480
        // px, pageHeights[1] becomes 480, and the pager is resized to 480 px only while
        // currentPage is 1.
        pageHeights.set(position, height);
        // 只在最初加载页面和滑动页面时更新ViewPager的高度
        if (position == currentPage) {
            params.height = height;
            viewPager.setLayoutParams(params);
        }
    }
    @SuppressLint("ResourceAsColor")
    public void showLoading(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customView = View.inflate(this,R.layout.load_dialog,null);
        builder.setCancelable(false);
        builder.setView(customView);
        loadingDialog = builder.show();
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F),DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }
    @SuppressWarnings("deprecation")
    private void initView() {
        ImageLoader imageLoader = new ImageLoader();
        detailText = findViewById(R.id.tv_pro_detail);
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps until onResume sets resumed again.
                if (!resumed) return;
                resumed = false;
                Intent intent = new Intent(ProRecordActivity.this,ProRecordDetailActivity.class);
                intent.putExtra("produce", new Gson().toJson(produce));
                startActivity(intent);
            }
        });
        statusText = findViewById(R.id.tv_status);
        avatarView = findViewById(R.id.iv_avatar);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        beatNumText = findViewById(R.id.tv_beat_num);
        dateText = findViewById(R.id.tv_pro_date);
        deviceNameText = findViewById(R.id.tv_device_name);
        deviceNumText = findViewById(R.id.tv_device_num);
        deviceTypeText = findViewById(R.id.tv_device_type);
        usernameText = findViewById(R.id.tv_username);
        schedulingNumText = findViewById(R.id.tv_sd_num);
        productNameText = findViewById(R.id.tv_pro_name);
        quantityText = findViewById(R.id.tv_sd_quantity);
        produceNumText = findViewById(R.id.tv_pro_num);
        beginTimeText = findViewById(R.id.tv_begin_time);
        endTimeText = findViewById(R.id.tv_end_time);
        runTimeText = findViewById(R.id.tv_run_time);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        imageLoader.load(avatarView,produce.getImgpath());
        dateText.setText(produce.getProductTime());
        // The device name falls back from the naming field to the device name and then to an empty
        // string. Other missing fields show a dash.
        deviceNameText.setText(produce.getNaming() != null ? produce.getNaming() :
                produce.getDeviceName() != null ? produce.getDeviceName() : "");
        deviceNumText.setText(produce.getDeviceNum() != null ? produce.getDeviceNum() : "-");
        deviceTypeText.setText(produce.getDeviceType() != null ? produce.getDeviceType() : "-");
        usernameText.setText(produce.getDeviceUsername() != null ? produce.getDeviceUsername() : "未设置负责人");
        schedulingNumText.setText(produce.getSchedulingNum() != null ? produce.getSchedulingNum() : "-");
        productNameText.setText(produce.getSchedulingProduct() != null ? produce.getSchedulingProduct() : "-");
        quantityText.setText(produce.getSchedulingQuantity() != null ? produce.getSchedulingQuantity() : "-");
        produceNumText.setText(produce.getProduceNumber() != null ? produce.getProduceNumber().toString() : "-");
        beatNumText.setText(produce.getBeatNum() != null ? produce.getBeatNum().toString() : "-");
        beginTimeText.setText(produce.getBeginTime() != null ? produce.getBeginTime() : "-");
        endTimeText.setText(produce.getEndTime() != null ? produce.getEndTime() : "-");
        runTimeText.setText(produce.getRunTime() != null ? produce.getRunTime() + "小时" : "-");
        // 动态修改背景和文字颜色
        Drawable background = statusText.getBackground();
        // The background is wrapped so it can take a tint that matches the state label.
        background = DrawableCompat.wrap(background);
        // States 1 and 2 have fixed labels and colors. Any other state shows the record's
        // description in red on the warning color, except 100, which the inner check turns into
        // the stopped label in gray. Example: state 7 shows the description, while state 100 shows
        // the stopped label.
        if (produce.getDeviceState() == 1){
            statusText.setText("设备待机");
            statusText.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.wupin_bg_bg));
        }else if (produce.getDeviceState() == 2){
            statusText.setText("设备运行");
            statusText.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.yes_ex_bg));
        }else {
            // 显示状态描述
            statusText.setText(produce.getDescription());
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.warning));
            // 设备停机
            if (produce.getDeviceState().equals(100)){
                statusText.setText("设备停止");
                statusText.setTextColor(ColorUtils.getColor(R.color.gray_text));
                DrawableCompat.setTint(background, ColorUtils.getColor(R.color.gray_bg));
            }
        }
        // 初始化页面高度列表
        pageHeights = Arrays.asList(DensityUtil.dp2px(200.0F),DensityUtil.dp2px(200.0F),DensityUtil.dp2px(200.0F));
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        titleList.add("生产趋势");
        titleList.add("运行趋势");
        // Chart type 0 draws production and type 1 draws running; the index callbacks do nothing
        // here.
        productionChart = new ProTotalChartsFragment(0, new IntCallback() {
            @Override
            public void onIndexChanged(int position) {
            }
        });
        runningChart = new ProTotalChartsFragment(1, new IntCallback() {
            @Override
            public void onIndexChanged(int position) {
            }
        });
        fragmentList.add(productionChart);
        fragmentList.add(runningChart);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new MyFragmentPagerAdapter(fm, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // 设置预加载的页面数量
        viewPager.setOffscreenPageLimit(3);
        // 初始化页面高度
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // This runs after the pager's first layout, when page 0's view exists to be
                // measured. Called directly, it could find no child and leave the height unset.
                updatePageHeight(0);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPage is updated before measuring, so updatePageHeight applies the newly
                // selected page's height.
                currentPage = position;
                updatePageHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // 加载图表数据
        loadProTotals();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the detail link after returning from the detail screen.
        resumed = true;
    }
}
