/*
 * Shows a paged list of version entries from the server, 18 per request. onCreate fills a shared
 * params map with limit 18 and page 1, then initView wires the adapter and load-more listener and
 * fires the first loadVersions. Each response is appended to versions, and the whole list is
 * handed to the adapter on the UI thread. onLoadMoreRequested bumps page until the adapter holds
 * total items. isClick, re-armed in onResume, lets only one row tap through until the screen
 * resumes.
 */
package com.example.dingtong.ui.my.version;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.entity.Version;
import com.example.dingtong.ui.home.assistant.VersionDataActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OnItemClickListener;

import com.google.gson.reflect.TypeToken;

import math.MathUtil;

public class VersionListActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    public ImageView backButton;
    public RecyclerView recyclerView;
    /**
     * Item count the server reported in the latest response; onLoadMoreRequested compares the
     * adapter's size against it.
     */
    public Long total;
    public int page;
    public Map<String, Object> params;
    public VersionListAdapter adapter;
    public List<Version> versions = new ArrayList<>();
    public int pageCount;
    /**
     * Tap gate: set in onResume and cleared by the first row tap, so repeat taps made before
     * coming back start no second detail screen.
     */
    public boolean isClick;

    public void loadVersions() {
        // The page number is written into the same map on every call, so the limit of 18 set in
        // onCreate is sent with each request.
        params.put("page", page);
        HttpUtils.postJsonObjects("/sys/version/versionList", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String s) {
                super.myRespones(s);
                JSONObject jsonObject = JSON.parseObject(s);
                String versionList = jsonObject.getString("data");
                total = jsonObject.getLong("total");
                double quotient = MathUtil.divide(total.longValue(), 18.0);
                // Pages of 18, rounded up: a total of 37 gives a quotient near 2.06, which becomes
                // 3.
                int ceil = (int) Math.ceil(quotient);
                pageCount = ceil;
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the List<Version> element type that
                // erasure would drop, so Gson builds Version objects instead of maps.
                Type type = new TypeToken<List<Version>>() {
                }.getType();
                final List<Version> list = gson.fromJson(versionList, type);

                VersionListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results accumulate: page 2 is appended after page 1, and setNewData
                        // receives the same growing list each time. An empty first page leaves the
                        // adapter untouched.
                        versions.addAll(list);
                        if (versions.size() > 0) {
                            adapter.setNewData(versions);
                        }
                    }
                });
            }
        });
    }

    public final void initView() {
        adapter = new VersionListAdapter(this, this);
        recyclerView = findViewById(R.id.recy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Needs the recyclerView bound just above. The first loadVersions is fired only after the
        // adapter exists, because its callback writes into it.
        adapter.setOnLoadMoreListener(this, recyclerView);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        loadVersions();
    }

    @Override
    public void onItemClick(View view, int pos, Version version) {
        if (!isClick) return;
        isClick = false;
        Intent intent = new Intent(VersionListActivity.this, VersionDataActivity.class);
        intent.putExtra("id", version.getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_version_list);
        // The map must exist before initView, because initView's loadVersions writes page into it.
        params = new HashMap<>();
        params.put("limit", 18);
        this.page = 1;
        initView();
    }

    @Override
    public void onLoadMoreRequested() {
        // With total 37, three pages give 18+18+1 = 37 items, so the fourth request is skipped and
        // loadMoreEnd(false) keeps the end footer visible.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            return;
        }
        // The page is advanced before the request, so loadVersions sends the next page number.
        page++;
        loadVersions();
    }

    @Override
    public void onResume() {
        super.onResume();
        isClick = true;
    }
}
