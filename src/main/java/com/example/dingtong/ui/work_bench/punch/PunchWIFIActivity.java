/*
 * Lists nearby Wi-Fi access points from the scan results that are not already configured, so the
 * user can pick some and return them. onCreate reads the already-configured list from the intent,
 * and initView filters the scan results against it by MAC, comparing each stored MAC with the
 * scan's BSSID. Picks are collected in selectedWifis, either one row at a time in onItemClick or
 * all at once via the select-all row, whose icon shows whether everything is selected. Done
 * returns only the new picks, as JSON, with result code 796.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.example.dingtong.ui.work_bench.punch.adapter.PunchWiFiAdapter;
import com.example.dingtong.work.entity.WorkPunchWifi;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class PunchWIFIActivity extends AppCompatActivity implements View.OnClickListener, ItemClickListener<WorkPunchWifi> {

    public LinearLayout selectAllLayout;
    public ImageView backButton;
    public TextView completeText;
    public RecyclerView wifiRecycler;
    public PunchWiFiAdapter wifiAdapter;
    public ImageView selectedIcon;
    /**
     * Access points picked on this screen. Only these are returned.
     */
    public List<WorkPunchWifi> selectedWifis;
    /**
     * Already-configured access points, used only to hide matching scan results.
     */
    public List<WorkPunchWifi> existingWifis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.light_gray);
        setContentView(R.layout.activity_punch_wifi);
        WatermarkHelper.getInstance().addWatermark(this);
        String wifiList = getIntent().getStringExtra("wifiList");
        if (wifiList != null) {
            Type type = new TypeToken<List<WorkPunchWifi>>() {
            }.getType();
            existingWifis = new Gson().fromJson(wifiList, type);
        } else {
            existingWifis = new ArrayList<>();
        }
        selectedWifis = new ArrayList<>();
        initView();
    }

    public final void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        completeText = findViewById(R.id.tv_complete);
        completeText.setOnClickListener(this);
        selectAllLayout = findViewById(R.id.ll_select_all);
        selectAllLayout.setOnClickListener(this);
        selectedIcon = findViewById(R.id.im_selected);
        wifiRecycler = findViewById(R.id.rl_wifi_list);
        wifiRecycler.setLayoutManager(new LinearLayoutManager(this));
        wifiAdapter = new PunchWiFiAdapter(this, this);
        wifiRecycler.setAdapter(wifiAdapter);
        // Shown by the adapter when the list has no rows; it fills the screen height so its text
        // sits mid-screen.
        TextView emptyView = new TextView(this);
        emptyView.setText("暂时没有WIFI");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setHeight(ScreenUtils.getScreenHeight());
        wifiAdapter.setEmptyView(emptyView);
        // Without coarse location permission the scan is skipped and the list stays empty, so the
        // empty view is shown. No permission request is made here.
        if (ContextCompat.checkSelfPermission(PunchWIFIActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        NetworkUtils.WifiScanResults wifiScanResult = NetworkUtils.getWifiScanResult();
        if (wifiScanResult != null && wifiScanResult.getFilterResults() != null && wifiScanResult.getFilterResults().size() > 0) {
            // 只列出尚未添加过的WIFI
            List<WorkPunchWifi> newWifis = new ArrayList<>();
            for (ScanResult result : wifiScanResult.getFilterResults()) {
                boolean isExist = false;
                for (WorkPunchWifi existWifi : existingWifis) {
                    // Matching is by BSSID against the stored MAC, so the same network name on a
                    // different access point still counts as new.
                    if (existWifi.getMac().equals(result.BSSID)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    WorkPunchWifi wifi = new WorkPunchWifi();
                    wifi.setWifiName(result.SSID);
                    wifi.setMac(result.BSSID);
                    newWifis.add(wifi);
                }
            }
            // Data is set only when the scan gave at least one result. If every result is already
            // configured, an empty list is set and the empty view appears.
            wifiAdapter.setNewData(newWifis);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_complete:
                Intent intent = new Intent();
                // Returns only what was picked here, not existingWifis; the caller tells this
                // result apart by code 796.
                intent.putExtra("wifiList", new Gson().toJson(selectedWifis));
                setResult(796, intent);
                finish();
                break;
            case R.id.ll_select_all:
                // The selection is cleared first, so toggling select-all ends with either every
                // current row selected or none. The adapter's edit mode follows the same state.
                selectedWifis.clear();
                if (selectedIcon.getVisibility() == View.VISIBLE) {
                    selectedIcon.setVisibility(View.GONE);
                    wifiAdapter.setEditMode(false);
                } else {
                    selectedWifis.addAll(wifiAdapter.getData());
                    selectedIcon.setVisibility(View.VISIBLE);
                    wifiAdapter.setEditMode(true);
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int pos, WorkPunchWifi data) {
        // The clicked view's visibility is treated as the row's selected state, and a click flips
        // it.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            selectedIcon.setVisibility(View.GONE);
            // Removes every entry with the same MAC, which also drops any duplicates of that MAC,
            // and clears the select-all icon because not all rows are picked any more.
            Iterator<WorkPunchWifi> iterator = selectedWifis.iterator();
            while (iterator.hasNext()) {
                WorkPunchWifi wifi = iterator.next();
                if (wifi.getMac().equals(data.getMac())) {
                    iterator.remove();
                }
            }
        } else {
            view.setVisibility(View.VISIBLE);
            selectedWifis.add(data);
            // Once the picked count equals the adapter's item count, the select-all icon is shown.
            // Picking 3 of 3 rows turns it on.
            if (selectedWifis.size() == wifiAdapter.getItemCount()) {
                selectedIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
