package com.example.dingtong.ui.work_bench.crm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TouchUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.ChinaSelect;
import com.example.dingtong.config.my_view.MyCheckView;
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.home.entity.Location;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.my.vip.VipActivity;
import com.example.dingtong.ui.work_bench.crm.adapter.TokerAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.api.CustomerApi;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import app.view.AppPaths;

import dingtong.saichuang.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import app.permission.PermissionResultUtils;

import app.util.ConfirmCallback;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.ExcelExporter;
import app.util.ImageSaver;
import app.util.ItemClickListener;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

/**
 * Acts as its own listener for camera moves, POI results, input tips, map screenshots, list item
 * clicks and load-more requests, so all of these callbacks read and write the same fields below.
 */
public class TokerActivity extends AppCompatActivity implements View.OnClickListener, AMap.OnCameraChangeListener, PoiSearchV2.OnPoiSearchListener, ItemClickListener<Location>,
        BaseQuickAdapter.RequestLoadMoreListener, AMap.OnMapScreenShotListener, Inputtips.InputtipsListener {
    public AMap aMap;
    public TextView titleText;
    public RecyclerView recyclerView;
    public ImageView backImage;
    /**
     * Query built by the latest searchNearby call; in list mode it goes to a new PoiSearchV2 whose
     * results arrive in onPoiSearched.
     */
    public PoiSearchV2.Query poiQuery;
    public PoiSearchV2 poiSearch;
    public TokerAdapter adapter;
    public LinearLayoutManager layoutManager;//列表的布局管理器
    public MyLocationStyle locationStyle;
    public MapView mapView;
    public EditText searchInput;
    public Location selectedLocation;
    public LinearLayout listLayout, tipsLayout, batchLayout, selectAllLayout;
    /**
     * Read from the intent extra "type", which defaults to 0; here it only changes the title text.
     */
    public int listType;//1：选择位置
    public BottomSheetBehavior<LinearLayout> sheetBehavior;
    /**
     * pageNum restarts at 1 for every new center, filter or keyword, and only onLoadMoreRequested
     * advances it. requestCount grows with each searchNearby call; while it is still 0,
     * onCameraChangeFinish centers on the device location instead of the camera target.
     */
    public int totalCount, pageNum = 1, requestCount;
    public MarkerOptions markerOptions;//中心标记
    /**
     * Added once in setupMap and pinned to a fixed screen pixel, so it stays in place while the
     * map pans; its icon is replaced with a rendered address label after each reverse geocode.
     */
    public Marker locationMarker;//屏幕中心标记
    /**
     * Only one circle is kept: every redraw removes the previous circle before adding a new one at
     * the current center with searchRadius.
     */
    public Circle radiusCircle; // 范围圆
    /**
     * searchRadius is in metres and is also the bound of every POI search.
     */
    public int searchRadius, phoneFilter;//筛选距离，筛选电话, 0: 全部 1: 有电话, 2: 无电话
    /**
     * Set in the animateCamera completion callbacks, which already run their own search, and
     * consumed by the next onCameraChangeFinish.
     */
    public boolean ignoreCameraChange;//地图由代码移动后，忽略一次相机回调
    public Myapplication app;
    public InputMethodManager inputMethodManager;
    public String keyword, cityCode;
    public LoginUser loginUser;

    public AMapLocationClientOption locationOption = null;
    public AMapLocationClient locationClient;
    public FrameLayout loadLayout;
    public TextView searchText, searchAllText, totalText;
    /**
     * sheetState mirrors the last state passed to setSheetState, and the sheet callback uses it as
     * the starting point when snapping after a drag. selectedCategory is an index into the
     * category list, where 0 means no category keyword.
     */
    public int sheetState, selectedCategory;
    public StateScreen stateScreen;
    public ChinaSelect chinaSelect;
    public MyCheckView checkView;
    /**
     * When skipCameraFinish is true, the next onCameraChangeFinish returns without searching and
     * resets the flag.
     */
    public boolean inputFocused, skipCameraFinish;//输入框是否获取焦点
    /**
     * Query of the latest list-mode result. The map-mode toggle continues paging from it, so that
     * button does nothing until one list search has succeeded.
     */
    public PoiSearchV2.Query lastQuery;
    // 当前搜索中心经纬度
    public Double latitude, longitude;
    /**
     * poiResults collects every kept result across pages and is the list the adapter shows.
     * tipResults collects input tips and is emptied on every text change.
     */
    public List<Location> poiResults = new ArrayList<>(), tipResults = new ArrayList<>();
    // UI更新Handler
    public Handler uiHandler = new Handler() {
        // Created during activity construction on the main thread, so messages are handled there.
        // Posting a sheet state defers setSheetState until the current callback returns, so the
        // posted state follows any state set directly just before it. msg.obj must hold an Integer
        // state, because it is cast here.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            setSheetState((int) msg.obj);
        }
    };

    /**
     * True while code is moving the sheet or camera, which makes the sheet callback skip its
     * snapping. It is cleared when the map area is touched, when a camera move settles, and at the
     * end of each sheet state change.
     */
    public boolean suppressCameraUpdate = false;
    /**
     * Flips only through the search-all button; map mode pages through all results at once and
     * shows checkboxes.
     */
    public boolean listMode = true;//true: 列表模式，false: 地图批量模式

    //筛选色值
    private static final int lineColor = Color.argb(180, 3, 145, 255);
    /**
     * Alpha 180 of 255 gives a mostly opaque stroke, and the fill's alpha of 10 is nearly
     * transparent.
     */
    private static final int fillColor = Color.argb(10, 0, 0, 180);

    /**
     * Wires every view and filter, creates the map on the first call and restarts the location
     * client. It runs from onCreate after mapView exists, and again when the contacts permission
     * is granted. That second run is why map setup sits behind a null check and why the old
     * location client is destroyed first.
     */
    public final void initView() {
        stateScreen = findViewById(R.id.stateScreen);
        // Index 0, "全部", leaves the search without a category keyword. Any other index makes
        // searchNearby use that entry as the keyword when the input is empty.
        stateScreen.setExList(Arrays.asList("全部","科技","智能","照明","医疗","广告","自动化","五金","机械加工","服装","激光","打印","旅游","建筑","汽修",
                "餐饮","奶茶","咖啡","烘焙","快餐","火锅","烧烤","日料","韩餐","西餐","零售","超市","便利店","生鲜","水果店","母婴店","宠物店","花店","文具店","书店",
                "美容","美发","美甲","美睫","护肤","SPA","养生","足浴","按摩","采耳","健身","瑜伽","舞蹈室","游泳馆","健身房","台球厅","羽毛球馆","乒乓球馆",
                "干洗店","照相馆","打印店","图文店","广告制作","服饰鞋包","珠宝首饰","钟表眼镜","家电数码","手机维修","电脑维修","化妆品店","母婴用品","宠物用品",
                "五金建材","家居软装","窗帘家纺","早教中心","少儿英语","艺术培训","职业培训","驾校","托管班","诊所","牙科诊所","体检中心","药房","中医馆","康复中心",
                "房产中介","装修公司","建材市场","家具城","家居卖场","酒店","民宿","快捷酒店","商务酒店",
                "租车行","洗车店","汽车美容","汽配店","电影院","KTV","酒吧","茶馆","桌游馆","剧本杀","密室逃脱","游乐场","银行网点","快递网点","物流站点",
                "营业厅","加油站","充电站"));
        // Needs a location fix, because result handling measures distances from it; the new search
        // restarts at page 1 around the current camera target.
        stateScreen.setListener((ExtIndex, index) -> {
            selectedCategory = ExtIndex;
            if(aMap.getMyLocation() == null)
                return;
            pageNum = 1;
            searchNearby(null, aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
        });

        // 省市县选择
        chinaSelect = findViewById(R.id.chinaSelect);
        // Geocodes the chosen province and city names and moves the camera to the first match.
        // Once there, it redraws the circle and label and searches at that point.
        chinaSelect.setListener((province, city) -> {
            try {
                GeocodeSearch search = new GeocodeSearch(this);
                search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {}

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int rCode) {
                        // With no match the camera stays where it is and nothing is searched.
                        if(result == null || result.getGeocodeAddressList() == null || result.getGeocodeAddressList().size() == 0)
                            return;
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        LatLng target = new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
                        aMap.animateCamera(CameraUpdateFactory.newLatLng(target), new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                // This callback already searches at the target, so the flag makes
                                // the next onCameraChangeFinish return early instead of starting a
                                // second search.
                                ignoreCameraChange = true;
                                pageNum = 1;
                                latitude = target.latitude;
                                longitude = target.longitude;
                                if(radiusCircle != null)
                                    radiusCircle.remove();

                                CircleOptions options = new CircleOptions().center(new LatLng(latitude, longitude)).radius(searchRadius).fillColor(getColor(R.color.transparent_blue)).strokeWidth(0);
                                radiusCircle = aMap.addCircle(options);

                                //地图展示标识，POI 名称
                                @SuppressLint("InflateParams") View markerView = View.inflate(TokerActivity.this, R.layout.map_marker_view, null);
                                TextView tipText = markerView.findViewById(R.id.tv_tips);
                                LinearLayout tipsLayout = markerView.findViewById(R.id.ll_tips);
                                // Only result code 1000 with a non-empty city fills the label,
                                // with city, district and township run together; otherwise the
                                // bubble is hidden and the marker shows no text.
                                if(rCode == 1000 && StringUtils.isNotEmpty(address.getCity())) {
                                    tipText.setText(address.getCity() + address.getDistrict() + address.getTownship() );
                                } else {
                                    tipsLayout.setVisibility(View.GONE);
                                }
                                // Renders the inflated view into a bitmap that becomes the fixed
                                // center marker's icon.
                                locationMarker.getOptions().icon(BitmapDescriptorFactory.fromView(markerView));
                                searchNearby(null, latitude, longitude);
                            }

                            @Override
                            public void onCancel() {}
                        });
                    }
                });

                // Geocodes by place name, using the city as the search scope.
                search.getFromLocationNameAsyn(new GeocodeQuery(province, city));
            } catch (AMapException e) {
                // If the geocoder cannot be created, no query is sent and the camera does not
                // move.
                e.getErrorMessage();
            }
        });
        //默认搜索半径5000米
        searchRadius = 5000;

        listType = getIntent().getIntExtra("type", 0);

        // On a repeated initView the existing map is kept, so setupMap does not add a second
        // marker or camera listener.
        if(aMap == null) {
            aMap = mapView.getMap();
            setupMap();
        }
        //查询获取城市编码
        try {
            // This client only supplies cityCode. A client left over from an earlier initView is
            // destroyed before a new one replaces it.
            if(locationClient != null)
                locationClient.onDestroy();
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    cityCode = amapLocation.getCityCode();
                }
            });
            locationOption = new AMapLocationClientOption();
            //设置定位间隔,单位毫秒
            locationOption.setInterval(36000L);
            //设置是否优先返回GPS定位结果
            locationOption.setGpsFirst(true);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            // Stopping before starting restarts the client with the options just set.
            locationClient.stopLocation();
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 距离筛选 电话筛选
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        // Index 0 sets 5 km at zoom 12.4, index 1 sets 10 km at zoom 11.3, and anything else sets
        // 20 km at zoom 10.5. The listener starts no search itself. The new radius is used by the
        // next circle redraw and search, such as the one onCameraChangeFinish runs after the zoom
        // change settles.
        sortScreen.setListener(selectIndex -> {
            if(selectIndex == 0) {
                searchRadius = 5000;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(12.4f));
            } else if(selectIndex == 1) {
                searchRadius = 10000;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(11.3f));
            } else {
                searchRadius = 20000;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(10.5f));
            }
        });
        sortScreen.setDataList(Arrays.asList("5km内","10km内","20km内"));

        SortScreen screen = findViewById(R.id.phoneScreen);
        // 0 keeps all results, 1 keeps only those with a phone, and 2 keeps only those without.
        // Filtering happens on the device in the result handlers, so a page can show fewer than 25
        // rows. No search runs before a center exists.
        screen.setListener(selectIndex -> {
            phoneFilter = selectIndex;
            if(latitude == null || longitude == null)
                return;
            pageNum = 1;
            searchNearby(searchInput.getText().toString(), latitude, longitude);
        });
        screen.setDataList(Arrays.asList("全部","有电话","无电话"));

        //触摸地图区域时清除列表联动标志
        findViewById(R.id.view).setOnTouchListener(new TouchUtils.OnTouchUtilsListener() {
            @Override
            public boolean onMove(View v, int downX, int downY, int x, int y, int moveX, int moveY, int totalX, MotionEvent event) {return false;}

            @Override
            public boolean onStop(View v, int downX, int downY, int x, int y, int moveX, int moveY, int velocity, MotionEvent event) {return false;}

            // Clears suppressCameraUpdate at the start of each touch on this view, so a later user
            // drag of the sheet is snapped normally again. Every method returns false, so the
            // touch is not consumed.
            @Override
            public boolean onDown(View v, int downX, int downY, MotionEvent event) {
                suppressCameraUpdate = false;
                return false;
            }
        });

        findViewById(R.id.ll_to_location).setOnClickListener(this);
        findViewById(R.id.ll_send_excel).setOnClickListener(this);//excel导出
        findViewById(R.id.ll_add_crm).setOnClickListener(this);//多选，批量转客户
        findViewById(R.id.ll_add_mail).setOnClickListener(this);//多选，导入通讯录

        batchLayout = findViewById(R.id.ll_batch_handle);//底部批量操作
        selectAllLayout = findViewById(R.id.ll_selected_all);
        selectAllLayout.setOnClickListener(this);

        // Toggling the select-all box selects or clears every row in the adapter.
        checkView = findViewById(R.id.my_check);
        checkView.setListener(checked -> {
            adapter.selectAll(checked);//全选
        });

        searchAllText = findViewById(R.id.tv_search_all);
        searchAllText.setOnClickListener(this);
        searchText = findViewById(R.id.tv_search);
        searchText.setOnClickListener(this);
        totalText = findViewById(R.id.tv_total);
        loadLayout = findViewById(R.id.fl_load);
        loadLayout.setVisibility(View.VISIBLE);
        tipsLayout = findViewById(R.id.ll_tips);
        tipsLayout.setOnClickListener(this);
        listLayout = findViewById(R.id.ll_list);
        titleText = findViewById(R.id.tv_title);//标题
        backImage = findViewById(R.id.im_back);//返回
        backImage.setOnClickListener(this);

        searchInput = findViewById(R.id.et_content);//输入框
        searchInput.setOnClickListener(this);
        // Not focusable by touch at first, so a tap reaches onClick, which collapses the sheet
        // before enabling focus and showing the keyboard.
        searchInput.setFocusableInTouchMode(false);
        searchInput.clearFocus();

        recyclerView = findViewById(R.id.recy_list);//列表数据
        layoutManager = new LinearLayoutManager(TokerActivity.this);
        adapter = new TokerAdapter(TokerActivity.this, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        @SuppressLint("InflateParams") View nullView = View.inflate(this, R.layout.null_view, null);//空数据视图
        adapter.setEmptyView(nullView);
        //注册上拉加载方法
        adapter.setOnLoadMoreListener(this, recyclerView);
        if(listType == 1) {
            titleText.setText("选择位置");
        }

        searchInput.setOnClickListener(this);
        // The search button is shown only while the input has focus. Losing focus, including
        // through back, also hides the keyboard.
        searchInput.setOnFocusChangeListener((view, isFocused) -> {
            if(isFocused) {
                searchText.setVisibility(View.VISIBLE);
            } else {
                searchText.setVisibility(View.GONE);
                hideKeyboard();
            }
        });
        addSearchTextWatcher();//监听输入框

        // Snaps the sheet when it starts settling after a user drag. The target depends on
        // sheetState, the state before the drag, and on the last slideOffset. From collapsed, an
        // offset of 0.3 ends half expanded, 0.05 stays collapsed and 0.6 expands. From half
        // expanded, below 0.4 collapses, above 0.5 expands, and 0.4 to 0.5 stays half. From
        // expanded, below 0.25 collapses and anything else ends half expanded.
        sheetBehavior = BottomSheetBehavior.from(listLayout);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            float slideOffset;

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Code that moves the sheet sets suppressCameraUpdate first, so only user drags
                // reach the snapping below.
                if(newState == BottomSheetBehavior.STATE_SETTLING && !suppressCameraUpdate) {
                    suppressCameraUpdate = true;
                    switch (sheetState) {
                        case BottomSheetBehavior.STATE_EXPANDED: //展开
                        {
                            if (slideOffset < 1 && slideOffset < 0.25) {
                                setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                            } else {
                                setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                                setSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                            }
                            break;
                        }
                        case BottomSheetBehavior.STATE_COLLAPSED: //折叠
                        {
                            // An offset of exactly 0.1 matches neither of the first two tests, so
                            // the sheet expands.
                            if (slideOffset < 0.5 && slideOffset > 0.1) {
                                setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                                setSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                            } else if(slideOffset < 0.1) {
                                setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                            } else {
                                setSheetState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                            break;
                        }
                        case BottomSheetBehavior.STATE_HALF_EXPANDED: //半开
                        {
                            if(slideOffset < 0.4) {
                                setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                            } else if(slideOffset > 0.5) {
                                setSheetState(BottomSheetBehavior.STATE_EXPANDED);
                            } else {
                                setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                                setSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                            }
                            break;
                        }
                    }
                }
                // In list mode the peek height is reset to 75 dp after every state change, which
                // replaces the full-map peek height set when map mode was entered.
                if(listMode) //show 底部 peek height
                    sheetBehavior.setPeekHeight(DensityUtil.dp(75) );
                // Cleared after every state change, so a suppression lasts only until the sheet
                // reports its next state.
                suppressCameraUpdate = false;

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Stored so onStateChanged can see how far the drag went when settling starts.
                this.slideOffset = slideOffset;
            }
        });
    }

    //设置新增客户
    public final void addCustomer(Location location){

        // Shows a loading dialog, posts the place as a single customer built by toBusCustomer, and
        // dismisses the dialog on either outcome.
        DialogUtils.showLoadingDialog(this);
        CustomerApi.addCustomer(toBusCustomer(location), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                super.onResponse(call, response);
                DialogUtils.alertDialog.dismiss();
                // The success toast goes through runOnUiThread because this callback may run off
                // the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(TokerActivity.this, "新增成功");
                    }
                });
            }
        });

    }

    /**
     * While the search input has focus, back only drops focus, and the focus listener then hides
     * the keyboard.
     */
    @Override
    public void onBackPressed() {
        if(inputFocused) {
            searchInput.setFocusableInTouchMode(false);
            searchInput.clearFocus();
            return;
        }
        super.onBackPressed();
    }

    /**
     * When the camera moves while the sheet is half open and the first-load overlay is gone, the
     * sheet is set half expanded with snapping suppressed and then collapsed through the handler,
     * clearing the list away from the map.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (sheetState == BottomSheetBehavior.STATE_HALF_EXPANDED && loadLayout.getVisibility() == View.GONE) {
            suppressCameraUpdate = true;
            sheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);

            Message msg = new Message();
            msg.obj = BottomSheetBehavior.STATE_COLLAPSED;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Runs the search for a newly settled map center. It returns early once after
     * ignoreCameraChange, and also when there is no location fix or skipCameraFinish is set.
     * Otherwise it restarts at page 1, redraws the circle, starts a reverse geocode for the marker
     * label, and searches around the new center.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // 更新Marker位置和范围圆
        String zoom = cameraPosition.zoom + "";
        if(ignoreCameraChange) {
            ignoreCameraChange = false;
            return;
        }
        suppressCameraUpdate = false;

        if(aMap.getMyLocation() == null || skipCameraFinish) {
            skipCameraFinish = false;
            return;
        }
        pageNum = 1;

        // The very first search, before searchNearby has ever run, is centered on the device
        // location; later searches follow the camera target.
        if(requestCount == 0) {
            latitude = aMap.getMyLocation().getLatitude();
            longitude = aMap.getMyLocation().getLongitude();
        } else {
            latitude = cameraPosition.target.latitude;
            longitude = cameraPosition.target.longitude;
        }

        if(radiusCircle != null)
            radiusCircle.remove();

        CircleOptions options = new CircleOptions().center(new LatLng(latitude, longitude)).radius(searchRadius)
                .fillColor(getColor(R.color.transparent_blue)).strokeWidth(0);
        radiusCircle = aMap.addCircle(options);
        try {
            GeocodeSearch search = new GeocodeSearch(this);
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {}

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                    //地图展示标识，POI 名称
                    @SuppressLint("InflateParams") View markerView = View.inflate(TokerActivity.this, R.layout.map_marker_view, null);
                    TextView tipText = markerView.findViewById(R.id.tv_tips);
                    LinearLayout tipsLayout = markerView.findViewById(R.id.ll_tips);
                    // A successful lookup also gives chinaSelect its starting location, but only
                    // while chinaSelect reports it is not yet ready.
                    if(rCode == 1000 && StringUtils.isNotEmpty(address.getCityCode())) {
                        tipText.setText(address.getCity() + address.getDistrict() + address.getTownship() +
                                address.getStreetNumber().getStreet() + address.getStreetNumber().getNumber());
                        if(!chinaSelect.isLocationReady()) {
                            chinaSelect.setLocation(address);
                        }
                    } else {
                        tipsLayout.setVisibility(View.GONE);
                    }
                    locationMarker.getOptions().icon(BitmapDescriptorFactory.fromView(markerView));
                }
            });

            // Looks up the address within 200 m of the center in AMap coordinates. The result
            // arrives asynchronously and only changes the marker icon.
            search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP));
        } catch (AMapException e) {
            // A geocoder failure only closes any open dialog; the search below still runs.
            DialogUtils.dismissAlertDialog();
        }

        searchNearby(null, latitude, longitude);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_content:{
                setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                focusSearchInput();
                break;
            }
            case R.id.im_back:{
                // The title-bar back button mirrors onBackPressed: with the input focused it only
                // drops focus.
                if(inputFocused) {
                    searchInput.setFocusableInTouchMode(false);
                    searchInput.clearFocus();
                    break;
                }
                finish();
                break;
            }
            case R.id.ll_add_crm:{//批量导入crm
                //检查选择条数
                if(adapter.getSelectedList().size() == 0) {
                    ToastUtils.showToast(this, "请先选择要操作的数据");
                    return;
                }
                // Nothing is sent until the user confirms, and the selected rows are read again at
                // confirm time.
                DialogUtils.showAlertDialog(this, "批量导入", "是否将选择的" + adapter.getSelectedList().size() + "个单位转为客户", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        addCustomerBatch(adapter.getSelectedList());
                    }
                });
                break;
            }
            case R.id.ll_add_mail:{//批量导入通讯录
                //检查选择条数
                if(adapter.getSelectedList().size() == 0) {
                    ToastUtils.showToast(this, "请先选择要操作的数据");
                    return;
                }
                //检查权限
                if(!PermissionUtils.hasPermission(TokerActivity.this,Manifest.permission.WRITE_CONTACTS)) {
                    // Without WRITE_CONTACTS, the explanation is shown and the permission is
                    // requested with code 200, then the handler returns. The import does not
                    // resume after the grant, so the user taps the button again.
                    DialogUtils.showPermissionTips(this,Manifest.permission.WRITE_CONTACTS);//通讯录
                    ActivityCompat.requestPermissions(TokerActivity.this,new String[]{Manifest.permission.WRITE_CONTACTS}, 200);
                    return;
                }

                DialogUtils.showAlertDialog(this, "添加联系人", "是否将选择的" + adapter.getSelectedList().size() + "个单位导入到通讯录", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        importToContacts(adapter.getSelectedList());
                    }
                });
                break;
            }
            case R.id.ll_selected_all:{//多选
                checkView.update();
                break;
            }
            case R.id.ll_send_excel:{
                //检查选择条数
                if(adapter.getSelectedList().size() == 0) {
                    ToastUtils.showToast(this, "请先选择要操作的数据");
                    return;
                }
                // Header row: company name, phone, province, city, district and detailed address.
                String[] excelTitle = new String[]{
                        "公司名称",
                        "电话",
                        "省",
                        "市",
                        "区",
                        "详细地址",
                };

                // The file path is fixed, so every export writes to the same name in the download
                // directory. The toast appears only when exportLocations returns non-null.
                String fileName = AppPaths.DOWNLOAD_DIR +"/客户详细表.xls";//文件路径
                ExcelExporter.exportStrings(fileName, excelTitle);
                if(ExcelExporter.exportLocations(adapter.getSelectedList(), fileName) != null) {
                    Toast.makeText(this, "已保存到" + fileName, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tv_search_all:{//查询全部

                // Needs VIP and an earlier list result to continue from. listMode flips before
                // anything else, so its new value decides which branch runs.
                if(!checkVipAccess() || lastQuery == null)
                    return;
                boolean showList = (listMode = !listMode);

                // 预先设置标志
                suppressCameraUpdate = true;

                // Back to list mode: the sheet opens half way, the batch bar is hidden and select
                // mode is left; the rows already loaded stay in the list.
                if(showList) {
                    searchAllText.setText("列表模式");
                    setSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    batchLayout.setVisibility(View.GONE);
                    adapter.setSelectMode(false);
                    adapter.notifyDataSetChanged();
                } else { // 地图模式，批量查询全部
                    // Map mode raises the peek height to the full map height, then pages through
                    // all remaining results with searchPoiPaged, starting one page after
                    // lastQuery. For example, if the list had loaded page 2, paging continues at
                    // page 3 and appends to the rows already in poiResults.
                    searchAllText.setText("地图模式");

                    if(sheetState != BottomSheetBehavior.STATE_COLLAPSED) {
                        setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        setSheetState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                    sheetBehavior.setPeekHeight(mapView.getHeight(), true);
                    //显示加载框
                    DialogUtils.showLoadingDialog(this);
                    lastQuery.setPageNum(lastQuery.getPageNum() + 1);
                    batchLayout.setVisibility(View.VISIBLE);//底部显示
                    searchPoiPaged(lastQuery);
                }
                break;
            }
            case R.id.tv_search:{//点击搜索
                searchInput.clearFocus();
                // Needs text and a location fix. No key is passed, so searchNearby reads the
                // keyword from the input, which takes priority over a selected category.
                if(searchInput.getText().length() > 0 && aMap.getMyLocation() != null) {
                    pageNum = 1;
                    adapter.setKeyword(searchInput.getText().toString());
                    setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                    searchNearby(null, aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
                }
                break;
            }
            case R.id.ll_to_location:{
                // Animates back to the device location. On arrival it repeats
                // onCameraChangeFinish's work at that point, except that it does not seed
                // chinaSelect. ignoreCameraChange stops the settled camera move from searching a
                // second time.
                if(aMap == null || aMap.getMyLocation() == null)
                    return;

                final LatLng target = new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLng(target), new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        ignoreCameraChange = true;
                        pageNum = 1;
                        latitude = target.latitude;
                        longitude = target.longitude;
                        if(radiusCircle != null) {
                            radiusCircle.remove();
                        }
                        CircleOptions options = new CircleOptions().center(new LatLng(latitude, longitude)).radius(searchRadius).fillColor(getColor(R.color.transparent_blue)).strokeWidth(0);
                        radiusCircle = aMap.addCircle(options);

                        try {
                            GeocodeSearch search = new GeocodeSearch(TokerActivity.this);
                            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                @Override
                                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {}

                                @Override
                                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                                    RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();

                                    //地图展示标识，POI 名称
                                    @SuppressLint("InflateParams") View markerView = View.inflate(TokerActivity.this, R.layout.map_marker_view, null);
                                    TextView tipText = markerView.findViewById(R.id.tv_tips);
                                    LinearLayout tipsLayout = markerView.findViewById(R.id.ll_tips);
                                    if(rCode == 1000 && StringUtils.isNotEmpty(address.getCityCode())) {
                                        tipText.setText(address.getCity() + address.getDistrict() + address.getTownship() +
                                                address.getStreetNumber().getStreet() + address.getStreetNumber().getNumber());
                                    } else {
                                        tipsLayout.setVisibility(View.GONE);
                                    }
                                    locationMarker.getOptions().icon(BitmapDescriptorFactory.fromView(markerView));
                                }
                            });

                            search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP));
                        } catch (AMapException e) {
                            DialogUtils.dismissAlertDialog();
                        }

                        searchNearby(null, latitude, longitude);
                    }

                    @Override
                    public void onCancel() {}
                });
                break;
            }
            default:
                break;
        }
    }

    //监听高德返回地图截图
    @Override
    public void onMapScreenShot(Bitmap bitmap) { }
    /**
     * Saves the map screenshot to a file and uploads it; a null bitmap stops here and no result is
     * returned.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
        if (bitmap == null) {
            return;
        }

        String filename = ImageSaver.saveBitmap(bitmap);
        File file = new File(filename);

        //上传并删除本地文件，请求完毕跳转
        uploadAndReturn(file);
    }
    //上传图片
    public void uploadAndReturn(File file) {
        // Uploads the file and deletes the local copy. It then stores the returned filePath as
        // selectedLocation's poster and finishes with result code 101, with the location as JSON
        // under "location".
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, this, new ResponseCallback(this){
                @Override
                public void myRespones(String respones) {
                    JSONObject json = JSON.parseObject(respones);
                    FileUtils.delete(file);
                    String filePath = json.getString("filePath");
                    Intent intent = new Intent ();
                    selectedLocation.setPoster(filePath);
                    intent.putExtra("location", new Gson().toJson(selectedLocation));
                    setResult(101, intent);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one page of a list-mode search. Each page appends its kept results to poiResults,
     * and the adapter is given the whole list again, so totalText counts the rows kept so far
     * rather than totalCount. On the first page the sheet collapses and then rises to half
     * expanded through the handler.
     */
    @Override
    public void onPoiSearched(PoiResultV2 poiResultV2, int i) {
        if(i != AMapException.CODE_AMAP_SUCCESS || poiResultV2 == null) {
            DialogUtils.dismissAlertDialog();
            return;
        }
        if(poiResultV2.getQuery().getPageNum() == 1) {
            // Page 1 empties both the list and the adapter's own data, because setNewData later
            // receives poiResults itself.
            poiResults.clear();
            adapter.getData().clear();
        }
        lastQuery = poiResultV2.getQuery();
        totalCount = poiResultV2.getCount();
        // Distances are measured from the device location, not from the search center, so this
        // needs a location fix.
        LatLng source = new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude());

        // Filter example: with phoneFilter 2, a place with an empty phone is kept and one with a
        // number is skipped; phoneFilter 1 does the reverse, and 0 keeps every place.
        for(PoiItemV2 poiItemV2 : poiResultV2.getPois()) {
            // 按电话筛选：要求有电话但电话为空，或要求无电话但电话非空时跳过
            if( (  phoneFilter == 1 && StringUtils.isEmpty(poiItemV2.getBusiness().getTel().trim()) ) // --> 有电话
                    || (phoneFilter == 2 && StringUtils.isNotEmpty(poiItemV2.getBusiness().getTel())) ) { // --> 无电话
                continue;
            }
            Location location = new Location();
            location.setTitle(poiItemV2.getTitle());
            location.setDetail(poiItemV2.getSnippet());
            location.setLatitude(poiItemV2.getLatLonPoint().getLatitude());
            location.setLongitude(poiItemV2.getLatLonPoint().getLongitude());
            location.setDistance(AMapUtils.calculateLineDistance(source, new LatLng(location.getLatitude(), location.getLongitude())));
            location.setPhone(poiItemV2.getBusiness().getTel());//电话
            location.setProvince(poiItemV2.getProvinceName());//省
            location.setCity(poiItemV2.getCityName());
            location.setArea(poiItemV2.getAdName());
            // Only the first photo is kept as the row image.
            if(poiItemV2.getPhotos().size() > 0) {
                location.setImage(poiItemV2.getPhotos().get(0).getUrl());
            }


            poiResults.add(location);
        }
        loadLayout.setVisibility(View.GONE);
        totalText.setText(poiResults.size() + "");

        // setNewData runs only once at least one row has been kept, and a total of 0 tells the
        // adapter there is nothing more to load.
        if(totalCount > 0 && poiResults.size() > 0)
            adapter.setNewData(poiResults);
        if(totalCount == 0)
            adapter.loadMoreEnd(false);

        DialogUtils.dismissAlertDialog();
        // 收起列表
        if(lastQuery.getPageNum() == 1) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Message msg = new Message();
            msg.obj = BottomSheetBehavior.STATE_HALF_EXPANDED;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItemV2 poiItemV2, int i) {}

    /**
     * Handles the row buttons. A phone field may hold several numbers separated by ';', and each
     * becomes a row in the dialog. The dialog type picks the action: 1 sends a text message, 3
     * adds a contact named after the place, and 0 dials.
     */
    @Override
    public void onItemClick(View view, int position, Location item) {
        switch (view.getId()) {
            case R.id.ll_send_msg:{//短信
                if(StringUtils.isEmpty(item.getPhone())) {
                    ToastUtils.showToast(this, "未查找到电话");
                    return;
                }
                String[] phones = item.getPhone().split(";");
                showCallDialog(phones, 1, null);
                break;
            }
            case com.kc.openset.R.id.iv_image:{//查看大图
                if(item.getImage() == null) {
                    return;
                }
                ImagePreview
                        .getInstance()
                        .setContext( TokerActivity.this)
                        .setImage(item.getImage())
                        .setEnableClickClose(true)
                        .setEnableDragClose(true)
                        .start();
                break;
            }
            case R.id.ll_add_crm:{//toCrm
                // Converting a single place requires the user to belong to a company, which is
                // read from the application's company info.
                if(app.getCompanyInfo().getUserId() == null) {
                    ToastUtils.showToastText("请创建或加入公司");
                    return;
                }
                DialogUtils.showAlertDialog(this, "新增客户", "是否将“" + item.getTitle() + "“转为客户", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        addCustomer(item);
                    }
                });
                break;
            }
            case R.id.ll_add_mail:{//添加到通讯录
                if(StringUtils.isEmpty(item.getPhone())) {
                    ToastUtils.showToast(this, "未查找到电话");
                    return;
                }
                showCallDialog(item.getPhone().split(";"), 3, item.getTitle());
                break;
            }
            case R.id.ll_call_phone:{
                if(StringUtils.isEmpty(item.getPhone())) {
                    ToastUtils.showToast(this, "未查找到电话");
                    return;
                }
                String[] phones = item.getPhone().split(";");
                showCallDialog(phones, 0, null);
                break;
            }
            default:
                break;
        }
    }
    //列表滑动到底
    @Override
    public void onLoadMoreRequested() {

        // Non-VIP users get no further pages; load-more is ended instead. Otherwise the next page
        // is searched around the same center, with the keyword again taken from the input or the
        // category.
        if(!checkVipAccess()) {//vip功能检测
            adapter.loadMoreEnd(false);
            return;
        }
        pageNum += 1; //切换分页，查询数据
        searchNearby(null, latitude, longitude);
    }
    /**
     * Builds a bottom dialog with one tappable row per number. Non-VIP users see masked numbers,
     * and tapping a row still goes through checkVipAccess, so only VIP users can dial, text or add
     * a contact. Any other type only closes the dialog.
     */
    public final void showCallDialog(String[] phones, int type, String name){
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View contentView = View.inflate(this, R.layout.dialog_data_list, null);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        LinearLayout contentLayout = contentView.findViewById(R.id.ll_content);
        for (final String phone: phones) {
            TextView textView  = new TextView(this);
            if(loginUser.isVip()) {
                textView.setText(phone);
            } else {
                textView.setText(StringUtils.mask(phone));
            }
            textView.setTextColor(getColor(R.color.main));
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(getDrawable(com.kwad.sdk.R.color.white));
            textView.setTextSize(14);
            contentLayout.addView(textView);
            // The layout params exist only after addView, and they are LinearLayout params because
            // the parent is a LinearLayout. A 1 dp bottom margin separates the 50 dp rows.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.height = DensityUtil.dp(50);
            params.bottomMargin = DensityUtil.dp(1);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //检测vip功能
                    if(!checkVipAccess())
                        return;
                    Intent intent  = new Intent();
                    switch (type) {
                        case 0 :{//call
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phone));
                            startActivity(intent);
                            break;
                        }
                        case 1 :{//sms
                            intent=new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                            startActivity(intent);
                            break;
                        }
                        // The place name fills both the contact name and company fields of the
                        // system insert screen.
                        case 3 :{//addCompany
                            intent=new Intent(Intent.ACTION_INSERT,ContactsContract.Contacts.CONTENT_URI);
                            intent.putExtra(ContactsContract.Intents.Insert.NAME,name);
                            intent.putExtra(ContactsContract.Intents.Insert.COMPANY,name);
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE,phone);
                            startActivity(intent);
                            break;
                        }
                        default: break;
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts a search around the given point. On page 1 it first clears the results, the
     * selection, the select-all box and selectedLocation. With a null key the input text is used
     * when present; otherwise a non-zero category supplies the name. For example, an empty input
     * with category 3 gives "照明", while input "cafe" with category 3 gives "cafe". List mode
     * fetches one page bounded by the circle; map mode fetches every page through searchPoiPaged.
     */
    public void searchNearby(String key, double latitude, double longitude) {

        searchAllText.setVisibility(View.VISIBLE);

        if(pageNum == 1) {
            poiResults.clear();
            adapter.setSelectedList(new ArrayList<>());//数据清空
            checkView.update(false);
            adapter.notifyDataSetChanged();
            adapter.setPosition(0);
            selectedLocation = null;
            // The loading dialog appears only once the first-load overlay is gone and only in list
            // mode; map mode shows its own dialog below.
            if(loadLayout.getVisibility() == View.GONE && listMode)
                DialogUtils.showLoadingDialogWithStyle(this, true);
        }

        try {
            //Query(String q, String typeCode, String cityCode)
            //第一个参数表示要查找的关键字，
            //第二个参数表示要查找的 POI 类型，
            //第三个参数表示要查找的城市，空字符串表示在全国范围内检索。
            if(key == null && searchInput.getText().length() > 0) {//输入框搜索优先于分类筛选
                key = searchInput.getText().toString();
            } else if (selectedCategory != 0) {//分类筛选
                key = stateScreen.getExList().get(selectedCategory);
            }

            // Counted before the query is built, so onCameraChangeFinish sees a non-zero count
            // from the first search onward.
            requestCount++;//记录请求次数
            poiQuery = new PoiSearchV2.Query(key, null, "");

            // 25 results per page, sorted nearest first, within the circle bound set below.
            poiQuery.setPageSize(25);
            poiQuery.setPageNum(pageNum);
            poiQuery.setDistanceSort(true);
            poiQuery.setShowFields(new PoiSearchV2.ShowFields(-1));

            if(listMode) {
                poiSearch = new PoiSearchV2(this, poiQuery);
                poiSearch.setOnPoiSearchListener(this);
                // Bounded to searchRadius metres around the given point; results come back to
                // onPoiSearched because this activity is the listener.
                poiSearch.setBound(new PoiSearchV2.SearchBound(new LatLonPoint(latitude, longitude), searchRadius));
                poiSearch.searchPOIAsyn();
            } else {//批量查询
                DialogUtils.showLoadingDialog(this);
                searchPoiPaged(poiQuery);
            }

        } catch (AMapException e) {
            DialogUtils.dismissAlertDialog();
            ToastUtils.showToast(this, "搜索周边位置失败...");
        }
    }

    /**
     * 批量分页查询，直到没有更多结果
     */
    public void searchPoiPaged(final PoiSearchV2.Query query) {

        // Requests one page of the query, appends its kept results to poiResults, and calls itself
        // with the page number raised by one, so pages are fetched one after another. The loop
        // stops at the first page whose getCount() is 0. At that point the rows go to the adapter,
        // select mode and the select-all bar turn on if anything was kept, and the dialog closes.
        // A failed page closes the dialog and stops without updating the adapter.
        try {
            // Each page is bounded around the camera target at request time, not around the point
            // given to searchNearby, so moving the map during paging shifts the later pages.
            PoiSearchV2 search = new PoiSearchV2(this, query);
            search.setOnPoiSearchListener(new PoiSearchV2.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResultV2 poiResultV2, int i) {
                    if(i != AMapException.CODE_AMAP_SUCCESS || poiResultV2 == null) {
                        DialogUtils.dismissAlertDialog();
                        return;
                    }
                    // Distances use the device location, as in onPoiSearched.
                    LatLng source = new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude());
                    for(PoiItemV2 poiItemV2 : poiResultV2.getPois()) {
                        // 按电话筛选：要求有电话但电话为空，或要求无电话但电话非空时跳过
                        if( (  phoneFilter == 1 && StringUtils.isEmpty(poiItemV2.getBusiness().getTel().trim()) ) // --> 有电话
                                || (phoneFilter == 2 && StringUtils.isNotEmpty(poiItemV2.getBusiness().getTel())) ) { // --> 无电话
                            continue;
                        }
                        Location location = new Location();
                        location.setTitle(poiItemV2.getTitle());
                        location.setDetail(poiItemV2.getSnippet());
                        location.setLatitude(poiItemV2.getLatLonPoint().getLatitude());
                        location.setLongitude(poiItemV2.getLatLonPoint().getLongitude());
                        location.setDistance(AMapUtils.calculateLineDistance(source, new LatLng(location.getLatitude(), location.getLongitude())));
                        location.setPhone(poiItemV2.getBusiness().getTel());//电话
                        location.setProvince(poiItemV2.getProvinceName());//省
                        location.setCity(poiItemV2.getCityName());
                        location.setArea(poiItemV2.getAdName());
                        if(poiItemV2.getPhotos().size() > 0) {
                            location.setImage(poiItemV2.getPhotos().get(0).getUrl());
                        }

                        poiResults.add(location);
                    }
                    // The running count grows as pages arrive, while the adapter's list is
                    // replaced only when paging ends.
                    totalText.setText(poiResults.size() +"");

                    if(poiResultV2.getCount() == 0) {
                        if(poiResults.size() > 0) {
                            selectAllLayout.setVisibility(View.VISIBLE);
                            //批量地图模式开启
                            adapter.setSelectMode(true);
                        }
                        adapter.setNewData(poiResults);

                        ToastUtils.showToast(TokerActivity.this, "查询完成");
                        adapter.loadMoreEnd(false);
                        DialogUtils.alertDialog.dismiss();
                        return;
                    }
                    // The query object is changed in place, so the caller's reference, lastQuery
                    // or poiQuery, sees the advanced page number.
                    query.setPageNum(query.getPageNum() + 1);
                    searchPoiPaged(query);
                }

                @Override
                public void onPoiItemSearched(PoiItemV2 poiItemV2, int i) {

                }
            });
            //以地图中心点为圆心设置查询范围
            search.setBound(new PoiSearchV2.SearchBound(new LatLonPoint(aMap.getCameraPosition().target.latitude,
                    aMap.getCameraPosition().target.longitude), searchRadius));
            search.searchPOIAsyn();
        } catch (AMapException e) {
        }
    }

    //检测输入文本是否变化
    public void addSearchTextWatcher() {
        // Keeps keyword in step with the trimmed input and empties tipResults on every change, so
        // tips for old text are dropped.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                keyword = editable.toString().trim();
                //清空已有提示
                tipResults.clear();
            }
        });
    }
    /**
     * Returns the VIP flag of the user loaded in onResume. For non-VIP users it also shows a
     * dialog that can open VipActivity.
     */
    public final boolean checkVipAccess(){
        if(!loginUser.isVip()) {
            DialogUtils.showAlertDialog(this, "开通会员", "该功能需要开通会员才能使用，是否立即跳转开通", new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(TokerActivity.this, VipActivity.class);
                    startActivity(intent);
                }
            });
        }
        return loginUser.isVip();
    }
    /**
     * Location permission prompt: cancel closes this screen, while confirm opens the app's system
     * settings page and leaves the screen open.
     */
    public void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.alert_dialog, null);
        TextView titleText = dialogView.findViewById(R.id.tv_title);
        TextView messageText = dialogView.findViewById(R.id.tv_content);
        TextView cancelButton = dialogView.findViewById(R.id.tv_cancel);
        TextView confirmButton = dialogView.findViewById(R.id.tv_confirm);
        titleText.setText("权限提示");

        messageText.setText("您还为开启位置权限，暂无法使用定位功能，是否开启？");

        builder.setView(dialogView);
        Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, this);//设置dialog的宽度
        //取消：关闭页面
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //打开系统设置页面
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", TokerActivity.this.getPackageName(), null));
                TokerActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_toker);
        app = (Myapplication) getApplication();
        //获取地图控件引用
        mapView = findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        // initView needs mapView created first, because it takes the map from it.
        initView();

        //验证权限
        if(!PermissionUtils.hasLocationPermissions(this)) {
            // Without location permission, the user is asked to grant it in settings or leave the
            // screen.
            showDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mapView.onResume();
        // Reloaded on every resume, so a VIP status change made while the user was away applies on
        // return.
        loginUser = app.loadLoginUser();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        // The location client created in initView is released together with the map.
        locationClient.onDestroy();
        super.onDestroy();
    }

    //*************************监听请求权限回调相关方法***************************
    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults ) {
        // A grant for code 200, the contacts request from the batch-contacts button, re-runs
        // initView. A grant for code 193 takes a map screenshot, which onMapScreenShot then
        // uploads.
        DialogUtils.dismissPermissionTips(permissions);
        //动态权限申请完毕
        if(code == 200 && PermissionResultUtils.allGranted(grantResults)) {
            initView();
        }

        if(code == 193) {
            if(PermissionResultUtils.allGranted(grantResults)) {
                aMap.getMapScreenShot(this);
            }
        } else {
            DialogUtils.showPermissionSettingsDialog(this, "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
        }
    }

    //*****Inputtips.InputtipsListener接口回调*****//
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Turns input tips into Location rows in tipResults, skipping tips without a point.
        // Nothing is added once the input is empty, and distances are measured from the device
        // location.
        if(searchInput.getText().toString().trim().length() == 0) {
            return;
        }

        LatLng source = new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude());
        //tipList即为搜索返回的结果
        if(rCode == AMapException.CODE_AMAP_SUCCESS) {
            for (Tip tip : tipList) {
                if (tip.getPoint() == null) {
                    continue;
                }

                Location location = new Location();
                location.setTitle(tip.getName());
                location.setDetail(tip.getAddress());
                location.setLatitude(tip.getPoint().getLatitude());
                location.setLongitude(tip.getPoint().getLongitude());
                location.setDistance(AMapUtils.calculateLineDistance(source, new LatLng(location.getLatitude(), location.getLongitude())));

                tipResults.add(location);
            }

        }
    }

    /**
     * Code-driven sheet changes go through here, so sheetState stays in step with the behaviour.
     * The tips bar is 55 dp on white when collapsed in list mode, and 35 dp on the status color
     * otherwise.
     */
    public void setSheetState(int sheetState) {
        sheetBehavior.setState(sheetState);
        this.sheetState = sheetState;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tipsLayout.getLayoutParams();

        if(sheetState == BottomSheetBehavior.STATE_COLLAPSED && listMode) {
            layoutParams.height = DensityUtil.dp(55);
            tipsLayout.setBackground(getDrawable(com.kwad.sdk.R.color.white));
        } else {
            layoutParams.height = DensityUtil.dp(35);
            tipsLayout.setBackground(getDrawable(R.color.light_status));
        }

        tipsLayout.setLayoutParams(layoutParams);
    }

    //初始化高德地图
    public final void setupMap() {
        // Sets the location dot style, an initial zoom of 12.4 to match the default 5 km radius,
        // this activity as the camera listener, and the gesture settings, then adds the fixed
        // center marker.
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));//设置定位点图标
        locationStyle.showMyLocation(false);
        //设置定位蓝点的Style
        locationStyle.radiusFillColor(android.R.color.transparent);
        locationStyle.strokeColor(android.R.color.transparent);
        locationStyle.myLocationType(1);
        // The later call wins, so the dot is shown; it updates every 2000 ms.
        locationStyle.showMyLocation(true);
        locationStyle.interval(2000);

        aMap.setMyLocationStyle(locationStyle);//设置定位点样式
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12.4f));
        aMap.setOnCameraChangeListener(this);//监听地图变化
        //设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);//默认不显示缩放按钮
        aMap.getUiSettings().setLogoBottomMargin(- 100);// 不显示logo
        //设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 关闭地图默认的定位，用自定义定位按钮
        aMap.getUiSettings().setGestureScaleByMapCenter(false);// 不以地图中心缩放
        aMap.getUiSettings().setZoomGesturesEnabled(true); //设置地图是否可以手势缩放大小
        aMap.setMyLocationEnabled(true);

        markerOptions = new MarkerOptions();
        markerOptions.draggable(false);
        locationMarker = aMap.addMarker(markerOptions);//地图中的屏幕固定中点

        // On every layout pass, pins the marker and the map's center point to the same pixel, so
        // the camera target stays under the marker. For example, a 1080 x 1400 map gives x = 540
        // and y = round(1400 / 1.75) / 2 = 800 / 2 = 400, which is above the middle row at 700.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //设置中心地图拖动地图，固定中心小圆点位置
                locationMarker.setPositionByPixels(mapView.getWidth() >> 1, (int) (Math.round(mapView.getHeight() / 1.75) >> 1));

                aMap.setPointToCenter(mapView.getWidth() >> 1, (int) (Math.round(mapView.getHeight() / 1.75) >> 1));
                locationMarker.showInfoWindow();
            }
        });
    }

    /**
     * Maps a place to a customer, using its title as the name and its detail as the address. Each
     * ';'-separated phone becomes a contact that shares both. For example, "0755-1;138" yields two
     * contacts, and a null phone yields none.
     */
    public final BusCustomer toBusCustomer(Location location){
        BusCustomer customer = new BusCustomer();
        customer.setFullname(location.getTitle());
        customer.setAddress(location.getDetail());

        if(location.getPhone() != null) {
            List<BusContacts> contacts = new ArrayList<>();
            String[] tels = location.getPhone().split(";");

            for (String tel : tels) {
                BusContacts contact = new BusContacts();
                contact.setTelephone(tel);
                contact.setAddress(location.getDetail());
                contact.setName(location.getTitle());
                contacts.add(contact);
            }
            customer.setContacts(contacts);
        }
        return customer;
    }

    //新增客户列表
    public void addCustomerBatch(List<Location> list) {
        // Converts every selected place and sends them in one request. On success the server's
        // response text is shown in a dialog on the main thread.
        DialogUtils.showLoadingDialog(this);
        List<BusCustomer> customerList = new ArrayList<>();
        for (Location location : list) {
            customerList.add(toBusCustomer(location));
        }
        CustomerApi.addCustomerBatch(customerList, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showAlertDialog(TokerActivity.this, "新增成功", respones, new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Writes contacts directly through the contacts provider, one batch per place that has a
     * phone. Each batch holds a raw contact with no account, a name row and a mobile number row;
     * the last two are linked to the first through back reference 0. Only the first ';'-separated
     * number is stored. Places without a phone are skipped, and a failed batch shows a toast while
     * the remaining places continue.
     */
    public final void importToContacts(List<Location> list) {

        for (Location location : list) {
            ContentResolver resolver = getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            if (StringUtils.isNotEmpty(location.getPhone())) {
                String[] tels = location.getPhone().split(";");

                operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .build());

                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, location.getTitle())
                        .build());
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, tels[0])
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());

                try {
                    resolver.applyBatch(ContactsContract.AUTHORITY, operations);
                } catch (Exception e) {
                    ToastUtils.showToast(this, "导入失败" + e.getMessage());
                }
            }
        }
        ToastUtils.showToast(this, "导入成功");
    }

    // 隐藏键盘
    public void hideKeyboard() {
        // Hides the keyboard using the window's decor view token rather than a specific view's
        // token.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * When the sheet is half open and the first-load overlay is gone, it is collapsed the same way
     * as in onCameraChange; then the keyboard is shown for the search input.
     */
    public void focusSearchInput() {
        if(sheetState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            if(loadLayout.getVisibility() == View.GONE) {
                suppressCameraUpdate = true;
                sheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);

                Message msg = new Message();
                msg.obj = BottomSheetBehavior.STATE_COLLAPSED;
                uiHandler.sendMessage(msg);
            }
        }
        inputMethodManager.showSoftInput(searchInput, 0);
    }
}
