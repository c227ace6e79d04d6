/*
 * Shows a paged, filterable list of production reports and opens a tapped one in the detail
 * screen. The time, sort and type screens and the search box write into the shared params map, and
 * each change resets pageNum to 1 before calling loadData, which requests one page and appends the
 * parsed items to reports. Every request is tagged with requestSerial, so only the reply to the
 * latest request touches the list and older replies are dropped. Load-more raises pageNum until
 * the loaded count reaches the server's total, and canOpenDetail, re-armed in onResume, lets one
 * tap start the detail screen per visit.
 */
package com.example.dingtong.ui.work_bench.equipment.pro_report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.BusProReport;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import listener.IntSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProReportActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Holds every page loaded since the last reset to page 1; the adapter is rebound to this same
     * list after each reply.
     */
    private List<BusProReport> reports;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ProReportAdapter adapter;
    private ImageView ivBack;
    private InputMethodManager inputMethodManager;
    private EditText searchEdit;
    private TextView searchButton;
    private FrameLayout loadLayout;
    private String keyword;
    /**
     * Query sent with every request; pageSize stays 18 while pageNum, title, the time range, sort
     * and deviceTypeId are overwritten in place, so a filter stays in effect until it is replaced.
     */
    private Map<String, String> params;
    private int pageNum;
    /**
     * Raised once per request; a reply whose captured serial no longer matches is ignored, so a
     * slow reply from an older filter cannot overwrite newer results.
     */
    private int requestSerial;
    /**
     * Server-reported count of matching reports, set from each successful reply and compared
     * against the loaded row count in onLoadMoreRequested.
     */
    private Long total;

    private String startTime;
    private String endTime;
    /**
     * Blocks double taps: cleared when a detail screen is started and set again in onResume.
     */
    private boolean canOpenDetail;

    private Myapplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pro_report);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();

        reports = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        params.put("pageSize", "18");

        // The initial time range comes from DateUtil and is put into params before initView
        // triggers the first load.
        startTime = DateUtil.formatDate(DateUtil.getDateOffset(0));
        endTime = DateUtil.getToday();
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        initView();
    }

    public void addSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is only stored here; it is not sent until the next loadData, for
                // example from the search button.
                keyword = s.toString().trim();
            }
        });
    }


    private void loadData() {
        // A first-page load shows the loading overlay, takes touch focusability away from the
        // search box and empties the list, so the old query's rows disappear at once.
        if (pageNum == 1) {
            loadLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            reports.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        // Once the user has typed anything, keyword is non-null, so title is sent (possibly empty
        // after trim) and the adapter highlights it.
        if (keyword != null) {
            params.put("title", keyword);
            adapter.setKeyword(keyword);
        } else {
            adapter.setKeyword(null);
        }
        // Captured per request and compared in both callbacks below.
        final int serial = ++requestSerial;
        HttpUtils.getWithParamsSecure("/iot/report/getProReport", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != requestSerial) {
                            return;
                        }
                        // On failure the list is rebound with whatever is already loaded, and a
                        // failed later page is marked failed so it can be retried.
                        loadLayout.setVisibility(View.GONE);
                        adapter.setNewData(reports);
                        // Undoes the increment made in onLoadMoreRequested so a retry asks for the
                        // same page: a failed page 3 leaves pageNum at 2, and the retry raises it
                        // back to 3.
                        if (pageNum > 1) {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The reply is parsed on the callback's thread: total is read directly and the
                // data array is deserialized with Gson into report objects.
                JSONObject resultObject = JSON.parseObject(response);
                String result = resultObject.getString("data");
                total = resultObject.getLong("total");
                Type listType = new TypeToken<List<BusProReport>>() {
                }.getType();
                final List<BusProReport> pageReports = new Gson().fromJson(result, listType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != requestSerial) {
                            return;
                        }
                        // Appends rather than replaces, relying on reports having been cleared
                        // when pageNum was reset to 1.
                        reports.addAll(pageReports);
                        titleView.setText("生产报告（" + total + "）");
                        loadLayout.setVisibility(View.GONE);
                        adapter.setNewData(reports);
                    }
                });
            }
        });
    }

    /**
     * Clearing focus also fires the focus listener, which hides the search button.
     */
    public void hideKeyboard() {
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    private void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        TypeScreen typeScreen = findViewById(R.id.typeScreen);

        // Each filter listener resets to page 1, so the list is rebuilt from scratch with the new
        // params.
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String startTime, String endTime) {
                ProReportActivity.this.startTime = startTime;
                ProReportActivity.this.endTime = endTime;
                pageNum = 1;
                params.put("startTime", ProReportActivity.this.startTime);
                params.put("endTime", ProReportActivity.this.endTime);
                loadData();
            }
        });


        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                // The selected index is sent as-is, matching the order of the labels set below.
                params.put("sort", String.valueOf(index));
                pageNum = 1;
                loadData();
            }
        });
        sortScreen.setDataList(Arrays.asList("报告时间降序 （默认）", "报告时间升序", "生产数量降序", "生产数量升序"));

        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                // Index 0 means no device type filter; any other index is sent as the
                // deviceTypeId.
                if (index == 0) {
                    params.put("deviceTypeId", null);
                } else {
                    params.put("deviceTypeId", String.valueOf(index));
                }
                pageNum = 1;
                loadData();
            }
        });

        titleView = findViewById(R.id.tv_view_title);
        loadLayout = findViewById(R.id.fl_view_load);

        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProReportAdapter(this);
        recyclerView.setAdapter(adapter);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        View view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(view);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        addSearchWatcher();
        // The search button is visible only while the box has focus, and losing focus also hides
        // the keyboard.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false lets the list still handle scrolls and item clicks.
                return false;
            }
        });
        // When the soft keyboard closes, drop focus from the search box
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height == 0) hideKeyboard();
            }
        });
        // The first load must come last, because loadData uses the adapter, the overlay and the
        // search box assigned above.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Tapping the box re-enables touch focus, which each first-page load turns off.
            case R.id.et_content:
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.tv_search:
                // Search restarts from page 1 with the current keyword.
                pageNum = 1;
                reports.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // With a total of 40, two pages give 36 rows, so page 3 is requested; once 40 rows are
        // loaded, loadMoreEnd stops further requests.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum++;
            loadData();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes reports, the same list the adapter is bound to.
        final BusProReport report = reports.get(position);
        if (!canOpenDetail) return;
        canOpenDetail = false;
        Intent intent = new Intent(this, ProReportDetailActivity.class);
        // The report is passed as JSON under proReport, which the detail screen reads when its
        // type extra is not 1.
        intent.putExtra("proReport", new Gson().toJson(report));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        canOpenDetail = true;
    }
}
