/*
 * Shows a destination, passed in as a JSON extra, on an AMap map view with a fixed marker, and
 * offers driving directions to it. onCreate parses the extra into location and latLng, then
 * initView sets up the map once, fills the text rows and starts a location client. The client's
 * callback stores currentLocation and rewrites the detail row with the distance. The navigate row
 * opens showDialog, which uses the map's position and currentLocation as the route start. MapView
 * receives each lifecycle call, and the client is released in onDestroy.
 */
package com.example.dingtong.ui.home.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.RoutePara;
import com.example.dingtong.home.entity.Location;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.NumberFormatUtil;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

public class AmapActivity extends AppCompatActivity implements View.OnClickListener {
    public MapView mapView;
    public MyLocationStyle myLocationStyle;
    public MarkerOptions markerOptions;
    public AMap aMap;
    /**
     * Destination coordinates built in onCreate; initMapLocation needs them, since it centres the
     * camera and places the marker on them.
     */
    public LatLng latLng;
    public Marker marker;
    public ImageView ivBack;
    public TextView titleView;
    public TextView detailView;
    public LinearLayout navigateLayout;
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;
    /**
     * Latest successful fix; stays null until the first callback with error code 0, and showDialog
     * reads its AOI name.
     */
    public AMapLocation currentLocation;
    public Location location;

    /**
     * Turns on the my-location layer, refreshed every 2000 ms, zooms to level 17 on the
     * destination and drops a non-draggable custom marker there.
     */
    public final void initMapLocation(){
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        aMap.setMyLocationEnabled(true);
        //自定义标记点
        markerOptions = new MarkerOptions();
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_location));
        marker = aMap.addMarker(markerOptions);
        marker.setPosition(latLng);

    }

    /**
     * Shows the app's alert layout asking for location access; Confirm opens this app's system
     * settings page, found by a package URI, and Cancel only closes it.
     */
    public void showPermissionDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View alertView = View.inflate(this,R.layout.alert_dialog,null);
        TextView tvTitle = alertView.findViewById(R.id.tv_title);
        TextView tvContent = alertView.findViewById(R.id.tv_content);
        TextView tvCancel = alertView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = alertView.findViewById(R.id.tv_confirm);
        tvTitle.setText("权限提示");
        tvContent.setText("您还为开启位置权限，暂无法使用定位功能，是否开启？");
        builder.setView(alertView);
        final AlertDialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog,this);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

    }
    /**
     * Needs mapView and location set by onCreate; the aMap null check keeps the style and marker
     * from being added twice.
     */
    public final void initView(){
        if(aMap == null){
            aMap = mapView.getMap();
            initMapLocation();
        }
        titleView = findViewById(R.id.tv_location_title);
        detailView = findViewById(R.id.tv_location_detail);
        ivBack = findViewById(R.id.im_back);
        ivBack.setOnClickListener(this);
        navigateLayout = findViewById(R.id.ll_navigate);
        navigateLayout.setOnClickListener(this);
        // Both rows start with the plain address; the detail row gains a distance prefix once a
        // fix arrives.
        titleView.setText(location.getDetail());
        detailView.setText(location.getDetail());
        try {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A failed fix keeps the previous distance text and currentLocation.
                    if(aMapLocation.getErrorCode() != 0){
                        return;
                    }
                    currentLocation = aMapLocation;
                    // Straight-line metres between fix and destination; intValue truncates, so
                    // 152.9 m reaches formatDistance as 152.
                    Float distance = AMapUtils.calculateLineDistance(new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude()), new LatLng(location.getLatitude(), location.getLongitude()));
                    detailView.setText(NumberFormatUtil.formatDistance(distance.intValue()) + " | " + location.getDetail());

                }
            });
            locationOption = new AMapLocationClientOption();
            // A fix every 36000 ms, that is 36 seconds, with GPS preferred.
            locationOption.setInterval(36000);
            locationOption.setGpsFirst(true);
            locationClient.setLocationOption(locationOption);
            locationClient.stopLocation();
            locationClient.startLocation();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.im_back){
            finish();
        }else if(vId == R.id.ll_navigate){
            showDialog();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_amap);
        // A missing extra or JSON null leaves location null, which ends the activity before any
        // map setup.
        String locjson = getIntent().getStringExtra("location");
        location = new Gson().fromJson(locjson,Location.class);
        if(location == null){
            ToastUtils.showToast(this,"位置信息错误");
            // finish() inside onCreate goes straight to onDestroy without onResume, so mapView is
            // still null there; onDestroy checks for that.
            finish();
            return;
        }
        latLng = new LatLng(location.getLatitude(),location.getLongitude());
        mapView = findViewById(R.id.map);
        // MapView needs the saved state here before initView calls getMap().
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initView();
        // The map and client are built even without permission; the dialog only invites the user
        // to grant it.
        if(!PermissionUtils.hasLocationPermissions(this)){
            showPermissionDialog();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView != null){
            mapView.onDestroy();
        }
        if(locationClient != null){
            locationClient.onDestroy();
        }
    }

    /**
     * Shows a full-width bottom sheet whose one option opens AMap's driving route; the copy option
     * is hidden.
     */
    public final void showDialog() {
        final Dialog dialog = new Dialog(AmapActivity.this, R.style.DialogTheme);
        View view = View.inflate(AmapActivity.this, R.layout.dialog,null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvcall = dialog.findViewById(R.id.tv_call);
        tvcall.setText("高德地图");
        tvcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用高德API公开参数打开导航
                try{
                    RoutePara amapRoutePara = new RoutePara();
                    amapRoutePara.setEndPoint(latLng);
                    // Before any fix, the map position or currentLocation may be null; the
                    // exception lands in the catch and the sheet stays open.
                    amapRoutePara.setStartPoint(new LatLng(aMap.getMyLocation().getLatitude(),aMap.getMyLocation().getLongitude()));
                    amapRoutePara.setEndName(location.getTitle());
                    amapRoutePara.setStartName(currentLocation.getAoiName());
                    AMapUtils.openAMapDrivingRoute(amapRoutePara, AmapActivity.this);
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                    // Only a missing permission brings up the dialog; other failures are just
                    // printed.
                    boolean hasPermissions = PermissionUtils.hasLocationPermissions(AmapActivity.this);
                    if(!hasPermissions){
                        showPermissionDialog();
                    }
                }

            }
        });

        TextView tvcopy = dialog.findViewById(R.id.tv_copy);
        tvcopy.setVisibility(View.GONE);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
}
