/*
 * Lets the user pick a place on a map and returns it to the calling screen in one of several forms
 * chosen by the "type" extra. A marker is pinned to the centre of the map, and each time the
 * camera stops moving a nearby point-of-interest search runs around that centre and fills the main
 * list, with paging through the load-more listener. Focusing the search box swaps the map for a
 * second list that runs a keyword search on every text change, limited by the city code from the
 * location client. The send button then either screenshots and uploads the map, opens a dialog to
 * name a punch-in area and pick its range, or returns the selected place as JSON. Most state lives
 * in public fields shared by these callbacks, so the order of calls matters: for example, clicking
 * a list item sets a flag that makes the next camera stop skip its search.
 */
package com.example.dingtong.ui.home.chat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.home.entity.Location;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkPunchGps;
import com.google.gson.Gson;

import dingtong.saichuang.R;
import app.permission.GrantResults;
import app.util.DialogUtils;
import app.util.ImageSaver;
import app.util.ItemClickListener;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

/**
 * One activity serves as its own click, camera, search-result, list-click, load-more, screenshot
 * and input-tip listener, so most callbacks below are entry points driven by the map SDK or the
 * list adapters, not by code in this class.
 */
public class LocationActivity extends AppCompatActivity implements View.OnClickListener, AMap.OnCameraChangeListener, PoiSearchV2.OnPoiSearchListener, ItemClickListener<Location>, BaseQuickAdapter.RequestLoadMoreListener, AMap.OnMapScreenShotListener, Inputtips.InputtipsListener {
    static {
        Color.argb(180, 3, 145, 255);
        Color.argb(10, 0, 0, 180);
    }

