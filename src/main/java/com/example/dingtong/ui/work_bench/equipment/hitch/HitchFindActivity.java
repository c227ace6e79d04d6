/*
 * Loads fault records page by page from "/iot/find/hitchList" and shows them in a list, with time,
 * sort, type and user filters and a keyword search. Every filter and search action writes into the
 * shared params map, sets pageNum back to 1 and calls loadData. Scrolling to the end calls
 * onLoadMoreRequested, which raises pageNum and loads the next page. Each request takes a serial
 * number, and only the newest request's response or error may touch the list, title or loading
 * overlay. The current keyword is passed to the adapter so that it can highlight matches.
 */
package com.example.dingtong.ui.work_bench.equipment.hitch;

import android.content.Context;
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
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.BusHitchFind;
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

public class HitchFindActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private List<BusHitchFind> dataList;
    private HitchFindAdapter adapter;
    /**
     * Query sent with every request; filters overwrite their own keys, and pageNum and
     * searchContent are written in loadData just before sending.
     */
    private Map<String, String> params;
    /**
     * Record count from the last response; onLoadMoreRequested compares the number of loaded rows
     * with it.
     */
    private Long total;
    private int pageNum;//搜索api的页数
    /**
     * Raised by one for each request; a callback whose captured serial no longer equals it belongs
     * to an older request and is ignored.
     */
    private int requestSerial;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private TextView searchButton;
    private String searchContent;
    private ImageView backButton;
    private Myapplication app;
    private FrameLayout loadingView;
    private String startTime;
    private String endTime;
    private TextView titleView;
    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_hitch_find);
        WatermarkHelper.getInstance()
                .addWatermark(this);

        app = (Myapplication) getApplication();
        app.loadLoginUser();
        dataList = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // The page size is fixed, so the number of pages follows from total.
        params.put("pageSize", "18");
        // The default range runs from the date returned for day offset 0 to the current time.
        startTime = DateUtil.formatDate(DateUtil.getDayByOffset(0));
        endTime = DateUtil.getCurrentTime();
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        initView();

    }

    private void initView() {

        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        TypeScreen typeScreen = findViewById(R.id.typeScreen);
        UserCompanyScreen userCompanyScreen = findViewById(R.id.userCompanyScreen);

        // 筛选器单击事件回调
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String start, String end) {
                startTime = start;
                endTime = end;
                // Going back to page 1 makes loadData clear the old rows before the filtered
                // results arrive.
                pageNum = 1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loadData();
            }
        });

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The position is sent as it is; going by the list below, 0 is descending fault
                // time and 1 is ascending.
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadData();
            }
        });
        List<String> data = Arrays.asList("故障时间降序 （默认）", "故障时间升序");
        sortScreen.setDataList(data);

        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 stores null under the key instead of a number, and any other position
                // is sent as its index.
                if (position == 0) {
                    params.put("typeId", null);
                } else {
                    params.put("typeId", String.valueOf(position));
                }
                pageNum = 1;
                loadData();
            }
        });

        userCompanyScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                if (position == 0) {
                    params.put("userId", null);
                } else {
                    params.put("userId", String.valueOf(position));
                }
                pageNum = 1;
                loadData();
            }
        });
        loadingView = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HitchFindAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        // The adapter shows this view while it holds no rows, for example during a first-page load
        // or after an empty result.
        View emptyView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(emptyView);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 给 RecyclerView 添加触摸监听，用于隐藏键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false lets the list still scroll and take the touch after the keyboard
                // is hidden.
                return false;
            }
        });
        // 监听软键盘状态的变化
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int i) {
                // 当 i 为 0 时表示键盘已隐藏，执行隐藏键盘的逻辑
                if (i == 0) {
                    hideKeyboard();
                }
            }
        });
        bindSearchWatcher();
        // The search button is visible only while the field has focus, and losing focus also
        // closes the keyboard.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 该方法在 EditText 获取或失去焦点时被调用
                if (hasFocus) {
                    // EditText 获取焦点
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    // EditText 失去焦点
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });

        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.et_content) {
            // 搜索框
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            showKeyboard();
        } else if (id == R.id.tv_search) {
            // 搜索按钮
            pageNum = 1;
            dataList.clear();
            adapter.notifyDataSetChanged();
            loadData();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    public void bindSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the trimmed text is kept here; it is sent with the next loadData, so a
                // filter change also uses whatever text has been typed.
                searchContent = editable.toString()
                        .trim();
            }
        });
    }

    public void hideKeyboard() {
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    private void loadData() {
        // A first-page load shows the overlay, takes focus from the field (so the focus listener
        // hides the search button and the keyboard) and empties the list before the request.
        if (pageNum == 1) {
            loadingView.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        // searchContent is null until the field is first edited; after the field is cleared it is
        // "" and is still sent, replacing any earlier keyword.
        if (searchContent != null) {
            params.put("searchContent", searchContent);
            adapter.setKeyword(searchContent);
        } else {
            adapter.setKeyword(null);
        }
        String url = "/iot/find/hitchList";
        // For example, if two filters change quickly, requests 3 and 4 go out; if the reply to 3
        // arrives after 4 was sent, 3 != 4 and it is dropped.
        final int serial = ++requestSerial;
        HttpUtils.getWithParamsSecure(url, params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                // The body is read as an object whose "data" holds the JSON array of records and
                // whose "total" holds the full count.
                JSONObject jsonObject = JSON.parseObject(result);
                String listBus = jsonObject.getString("data");
                total = jsonObject.getLong("total");
                Type type = new TypeToken<List<BusHitchFind>>() {
                }.getType();
                final List<BusHitchFind> page = new Gson().fromJson(listBus, type);
                // The rows and the views are updated on the main thread whichever thread delivers
                // the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != requestSerial) {
                            return;
                        }
                        // New rows are appended to dataList; the list was already emptied for page
                        // 1, so page 1 replaces the rows and later pages add to them.
                        dataList.addAll(page);
                        titleView.setText("故障记录（" + total + "）");
                        loadingView.setVisibility(View.GONE);
                        // The adapter is handed the same dataList each time.
                        adapter.setNewData(dataList);
                    }
                });
            }

            @Override
            public void error() {
                // On failure the loading overlay is hidden and a failed later page is marked
                // failed so it can be retried; rows already loaded stay on screen.
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != requestSerial) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        // For example, if page 3 fails, pageNum goes back to 2, so the next
                        // load-more request asks for page 3 again; if page 1 fails, the list
                        // simply stays empty.
                        if (pageNum > 1) {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // With 40 records and pages of 18, the list holds 18, then 36 (still below 40, so page 3
        // is requested), then 40, which ends loading.
        if (adapter.getData()
                .size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum++;
            loadData();
        }
    }

    /**
     * Tapping a row does nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
