/*
 * Exposes getLocation to the work bench page. Without fine location permission it only requests
 * permission and returns. With permission it moves to the UI thread, creates the activity's
 * AMapLocationClient if there is none, and starts locating. The listener stops the client on the
 * first update, so each call yields one answer. That answer goes to activity.sendLocation as JSON,
 * holding either position and address parts or errorCode and errorInfo.
 */
package app.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.example.dingtong.ui.work_bench.WorkWebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 工作台网页与原生的桥接，以 $App 注入网页
 */
public class WorkWebBridge {
    /**
     * The request code WorkWebViewActivity answers by calling getLocation again once granted.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 202;

    /**
     * The bridge reads and stores the location client on this activity, so the client outlives a
     * single call and is reused by later ones.
     */
    public final WorkWebViewActivity activity;

    public WorkWebBridge(WorkWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 获取当前位置，结果经 receiveLocationFromAndroid 交给网页；没有定位权限时先申请
     */
    @JavascriptInterface
    public void getLocation() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        // JavascriptInterface methods are called on a WebView background thread, so work on the
        // location client is moved to the UI thread.
        activity.runOnUiThread(() -> {
            if (activity.locationClient == null) {
                activity.locationClient = new AMapLocationClient(activity);
            }
            activity.locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Stopping on the first update, success or not, turns the running client into
                    // a one-shot fix.
                    activity.locationClient.stopLocation();
                    if (location == null || location.getErrorCode() != 0) {
                        Map<String, Object> error = new HashMap<>();
                        // fastjson drops null map values by default, so a null location sends an
                        // empty JSON object.
                        error.put("errorCode", location != null ? location.getErrorCode() : null);
                        error.put("errorInfo", location != null ? location.getErrorInfo() : null);
                        activity.sendLocation(JSON.toJSONString(error));
                        return;
                    }
                    Map<String, Object> address = new HashMap<>();
                    // Coordinates go in as doubles and reach the page as JSON numbers, while the
                    // address parts are strings.
                    address.put("latitude", location.getLatitude());
                    address.put("longitude", location.getLongitude());
                    address.put("address", location.getAddress());
                    address.put("province", location.getProvince());
                    address.put("city", location.getCity());
                    address.put("district", location.getDistrict());
                    activity.sendLocation(JSON.toJSONString(address));
                }
            });
            activity.locationClient.startLocation();
        });
    }
}