    public int type; //0：截图上传后返回位置，1：设置打卡地点，2、3：直接返回位置数据
    public EditText searchEditText;
    public FrameLayout searchLayout;
    public GifImageView searchLoadingView;
    public LinearLayout titleLayout;
    public LinearLayout mapLayout;
    public ImageView backButton;
    public TextView sendButton;
    public TextView titleView;
    public GifImageView loadingView;
    public MapView mapView;
    public MyLocationStyle myLocationStyle;
    public AMap map;
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationClientOption;
    /**
     * Filled by the location listener; it stays null until the first fix arrives and is passed as
     * the city scope of keyword searches.
     */
    public String cityCode;
    public MarkerOptions markerOptions;
    /**
     * The marker has no coordinate of its own; it is held at the map view's centre pixel, so it
     * always marks the camera target rather than the device position.
     */
    public Marker myLocationMarker;
    public PoiSearchV2.Query query;
    public PoiSearchV2 poiSearch;
    public LinearLayoutManager layoutManager;
    public LocationAdapter adapter;
    public RecyclerView listView;
    public LocationAdapter searchAdapter;
    public RecyclerView searchListView;
    /**
     * Result count from the last nearby search, compared with the page size of 15 to decide
     * whether another page can exist.
     */
    public int poiCount;
    /**
     * One-based page number for the nearby search; every camera stop resets it to 1, and each
     * load-more raises it by one.
     */
    public int page = 1;
    public String keyword;
    /**
     * Centre of the current nearby search; it is kept so load-more can request the next page
     * around the same point even if the camera has moved.
     */
    public Double latitude;
    public Double longitude;
    public InputMethodManager inputMethodManager;
    /**
     * Same role as poiCount, but for the keyword search list.
     */
    public int searchResultCount;
    public int searchPage;
    public boolean searchFocused; //当前焦点是否在搜索框上
    /**
     * Nearby results from all pages loaded so far; it is cleared only when page 1 is requested.
     */
    public List<Location> locations = new ArrayList<>();
    /**
     * Keyword results from all pages; every change to the search text clears it.
     */
    public List<Location> searchResults = new ArrayList<>();
    public String searchKeyword;
    /**
     * Null means nothing was picked yet; the send button then falls back to the first nearby
     * result.
     */
    public Location selectedLocation;
    /**
     * Range in whole numbers taken from the spinner text in the punch-in dialog, then written into
     * the returned record.
     */
    public Integer range;
    public int searchRange2;//请求周边数据的本地搜索范围半径
    public boolean scrollGesturesEnabled;//禁用或启用手势更改地图中心

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(LocationActivity.this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_location);
        mapView = findViewById(R.id.map);
        // The map view gets its lifecycle call before initView asks it for the map object.
        mapView.onCreate(savedInstanceState);
        initView();
        // initView has already run at this point, so the map still shows while the permission
        // dialog is open.
        if (!PermissionUtils.hasLocationPermissions(LocationActivity.this)) {
            showDialog();
        }
    }

    /**
     * 初始化
     */
    public final void initView() {
        titleLayout = findViewById(com.kc.openset.R.id.ll_title);
        // The defaults are set again on each call, because initView also runs a second time after
        // a permission grant.
        searchRange2 = 1000;
        scrollGesturesEnabled = true;
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // Type 2 takes the radius from the caller (1000 if it is absent), locks map panning so the
        // centre stays on the user's own position, and hides the title bar.
        if (type == 2) {
            searchRange2 = intent.getIntExtra("range", 1000);
            scrollGesturesEnabled = false;
            titleLayout.setVisibility(View.GONE);
        }
        // The guard stops a second initView from building a new map or adding another centre
        // marker.
        if (map == null) {
            map = mapView.getMap();
            setupMap();
        }
        try {
            locationClient = new AMapLocationClient(LocationActivity.this);//初始化定位
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Only the city code is kept from each fix; the map's own blue-dot layer
                    // supplies the position used for distances.
                    cityCode = aMapLocation.getCityCode();
                }
            });//设置定位回调监听
            locationClientOption = new AMapLocationClientOption();
            // The interval is 36000 ms, so a fresh fix, and with it the city code, arrives about
            // every 36 seconds.
            locationClientOption.setInterval(36000L);
            locationClientOption.setGpsFirst(true);
            locationClient.setLocationOption(locationClientOption);
            // Stopping before starting makes a repeated initView restart the client with the new
            // options.
            locationClient.stopLocation();
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        sendButton = findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        searchEditText = findViewById(R.id.et_content);

        loadingView = findViewById(R.id.gif_load);

        searchLoadingView = findViewById(R.id.gif_search_load);

        mapLayout = findViewById(R.id.ll_map);
        searchLayout = findViewById(R.id.fl_search);

        listView = findViewById(R.id.recy_list);
        layoutManager = new LinearLayoutManager(LocationActivity.this);
        adapter = new LocationAdapter(this, LocationActivity.this);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, listView);
        if (type == 1 || type == 3) titleView.setText("选择位置");
        searchListView = findViewById(R.id.recy_search_list);
        searchListView.setLayoutManager(new LinearLayoutManager(LocationActivity.this));
        // Tapping a keyword result moves the camera to it and leaves search mode;
        // ignoreCameraChange is not set here, so the camera stop then runs a nearby search around
        // the chosen place once an earlier nearby search has run.
        searchAdapter = new LocationAdapter(new ItemClickListener<Location>() {
            @Override
            public void onItemClick(View view, int position, Location location) {
                LatLng markerPosition = new LatLng(location.getLatitude(), location.getLongitude());
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, 17));
                // Losing focus fires the focus listener below, which brings the map back and
                // clears the search text.
                searchEditText.setFocusableInTouchMode(false);// 使其失去焦点
                searchEditText.clearFocus();
            }
        }, LocationActivity.this);
        searchAdapter.setHideSelected(true);
        searchListView.setAdapter(searchAdapter);
        searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A result count below the page size of 15 means no next page; for example, 9
                // results end paging while 15 request page 2.
                if (searchResultCount < 15) { //如果返回的结果小于15
                    searchAdapter.loadMoreEnd(false);
                    return;
                }
                searchPage += 1;
                // The next page reuses the current keyword, so results are appended to the list
                // the text watcher last cleared.
                if (searchKeyword != null) searchPoi(searchKeyword);
            }
        }, searchListView);
        searchEditText.setOnClickListener(this);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus alone switches between map mode and search mode, and searchFocused records
                // which mode is active for the back handling.
                if (hasFocus) {
                    mapLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                    searchFocused = true;
                } else {
                    mapLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    // Clearing the text runs afterTextChanged with an empty keyword, which empties
                    // the search list and returns before any query is made.
                    searchEditText.setText("");
                    hideKeyboard();
                    searchFocused = false;
                }
            }
        });

        setupSearchInput();
    }

    /**
     * 初始化地图参数
     */
    public final void setupMap() {
        // Sets up the device-position dot, zoom, camera listener and gestures, and adds the centre
        // marker; it must run once, right after the map object is first obtained.
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        myLocationStyle.radiusFillColor(android.R.color.transparent); // 设置精度圈填充颜色为透明
        myLocationStyle.strokeColor(android.R.color.transparent); // 设置精度圈边框颜色为透明
        myLocationStyle.myLocationType(1);
        myLocationStyle.showMyLocation(true);
        // The position dot refreshes every 2000 ms, so a device fix can appear shortly after the
        // map opens; onCameraChangeFinish waits for one.
        myLocationStyle.interval(2000);
        map.setMyLocationStyle(myLocationStyle);
        map.setMyLocationEnabled(true);
        // Zoom 17 matches the zoom used when a list item is tapped, so moving between places does
        // not change the scale.
        map.moveCamera(CameraUpdateFactory.zoomTo(17));
        map.setOnCameraChangeListener(this); // 地图的改变事件
        map.getUiSettings().setMyLocationButtonEnabled(true); //设置默认定位按钮是否显示，非必需设置。
        // Uses the flag set in initView, which is false for type 2.
        map.getUiSettings().setScrollGesturesEnabled(scrollGesturesEnabled);//禁用或启用手势更改地图中心
        map.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        markerOptions = new MarkerOptions();
        markerOptions.draggable(false); //设置Marker是否可拖拽，默认不可拖动。
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_location));
        // Added without a coordinate; the layout listener below places it by pixels once the view
        // has a size.
        myLocationMarker = map.addMarker(markerOptions);
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 布局完成后，将标记固定在地图中心
                myLocationMarker.setPositionByPixels(mapView.getWidth() >> 1, mapView.getHeight() >> 1);
                myLocationMarker.showInfoWindow();
            }
        });
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    public boolean ignoreCameraChange;

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Nothing runs until the map has a device fix; the flag set by a list tap skips exactly
        // one camera stop and is then cleared, so the list that was tapped is not wiped by its own
        // camera move.
        if (map.getMyLocation() == null || ignoreCameraChange) {
            ignoreCameraChange = false;
            return;
        }
        page = 1;
        // The first search centres on the device position, and later ones on wherever the camera
        // stopped; searchRound is raised inside searchAround, so only the very first call sees 0.
        if (searchRound == 0) {
            latitude = map.getMyLocation().getLatitude();
            longitude = map.getMyLocation().getLongitude();
        } else {
            latitude = position.target.latitude;
            longitude = position.target.longitude;
        }
        // A null keyword makes searchAround use its category filter instead of a text query.
        searchAround(null, latitude, longitude);
    }

    public int searchRound; //记录搜索周边的次数

    /**
     * 开始搜索周边位置
     *
     * @param keyword
     * @param latitude
     * @param longitude
     */
    public void searchAround(String keyword, double latitude, double longitude) {
        // Page 1 starts a fresh list: the loading view shows, old results and the selection are
        // dropped, and the highlight goes back to the first row.
        if (page == 1) {
            loadingView.setVisibility(View.VISIBLE);
            locations.clear();
            adapter.notifyDataSetChanged();
            adapter.setSelectedPosition(0);
            selectedLocation = null;
        }
        try {
            searchRound += 1;
            String category = null;
            // The pipe-separated category filter applies only when there is no keyword; a keyword
            // query searches without a category.
            if (keyword == null)
                category = "170000|050000|060000|180000|190000|110000|200000|160000|140000|040000|010000|150000";
            query = new PoiSearchV2.Query(keyword, category, "");
            query.setPageSize(15);// 设置每页最多返回多少条poi item
            query.setPageNum(page);//设置查询页码
            query.setSpecial(true);
            poiSearch = new PoiSearchV2(LocationActivity.this, query);
            poiSearch.setOnPoiSearchListener(LocationActivity.this);
            // Results are limited to a circle around the given point whose radius is searchRange2,
            // 1000 unless type 2 passed its own range.
            poiSearch.setBound(new PoiSearchV2.SearchBound(new LatLonPoint(latitude, longitude), searchRange2));//设置周边搜索的中心点以及半径
            // Results come back asynchronously in onPoiSearched, which appends to locations.
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
            ToastUtils.showToast(LocationActivity.this, "搜索周边位置失败...");
        }
    }

    /**
     * poi搜索
     *
     * @param keyword
     */
    public void searchPoi(final String keyword) {
        try {
            // Only the first page shows the spinner; later pages rely on the adapter's own
            // load-more footer.
            if (searchPage == 1) {
                searchLoadingView.setVisibility(View.VISIBLE);
            }
            // A null city code leaves the query without a city scope.
            query = new PoiSearchV2.Query(keyword, null, cityCode);
            query.setPageSize(15);// 设置每页最多返回多少条poi item
            query.setPageNum(searchPage);
            poiSearch = new PoiSearchV2(this, query);
            poiSearch.setOnPoiSearchListener(new PoiSearchV2.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResultV2 poiResultV2, int i) {
                    // Late replies are dropped: if the box was emptied, or the keyword changed
                    // while the request ran (for example a reply for "ca" after the user typed
                    // "caf"), the reply would otherwise mix with the newer list.
                    if (searchEditText.getText().toString().trim().length() == 0) return;
                    if (!keyword.equals(searchKeyword)) return;
                    // 1000 is the success code, as the input-tip callback notes; other codes leave
                    // the spinner showing and the list unchanged.
                    if (i != 1000) {
                        return;
                    }
                    searchLoadingView.setVisibility(View.GONE);
                    searchResultCount = poiResultV2.getCount();
                    // Distances are measured from the device location, so they are left unset
                    // until a location fix exists.
                    LatLng p1 = map.getMyLocation() == null ? null : new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude());
                    // Items without coordinates or a snippet are skipped, so the list can hold
                    // fewer rows than the count reports.
                    for (PoiItemV2 item : poiResultV2.getPois()) {
                        if (item.getLatLonPoint() == null || item.getSnippet() == null) continue;
                        Location location = new Location();
                        location.setTitle(item.getTitle());
                        location.setDetail(item.getSnippet());
                        location.setLatitude(item.getLatLonPoint().getLatitude());
                        location.setLongitude(item.getLatLonPoint().getLongitude());
                        LatLng p2 = new LatLng(location.getLatitude(), location.getLongitude());
                        if (p1 != null) location.setDistance(AMapUtils.calculateLineDistance(p1, p2));
                        item.getBusiness().getTel();
                        searchResults.add(location);
                    }
                    // setNewData is only called when rows were added, so a reply with no usable
                    // items keeps the adapter as it was.
                    if (searchResultCount > 0 && searchResults.size() > 0) searchAdapter.setNewData(searchResults);
                }

                @Override
                public void onPoiItemSearched(PoiItemV2 poiItemV2, int i) {

                }
            });// 设置查询结果监听
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
            ToastUtils.showToast(LocationActivity.this, "搜索位置失败...");
        }
    }

    /**
     * 显示gps提示框
     *
     * @param workPunchGps
     */
    public final void showGpsDialog(WorkPunchGps workPunchGps) {
        // Shows a dialog where the user names the punch-in place and picks its range; confirming
        // returns the record as JSON and closes the activity, and cancelling closes it without a
        // result.
        AlertDialog.Builder builder = new AlertDialog.Builder(LocationActivity.this);
        final View dialogView = View.inflate(LocationActivity.this, R.layout.alert_gps_dialog, null);
        TextView cancelTextView = dialogView.findViewById(R.id.tv_cancel);
        TextView confirmTextView = dialogView.findViewById(R.id.tv_confirm);
        Spinner spinner = dialogView.findViewById(R.id.spinner);
        EditText titleEditText = dialogView.findViewById(R.id.et_title);
        titleEditText.setText(workPunchGps.getTitle());
        builder.setView(dialogView);
        final Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, LocationActivity.this);
        // Reset to 0 so the range from an earlier dialog cannot leak in before the spinner reports
        // its selection.
        range = 0;
        ArrayAdapter rangeAdapter = ArrayAdapter.createFromResource(LocationActivity.this, R.array.range, R.layout.spinner_item);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String str = (String) rangeAdapter.getItem(i);
                // Every non-digit is stripped and the rest parsed, so an entry such as "500米"
                // gives 500; each entry in the array must hold at least one digit or the parse
                // throws.
                Pattern pattern = Pattern.compile("[^0-9]"); // 匹配非数字字符
                Matcher matcher = pattern.matcher(str);
                range = Integer.valueOf(matcher.replaceAll("").trim());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The listener is attached before the adapter and the preset selection, so the preset
        // entry also runs through it and sets range.
        spinner.setAdapter(rangeAdapter);
        // Index 1 makes the second entry the default range rather than the first.
        spinner.setSelection(1);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                LocationActivity.this.finish();
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank title keeps the dialog open with a hint, so the record is never returned
                // untitled.
                if (titleEditText.getText().toString().trim().length() == 0) {
                    ToastUtils.showToast(LocationActivity.this, "请设置标题");
                    return;
                }
                workPunchGps.setTitle(titleEditText.getText().toString().trim());
                workPunchGps.setDistance(range);
                dialog.dismiss();
                Intent intent = new Intent();
                Gson gson = new Gson();
                intent.putExtra("workPunchGps", gson.toJson(workPunchGps));
                // Code 797 marks this result for the caller; the record goes under the key
                // "workPunchGps" as Gson JSON.
                setResult(797, intent);
                LocationActivity.this.finish();
            }
        });
    }

    /**
     * 监听搜索框输入
     */
    public void setupSearchInput() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit starts the keyword search over: the trimmed text becomes the current
                // keyword, old results are cleared, and the adapter gets the keyword for its own
                // use.
                searchKeyword = editable.toString().trim();
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                searchAdapter.setKeyword(searchKeyword);
                // An empty or blank box stops here, leaving the list empty and sending no query.
                if (StringUtils.isEmpty(searchKeyword)) return;
                // Paging restarts at 1 so the new keyword begins with the first page and its
                // spinner.
                searchPage = 1;
                searchPoi(searchKeyword);
            }
        });
    }

    /**
     * 显示权限提示框
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LocationActivity.this);
        final View dialogView = View.inflate(LocationActivity.this, R.layout.alert_dialog, null);
        TextView titleTextView = dialogView.findViewById(R.id.tv_title);
        TextView contentTextView = dialogView.findViewById(R.id.tv_content);
        TextView cancelTextView = dialogView.findViewById(R.id.tv_cancel);
        TextView confirmTextView = dialogView.findViewById(R.id.tv_confirm);
        titleTextView.setText("权限提示");
        contentTextView.setText("您还为开启位置权限，暂无法使用定位功能，是否开启？");
        builder.setView(dialogView);
        final Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, LocationActivity.this);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                LocationActivity.this.finish();
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes but the activity stays open while the app settings screen is
                // shown.
                dialog.dismiss();
                Intent appDetailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                appDetailsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(appDetailsIntent);

            }
        });
    }

    /**
     * 点击列表
     *
     * @param view
     * @param position
     * @param location
     */
    @Override
    public void onItemClick(View view, int position, Location location) {
        // The tapped row becomes the selection and the list redraws; the camera then moves to it
        // with the skip flag set, so the nearby list and selection survive the move.
        selectedLocation = location;
        adapter.notifyDataSetChanged();
        ignoreCameraChange = true;
        LatLng markerPosition = new LatLng(location.getLatitude(), location.getLongitude());
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, 17));
    }

    @Override
    public void onLoadMoreRequested() {
        // Same page-size rule as the keyword list: fewer than 15 results ends paging.
        if (poiCount < 15) {
            adapter.loadMoreEnd(false);
            return;
        }
        page += 1;
        // Reuses the centre stored by the last camera stop, so page 2 covers the same area as page
        // 1.
        searchAround(keyword, latitude, longitude);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
        // Request 200 runs initView again after a grant; the map guard keeps the existing map
        // while the location client is rebuilt.
        if (requestCode == 200 && GrantResults.allGranted(grantResults)) {
            initView();
        }
        // Request 193 comes from the send button's storage check; a grant takes the screenshot
        // right away, so the user need not press send again.
        if (requestCode == 193) { //请求读写权限后的回调
            if (GrantResults.allGranted(grantResults)) {
                map.getMapScreenShot(this);
            } else {
                DialogUtils.showPermissionSettingsDialog(this, "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
            }
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the search box makes it focusable again, because leaving search mode turns
            // that off to drop focus.
            case R.id.et_content:
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                showKeyboard();
                break;
            case R.id.im_back:
                // Back first leaves search mode, and only a second press closes the screen, the
                // same as onBackPressed.
                if (searchFocused) {
                    searchEditText.setFocusableInTouchMode(false);// 使其失去焦点
                    searchEditText.clearFocus();
                } else {
                    finish();
                }
                break;
            case R.id.tv_send:
                // Send does nothing until a nearby search has returned at least one place.
                if (locations.size() == 0) return;
                if (selectedLocation == null) {
                    selectedLocation = locations.get(0);
                }
                if (type == 0) {
                    // Type 0 needs storage access first, because the screenshot is written to a
                    // file before upload; the grant path continues in onRequestPermissionsResult.
                    if (!PermissionUtils.hasStoragePermissions(this)) {
                        DialogUtils.showPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 193);
                    } else {
                        map.getMapScreenShot(this);
                    }
                } else if (type == 1) {
                    WorkPunchGps workPunchGps = new WorkPunchGps();
                    workPunchGps.setDetail(selectedLocation.getDetail());
                    workPunchGps.setLatitude(selectedLocation.getLatitude());
                    workPunchGps.setLongitude(selectedLocation.getLongitude());
                    workPunchGps.setTitle(selectedLocation.getTitle());
                    showGpsDialog(workPunchGps);
                } else if (type == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("data", JSON.toJSONString(selectedLocation));
                    setResult(800, intent);
                    finish();
                } else if (type == 3) {
                    Intent intent = new Intent();
                    intent.putExtra("data", JSON.toJSONString(selectedLocation));
                    setResult(800, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * 当地图截屏完成时调用
     *
     * @param bitmap
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {

    }

    /**
     * 当地图截屏完成时带截屏状态参数回调该方法
     *
     * @param bitmap
     * @param i
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {
        // Runs after getMapScreenShot; a null bitmap ends the send silently, and otherwise the
        // image is saved to a file and uploaded.
        if (bitmap == null) return;
        String filePath = ImageSaver.saveBitmap(bitmap);
        File file = new File(filePath);
        uploadImage(file);
    }

    /**
     * 上传定位截图
     *
     * @param file
     */
    public void uploadImage(final File file) {
        // The loading dialog is closed in both the success and error callbacks, so each path must
        // reach one of them.
        DialogUtils.showLoadingDialog(LocationActivity.this);
        try {
            HttpUtils.uploadFile("/file-manager/uploadChatFile", file, LocationActivity.this, new ResponseCallback(LocationActivity.this) {
                @Override
                public void myRespones(String response) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // The local screenshot is deleted only after a successful upload; on error the
                    // file stays on disk.
                    FileUtils.delete(file);
                    String filePath = jsonObject.getString("filePath");
                    Intent intent = new Intent();
                    // The server path in "filePath" becomes the place's poster, and the place goes
                    // back as JSON under "location" with code 101.
                    selectedLocation.setPoster(filePath);
                    intent.putExtra("location", new Gson().toJson(selectedLocation));
                    setResult(101, intent);
                    LocationActivity.this.finish();
                    DialogUtils.dismissAlertDialog();
                }

                @Override
                public void error() {
                    DialogUtils.dismissAlertDialog();
                    ToastUtils.showToast("上传图片失败，请重试");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索提示回调
     *
     * @param tipList
     * @param rCode
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Tips are only used while the box has text; they are appended to the same list the
        // keyword search fills.
        if (searchEditText.getText().toString().trim().length() == 0) return;
        // Distances are measured from the map's device fix to each tip's point.
        LatLng p1 = new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude());
        if (rCode == 1000) {// 正确返回
            for (Tip tip : tipList) {
                if (tip.getPoint() == null) continue;
                Location location = new Location();
                location.setTitle(tip.getName());
                location.setDetail(tip.getAddress());
                location.setLatitude(tip.getPoint().getLatitude());
                location.setLongitude(tip.getPoint().getLongitude());
                LatLng p2 = new LatLng(location.getLatitude(), location.getLongitude());
                location.setDistance(AMapUtils.calculateLineDistance(p1, p2));
                searchResults.add(location);
            }
        }
        if (searchResults.size() > 0) searchAdapter.setNewData(searchResults);
    }


    /**
     * Poi搜索结果回调
     *
     * @param poiResultV2
     * @param i
     */
    @Override
    public void onPoiSearched(PoiResultV2 poiResultV2, int i) {
        // The loading view is hidden before the checks, so a failed search still stops the
        // spinner.
        loadingView.setVisibility(View.GONE);
        if (i != 1000 || poiResultV2 == null) return;
        // Kept for load-more, which compares it with the page size.
        poiCount = poiResultV2.getCount();
        LatLng p1 = new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude());
        for (PoiItemV2 item : poiResultV2.getPois()) {
            Location location = new Location();
            location.setTitle(item.getTitle());
            location.setDetail(item.getSnippet());
            location.setLatitude(item.getLatLonPoint().getLatitude());
            location.setLongitude(item.getLatLonPoint().getLongitude());
            location.setProvince(item.getProvinceName());
            location.setCity(item.getCityName());
            LatLng p2 = new LatLng(location.getLatitude(), location.getLongitude());
            // Each place stores its straight-line distance from the device fix, not from the
            // camera centre the search used.
            location.setDistance(AMapUtils.calculateLineDistance(p1, p2));
            locations.add(location);
        }
        // The adapter gets the whole accumulated list, so page 2 shows rows from pages 1 and 2.
        if (poiCount > 0 && locations.size() > 0) adapter.setNewData(locations);
    }

    /**
     * Poi搜索回调
     *
     * @param poiItemV2
     * @param i
     */
    @Override
    public void onPoiItemSearched(PoiItemV2 poiItemV2, int i) {

    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        // Flag 0 asks for the keyboard with no special options; it only works once the box has
        // focus, which onClick requests first.
        inputMethodManager.showSoftInput(searchEditText, 0);
    }

    /**
     * 关闭键盘
     */
    public void hideKeyboard() {
        // The window's root token is used, so the keyboard closes no matter which view holds
        // focus.
        inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // In search mode back only drops focus, which the focus listener turns into a return to
        // the map.
        if (searchFocused) {
            searchEditText.setFocusableInTouchMode(false);// 使其失去焦点
            searchEditText.clearFocus();
        } else super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view must follow the activity's resume and pause so it can restart and stop
        // drawing.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map view's own state into the same bundle that onCreate later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The map view and the location client are released before the activity's own teardown.
        mapView.onDestroy();
        locationClient.onDestroy();
        super.onDestroy();
    }
}
