/*
 * Shows a paged list of equipment halt records fetched from "/iot/hitchRecord/getHaltList",
 * filtered by time range, sort order, type, user and search text. All filter state lives in the
 * shared params map: each filter listener writes its value, resets pageNum to 1 and calls
 * loadHaltList, so every request carries every current filter. Scrolling to the end raises pageNum
 * until the adapter holds total rows. requestSerial makes only the newest request's response
 * change the list or the screen. Typed search text is only kept in searchContent and is sent on
 * the next load, which the search button starts.
 */
package com.example.dingtong.ui.work_bench.equipment.halt_record;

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
import com.example.dingtong.work.entity.BusHaltRecord;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import util.StringUtils;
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

public class HaltRecordActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    //页面RecyclerView
    public RecyclerView recyclerView;

    //页面Adapter
    public HaltRecordAdapter adapter;

    //停机记录列表
    public List<BusHaltRecord> records;

    /**
     * Page number of the next request. A value of 1 means a fresh list, so loadHaltList empties
     * records first. A failed later page steps it back so that page is asked for again.
     */
    public int pageNum;

    /**
     * Query parameters shared by every request. Entries stay between calls, so changing one filter
     * keeps the others, and loadHaltList adds pageNum and searchContent just before each call.
     */
    public Map<String, String> params;

    public EditText contentEdit;

    /**
     * Trimmed text of the search box. It is updated on every edit but only used when loadHaltList
     * next runs.
     */
    public String searchContent;
    public InputMethodManager inputMethodManager;

    //全局配置信息
    public Myapplication app;

    public ImageView backButton;

    /**
     * Total record count from the last accepted response. onLoadMoreRequested compares it with the
     * adapter's row count to decide whether another page exists.
     */
    public Long total;

    public FrameLayout loadingView;
    public TextView titleView;

    public TextView searchButton;

    /**
     * Current time window sent as startTime and endTime. It is set from DateUtil at startup and
     * replaced whenever the time screen reports a new range.
     */
    public String startTime;
    public String endTime;

    /**
     * Incremented for every request. Each callback keeps its own copy and ignores its result once
     * a newer request has started, so a slow reply to an old filter cannot add to a list already
     * reset for a new one.
     */
    private int requestSerial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_halt_record);

        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();

        records = new ArrayList<>();
        pageNum = 1;

        params = new HashMap<>();
        // The page size is fixed at 18. With total 40, the pages give 18, 36 and then 40 rows, and
        // at 40 >= 40 load-more ends.
        params.put("pageSize", String.valueOf(18));

        startTime = DateUtil.formatDate(DateUtil.getDateBefore(0));
        endTime = DateUtil.getNowTime();

        params.put("startTime", startTime);
        params.put("endTime", endTime);

        // initView ends with the first load, so params must be filled before this call.
        initView();
    }

    public final void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        TypeScreen typeScreen = findViewById(R.id.typeScreen);
        UserCompanyScreen userCompanyScreen = findViewById(R.id.userCompanyScreen);

        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String startTime, String endTime) {
                HaltRecordActivity.this.startTime = startTime;
                HaltRecordActivity.this.endTime = endTime;
                // Going back to page 1 makes loadHaltList clear the old rows before loading the
                // new range.
                pageNum = 1;
                params.put("startTime", HaltRecordActivity.this.startTime);
                params.put("endTime", HaltRecordActivity.this.endTime);
                loadHaltList();
            }
        });

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int selectIndex) {
                // The sort index is sent unchanged: 0 for the default descending order and 1 for
                // ascending, matching the list set below.
                params.put("sort", String.valueOf(selectIndex));
                pageNum = 1;
                loadHaltList();
            }
        });

        sortScreen.setDataList(Arrays.asList("停机时间降序 （默认）", "停机时间升序"));

        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int selectIndex) {
                // Index 0 means no type filter and stores null under typeId; any other index is
                // sent directly as the type id.
                if (selectIndex == 0) {
                    params.put("typeId", null);
                } else {
                    params.put("typeId", String.valueOf(selectIndex));
                }
                pageNum = 1;
                loadHaltList();
            }
        });

        userCompanyScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int selectIndex) {
                // Same rule as the type filter: index 0 stores null for userId, and any other
                // index is sent as the id.
                if (selectIndex == 0) {
                    params.put("userId", null);
                } else {
                    params.put("userId", String.valueOf(selectIndex));
                }
                pageNum = 1;
                loadHaltList();
            }
        });

        titleView = findViewById(R.id.tv_view_title);
        loadingView = findViewById(R.id.fl_view_load);

        contentEdit = findViewById(R.id.et_content);
        // A tap on the box goes through onClick, which turns touch focus back on after
        // loadHaltList turned it off for a page-1 load.
        contentEdit.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HaltRecordAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);

        // The adapter shows this view whenever the record list is empty.
        View nullView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(nullView);

        // 初始化InputMethodManager
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        addSearchWatcher();

        // The search button is visible only while the box has focus. Losing focus hides the button
        // and the keyboard.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });

        // Touching the list hides the keyboard. Returning false leaves the touch to the list, so
        // scrolling still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return false;
            }
        });

        // 软键盘收起时清除输入框焦点
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the keyboard has closed. hideKeyboard then clears focus,
                // which also hides the search button through the focus listener.
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });

        // First load, using the default time window and page 1.
        loadHaltList();
    }

    public void addSearchWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int index, int count, int after) {
                // 在输入框文本变化之前触发
            }

            @Override
            public void onTextChanged(CharSequence s, int index, int count, int after) {
                // 在输入框文本变化中触发
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 在输入框文本变化之后触发
                searchContent = s.toString().trim();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


    }

    /**
     * Page 1 shows the loading overlay and empties the list, while later pages append. Every
     * response to the latest request adds to records, and the whole accumulated list is handed to
     * the adapter.
     */
    public final void loadHaltList() {
        // A fresh load shows the overlay, turns touch focus off for the search box and empties the
        // list at once, so old rows are gone before the reply arrives.
        if (pageNum == 1) {
            loadingView.setVisibility(View.VISIBLE);
            contentEdit.setFocusableInTouchMode(false);
            contentEdit.clearFocus();
            records.clear();
            adapter.notifyDataSetChanged();
        }

        // pageNum is written on every call because the map is reused between requests.
        params.put("pageNum", String.valueOf(pageNum));
        // An empty search removes the key so an earlier search does not stay in the request. The
        // same keyword is given to the adapter for highlighting.
        if (StringUtils.isEmpty(searchContent)) {
            params.remove("searchContent");
            adapter.setSearchKeyword(null);
        } else {
            params.put("searchContent", searchContent);
            adapter.setSearchKeyword(searchContent);
        }

        // The serial is captured before the request so both callbacks can tell whether they still
        // belong to the newest request.
        final int serial = ++requestSerial;
        HttpUtils.request("/iot/hitchRecord/getHaltList", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);

                JSONObject object = JSON.parseObject(response);
                String data = object.getString("data");
                final Long responseTotal = object.getLong("total");

                // The "data" field is parsed by Gson as a list of records, while the total is read
                // from the top level of the response.
                Type listType = new TypeToken<List<BusHaltRecord>>() {
                }.getType();
                final List<BusHaltRecord> page = new Gson().fromJson(data, listType);

                // The parsing above runs in the callback, and the list and views are changed only
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != requestSerial) {
                            return;
                        }
                        total = responseTotal;
                        // The new page is appended, and the whole accumulated list is handed to
                        // the adapter again.
                        records.addAll(page);
                        titleView.setText("停机记录（" + total + "）");
                        loadingView.setVisibility(View.GONE);
                        adapter.setNewData(records);
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != requestSerial) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        // When a later page fails, pageNum goes back one step so the next
                        // load-more asks for the same page again, and the adapter shows its failed
                        // state. A failure on page 1 only hides the overlay.
                        if (pageNum > 1) {
                            pageNum = pageNum - 1;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The adapter's row count is compared with the server total. For example, 36 rows against
        // a total of 40 loads page 3, and 40 rows ends load-more.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum = pageNum + 1;

            loadHaltList();
        }
    }

    public void hideKeyboard() {
        contentEdit.clearFocus();
        // The decor view's token is used, so the keyboard is hidden whichever view requested it.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(contentEdit, 0);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.et_content) {
            // Touch focus is turned back on first, because a page-1 load turns it off.
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.requestFocus();
            showKeyboard();
        } else if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_search) {
            // Search starts from page 1, so the list is rebuilt with the text currently in
            // searchContent.
            pageNum = 1;
            records.clear();
            adapter.notifyDataSetChanged();
            loadHaltList();
        }
    }
}
