/*
 * Shows a paged list of production records from "/iot/produce/getProduceList", narrowed by a time
 * range, a sort order, a type, a device user and a device-name search. onCreate fills one shared
 * params map (page size 18 and a start and end time from DateUtil), and then initView wires the
 * filter views, the search box and the list before it starts the first load. Every filter change
 * sets pageNum back to 1 and calls loadProduces. On page 1 that call starts a new
 * requestGeneration and empties the list, so replies made under older filters are dropped.
 * Load-more raises pageNum and appends rows. Tapping a row opens ProRecordActivity with the record
 * as JSON.
 */
package com.example.dingtong.ui.work_bench.equipment.scheduling;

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
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.BusProduce;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.IntSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

/**
 * @Description: 生产记录
 */
public class ProduceActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    public FrameLayout loadView;
    public TextView titleView;
    public EditText searchEdit;
    public TextView searchButton;

    public ImageView backIcon;

    public RecyclerView recyclerView;
    public ProduceAdapter adapter;

    public List<BusProduce> produceList;
    /**
     * Row count the server reported for the current filters; each accepted response sets it, and
     * onLoadMoreRequested compares it with the loaded rows.
     */
    public Long total;
    /**
     * Query map shared by all filters and reused for every request, so a key keeps its last value
     * until it is overwritten; a cleared type or user filter stays in the map with a null value.
     */
    public Map<String, String> params;
    /**
     * 1-based page for the next request: any filter or search resets it to 1, load-more raises it,
     * and a failed later page lowers it again.
     */
    public int pageNum;
    /**
     * Raised on each first-page load; every request keeps the value it started with, and its
     * callbacks do nothing once the value has moved on.
     */
    private int requestGeneration;
    /**
     * Trimmed search text kept current by the text watcher; it stays null until the box is first
     * edited and only reaches the server on the next load.
     */
    public String deviceName;
    /**
     * Cleared by the first row tap so that a second tap cannot start another detail screen before
     * onResume sets it again.
     */
    public boolean canOpenDetail;


    public final void initView() {
        TimeScreen timeView = findViewById(R.id.timeScreen);
        SortScreen sortView = findViewById(R.id.sortScreen);
        TypeScreen typeScreen = findViewById(R.id.typeScreen);
        UserCompanyScreen userCompanyScreen = findViewById(R.id.userCompanyScreen);
        timeView.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String start, String end) {
                startTime = start;
                endTime = end;
                // Page 1 makes loadProduces clear the old rows and start a new generation.
                pageNum = 1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loadProduces();
            }
        });
        sortView.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int sortType) {
                params.put("sort", String.valueOf(sortType));
                pageNum = 1;
                loadProduces();
            }
        });
        sortView.setDataList(Arrays.asList("生产时间降序 （默认）", "生产时间升序"));
        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int typeId) {
                // Id 0 means no type filter, so the key is kept but given a null value.
                if (typeId == 0) {
                    params.put("typeId", null);
                } else {
                    params.put("typeId", String.valueOf(typeId));
                }
                pageNum = 1;
                loadProduces();
            }
        });

        userCompanyScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int userId) {
                if (userId == 0) {
                    params.put("deviceUserId", null);
                } else {
                    params.put("deviceUserId", String.valueOf(userId));
                }
                pageNum = 1;
                loadProduces();
            }
        });

        titleView = findViewById(R.id.tv_view_title);
        loadView = findViewById(R.id.fl_view_load);

        searchEdit = findViewById(R.id.et_content);
        // loadProduces turns off touch focus, so this click, handled in onClick, is what makes the
        // box editable again.
        searchEdit.setOnClickListener(this);

        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProduceAdapter(this);
        recyclerView.setAdapter(adapter);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        View view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(view);


        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setupSearchWatcher();
        // 设置输入框焦点变化监听器
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search button is shown only while the box has focus; losing focus also
                // closes the keyboard.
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
                // Returning false leaves the touch unconsumed, so scrolling and row clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                //键盘高度变化
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });
        // The first load uses the page size and time range set in onCreate.
        loadProduces();
    }

    public void setupSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only records the text; nothing is loaded until the search button is pressed.
                deviceName = s.toString().trim();
            }
        });
    }

    public InputMethodManager inputMethodManager;

    public void hideKeyboard() {
        // Clearing focus first hides the search button through the focus listener; the decor
        // view's token closes the keyboard for the whole window.
        searchEdit.clearFocus();
        // 隐藏键盘
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // pageNum 1 makes loadProduces start a new generation, so an older request still
                // in flight cannot add rows to the new search.
                pageNum = 1;
                produceList.clear();
                adapter.notifyDataSetChanged();
                loadProduces();
                break;
            case R.id.et_content:
                // loadProduces sets the box unfocusable in touch mode, so it must be made
                // focusable again before it can take focus.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
        }
    }

    public final void loadProduces() {
        // A first-page load begins a new generation, shows the loader, drops focus from the search
        // box and empties the list before the request is sent.
        if (pageNum == 1) {
            requestGeneration++;
            loadView.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            produceList.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        // Captured so the callbacks can tell whether their filter state is still current and which
        // page they asked for.
        final int generation = requestGeneration;
        final int requestPage = pageNum;
        // Once the box has been edited, deviceName is non-null and is sent even when empty; the
        // adapter gets the same value so it can highlight matches.
        if (deviceName != null) {
            params.put("deviceName", deviceName);
            adapter.setKeyword(deviceName);
        } else {
            adapter.setKeyword(null);
        }
        HttpUtils.getWithParamsSecure("/iot/produce/getProduceList", params, ProduceActivity.this, new ResponseCallback(ProduceActivity.this) {
            @Override
            public void myRespones(String success) {
                super.myRespones(success);
                // The reply holds the rows as a JSON array under "data" and the row count under
                // "total"; both are parsed before the result is posted to the UI thread.
                JSONObject fastData = JSON.parseObject(success);
                String data = fastData.getString("data");
                final Long pageTotal = fastData.getLong("total");
                Type type = new TypeToken<List<BusProduce>>() {
                }.getType();
                final List<BusProduce> pageRows = new Gson().fromJson(data, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response from before the last first-page load belongs to an older
                        // filter.
                        if (generation != requestGeneration) return;
                        total = pageTotal;
                        // Pages are appended to the shared list, which is handed to the adapter
                        // again; with 18 rows per page and a total of 40, pages 1, 2 and 3 add 18,
                        // 18 and 4 rows.
                        produceList.addAll(pageRows);
                        titleView.setText("生产记录（" + total + "）");
                        loadView.setVisibility(View.GONE);
                        adapter.setNewData(produceList);
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != requestGeneration) return;
                        // On failure the loader is hidden. Rows already shown stay.
                        loadView.setVisibility(View.GONE);
                        // Moving a failed later page back lets the next load-more request the same
                        // page again; a failed first page leaves the list empty.
                        if (requestPage > 1) {
                            pageNum = requestPage - 1;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }
        });

    }

    public String startTime;
    public String endTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_produce);
        WatermarkHelper.getInstance().addWatermark(ProduceActivity.this);
        Myapplication m = (Myapplication) getApplication();
        produceList = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Fixed page size; onLoadMoreRequested depends on total, not on this number, to know when
        // to stop.
        params.put("pageSize", "18");
        startTime = DateUtil.format(DateUtil.daysAgo(0));
        endTime = DateUtil.now();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the detail screen allows a row tap again.
        canOpenDetail = true;
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops once every row is loaded: with a total of 40, 36 loaded rows lead to page 3, and
        // 40 rows end loading; false is the adapter's gone flag.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            return;
        }
        // The next page is requested under the same generation, so its rows are appended to the
        // current list.
        pageNum++;
        loadProduces();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!canOpenDetail) return;
        canOpenDetail = false;
        // The position indexes produceList directly, because that list is the adapter's data.
        BusProduce produce = produceList.get(position);
        Intent intent = new Intent(this, ProRecordActivity.class);
        intent.putExtra("type", 1);
        // The whole record is passed to the detail screen as a Gson string, with type 1 as an
        // extra.
        intent.putExtra("produce", new Gson().toJson(produce));
        startActivity(intent);
    }
}
