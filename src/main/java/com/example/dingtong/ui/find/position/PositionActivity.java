/*
 * Lets the user pick a place near their current position and returns it to the caller. Each
 * onResume creates a fresh AMap location client; the first fix after that stores the position and
 * city code and starts a category-based nearby POI search. Typing in the search box restarts the
 * search with the keyword, and the list's load-more callback asks for further pages of 15.
 * onPoiSearched turns each POI into a Location with its distance from the user and appends it to
 * locations. Tapping an entry returns it as JSON with result code 999 and closes the screen.
 */
package com.example.dingtong.ui.find.position;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.home.entity.Location;
import com.example.dingtong.ui.home.chat.LocationAdapter;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringChecks;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class PositionActivity extends AppCompatActivity implements ItemClickListener<Location>,
        BaseQuickAdapter.RequestLoadMoreListener, PoiSearchV2.OnPoiSearchListener {

    public ImageView backButton;
    public EditText searchEdit;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public LocationAdapter locationAdapter;
    public List<Location> locations = new ArrayList<>();

    public PoiSearchV2 poiSearch;
    public PoiSearchV2.Query poiQuery;
    /**
     * pageIndex is 1-based and totalCount holds the count reported by the last search result.
     */
    public int pageIndex = 1, totalCount;
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;
    public LatLng currentLatLng;
    /**
     * False after each onResume and set by searchNearby, so only the first location fix after
     * resuming starts a search; later fixes just update currentLatLng and cityCode.
     */
    public boolean locationReady;
    public String cityCode;
    public String keyword;
    public GifImageView loadingGif;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏调整
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_position);
        initView();
        bindSearchInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止监听
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    // init的一些UI组件操作
    public final void initView() {
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = findViewById(R.id.et_content);
        loadingGif = findViewById(R.id.gif_load);
        recyclerView = findViewById(R.id.recy_list);
        layoutManager = new LinearLayoutManager(this);
        // The activity is passed in as the item click listener, so onItemClick below receives the
        // tapped Location.
        locationAdapter = new LocationAdapter(this, this);
        locationAdapter.setHideSelected(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(locationAdapter);
        // Registers this activity to get onLoadMoreRequested when the list is scrolled to its end.
        locationAdapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    public void onItemClick(View view, int index, Location data) {
        Intent intent = new Intent();
        // The chosen Location is sent back as JSON under the "location" extra with result code
        // 999.
        intent.putExtra("location", new Gson().toJson(data));
        setResult(999, intent);
        finish();
    }

    // 关键字模糊搜索或自动获取周边场所
    public void searchNearby(String k, double latitude, double longitude) {
        locationReady = true;
        // An empty or blank keyword becomes null, which selects the category search below instead
        // of a keyword search.
        if (!StringChecks.isNotEmpty(k)) k = null;
        // A first page clears the old results and the selection and shows the loading GIF, while
        // later pages add to the list.
        if (pageIndex == 1) {
            loadingGif.setVisibility(View.VISIBLE);
            locations.clear();
            locationAdapter.notifyDataSetChanged();
            locationAdapter.setSelectedPosition(0);
        }
        try {
            // A category list is used only when there is no keyword; a keyword search passes null
            // types.
            String types = k == null ? "170000" +
                    "|050000" + "|060000" + "|180000" + "|190000|110000" +
                    "|200000|160000|140000|040000|010000" : null;
            // cityCode comes from the last location fix and can still be null if searchNearby runs
            // before one arrives.
            poiQuery = new PoiSearchV2.Query(k, types, cityCode);
            poiQuery.setPageSize(15);
            poiQuery.setPageNum(pageIndex);
            poiSearch = new PoiSearchV2(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            // The radius of 800 around the point applies to the nearby search and once the user
            // has typed something.
            if (k == null || StringChecks.isNotEmpty(keyword))
                poiSearch.setBound(new PoiSearchV2.SearchBound(new LatLonPoint(latitude, longitude), 800));
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
            ToastUtils.show(this, "搜索周边位置失败...");
        }
    }

    public void bindSearchInput() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text typed before the first location fix is ignored, because every search needs
                // a position.
                if (currentLatLng == null) return;
                keyword = editable.toString().trim();
                locations.clear();
                locationAdapter.notifyDataSetChanged();
                locationAdapter.setKeyword(keyword);
                // Each edit starts from page 1, so results for the old text are replaced, not
                // appended.
                pageIndex = 1;
                searchNearby(keyword, currentLatLng.latitude, currentLatLng.longitude);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // A count below the page size of 15 ends paging; otherwise the next page is requested with
        // the same keyword and position, so currentLatLng must already be set.
        if (totalCount < 15) {
            locationAdapter.loadMoreEnd(false);
        } else {
            pageIndex++;
            searchNearby(keyword, currentLatLng.latitude, currentLatLng.longitude);
        }
    }

    @Override
    public void onPoiSearched(PoiResultV2 poiResultV2, int rcode) {
        // Hidden first so the spinner goes away even when the search fails.
        loadingGif.setVisibility(View.GONE);
        if (rcode != AMapException.CODE_AMAP_SUCCESS || poiResultV2 == null) return;
        totalCount = poiResultV2.getCount();
        List<PoiItemV2> details = poiResultV2.getPois();
        // Each POI is appended to the shared list, so after page 2 of a 15-per-page search the
        // adapter gets all 30 entries.
        for (PoiItemV2 detail : details) {
            Location location = new Location();
            location.setTitle(detail.getTitle());
            location.setDetail(detail.getSnippet());
            location.setLatitude(detail.getLatLonPoint().getLatitude());
            location.setLongitude(detail.getLatLonPoint().getLongitude());
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The distance is straight-line, from AMapUtils, and is left unset when no position is
            // known.
            if (currentLatLng != null)
                location.setDistance(AMapUtils.calculateLineDistance(currentLatLng, latLng));
            locations.add(location);
        }
        // 刷新adapter
        if (totalCount > 0 && locations.size() > 0)
            locationAdapter.setNewData(locations);
    }

    @Override
    public void onResume() {
        // Cleared before the new client starts so its first fix triggers a fresh nearby search.
        locationReady = false;
        super.onResume();
        // The dialog only prompts for permission; the client below is still created and started.
        if (!PermissionUtils.hasLocationPermissions(this))
            showDialog();
        try {
            // 开启定位并搜索周边
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Failed or null fixes are dropped, leaving the last good position in place.
                    if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) return;
                    currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    cityCode = location.getCityCode();
                    if (!isLocationReady(PositionActivity.this)) {
                        pageIndex = 1;
                        searchNearby(null, location.getLatitude(), location.getLongitude());
                    }
                }
            });
            locationOption = new AMapLocationClientOption();
            locationOption.setInterval(36000);
            locationOption.setGpsFirst(true);
            locationClient.setLocationOption(locationOption);
            // The client is stopped before startLocation so it starts with the option set just
            // above.
            locationClient.stopLocation();
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItemV2 poiItemV2, int i) {

    }

    // 显示开启位置权限的提示框
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_dialog, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_content);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        title.setText("权限提示");
        content.setText("您还未开启位置权限，暂无法使用定位功能，是否开启？");
        builder.setView(view);
        Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, this);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme with this app's package name targets the settings page of
                // this app.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
    }

    // getter & setter
    public static boolean isLocationReady(PositionActivity activity) {
        return activity.locationReady;
    }

    /**
     * These static accessors reach the activity's fields from outside it, as the location listener
     * does through isLocationReady.
     */
    public static String getKeyword(PositionActivity activity) {
        return activity.keyword;
    }

    public static void setKeyword(PositionActivity activity, String keyword) {
        activity.keyword = keyword;
    }

    public static List getLocations(PositionActivity activity) {
        return activity.locations;
    }

    public static LocationAdapter getLocationAdapter(PositionActivity activity) {
        return activity.locationAdapter;
    }

    public static LatLng getCurrentLatLng(PositionActivity activity) {
        return activity.currentLatLng;
    }

    public static void setCityCode(PositionActivity activity, String cityCode) {
        activity.cityCode = cityCode;
    }

    public static void setCurrentLatLng(PositionActivity activity, LatLng latLng) {
        activity.currentLatLng = latLng;
    }

    public static void setPageIndex(PositionActivity activity, int number) {
        activity.pageIndex = number;
    }
}
