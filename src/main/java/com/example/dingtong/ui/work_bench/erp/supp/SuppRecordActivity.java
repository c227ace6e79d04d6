/*
 * Shows a paged, searchable list of supplier contact records fetched from
 * "/erp/supprecord/getRecordList". The time-range, sort and follow-up-user widgets and the search
 * button all write into the shared params map, set pageNum back to 1 and call loadRecords;
 * scrolling to the end raises pageNum and appends the next page to records. Each request takes a
 * sequence number, and only the newest response may update records, total and the title. Tapping a
 * row passes it as JSON to the detail screen, and the more button opens the add screen; returning
 * from it with result code 100 reloads from page one.
 */
package com.example.dingtong.ui.work_bench.erp.supp;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.find.DemandSearchHistory;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.erp.adapter.SuppRecordAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpSupprecord;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.IntSelectListener;
import listener.OnTimeSelectListener2;

import date.DateUtil;

public class SuppRecordActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    public ImageView moreButton, backButton;
    public RecyclerView recyclerView;
    public LoginUser loginUser;
    /**
     * Query sent on every request; pageSize stays 18, while the filters, pageNum and searchContent
     * are overwritten before each load.
     */
    public Map<String, String> params;
    public Myapplication app;
    /**
     * Count reported by the server in the last accepted response; it stays null until the first
     * response arrives and is what onLoadMoreRequested compares against.
     */
    public Long total;
    /**
     * Trimmed search text kept current by the text watcher; it is only sent when a load runs,
     * never on each keystroke.
     */
    public String keyword;

    public FrameLayout loadingLayout;
    public TextView titleView, searchButton;

    public String startTime, endTime;
    public BottomSheetDialog screenDialog;
    /**
     * 1-based page index; 1 means the list is rebuilt from scratch, higher values append.
     */
    public int pageNum;
    public SuppRecordAdapter adapter;
    /**
     * Accumulates every loaded page in order; the adapter is given this same list through
     * setNewData.
     */
    public List<ErpSupprecord> records;
    public EditText searchEdit;
    // guards against opening a second screen before returning to this one
    public boolean canNavigate;
    // identifies the latest request; responses from older requests are ignored
    private int requestSeq;

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables navigation once the detail or add screen returns here, pairing with the
        // checks in the item click and the more button.
        canNavigate = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pu_order_list);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();
        records = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Fixed page size, which onLoadMoreRequested relies on indirectly by comparing the loaded
        // count with total.
        params.put("pageSize", "18");
        startTime = DateUtil.formatDate(DateUtil.dateByOffset(0));
        endTime = DateUtil.currentDate();
        // Both initial time bounds go out with the first load, before the user touches the time
        // filter.
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        getIntent().getIntExtra("type", 0);
        initView();
    }

    public final void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        View v_d1 = findViewById(R.id.v_d1);
        // This list has no state filter, so the state widget and its divider are hidden.
        stateScreen.setVisibility(View.GONE);
        v_d1.setVisibility(View.GONE);
        UserCompanyScreen userScreen = findViewById(R.id.saleScreen);
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect(String start, String end) {
                // A new time range restarts at page 1 but keeps the sort, follow-up user and
                // keyword already in params.
                startTime = start;
                endTime = end;
                pageNum = 1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loadRecords();
            }
        });
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The position is sent as given; with the list below, 0 is time descending and 1
                // is time ascending.
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadRecords();
            }
        });
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序"));
        userScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 stores null under followuid; any other position sends the position
                // number itself as the value.
                if (position == 0) {
                    params.put("followuid", null);
                } else {
                    params.put("followuid", String.valueOf(position));
                }
                pageNum = 1;
                loadRecords();
            }
        });
        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        loadingLayout = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        LinearLayout llShowHistory = findViewById(R.id.ll_show_history);
        LinearLayout llHistory = findViewById(R.id.ll_history);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("供应商名称、联系人");
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SuppRecordAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        View view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!canNavigate) return;
                canNavigate = false;
                Intent intent = new Intent(SuppRecordActivity.this, SuppRecordDetailActivity.class);
                // The tapped record goes over as a Gson JSON string under "record", so the detail
                // screen has to parse it back.
                intent.putExtra("record", new Gson().toJson(SuppRecordActivity.this.adapter.getItem(position)));
                startActivity(intent);
            }
        });
        // The first load runs before the focus listener below is attached, so the clearFocus
        // inside loadRecords cannot yet trigger hideKeyboard.
        loadRecords();
        // Must be set before any path into hideKeyboard or showKeyboard; the focus, touch and
        // keyboard listeners below are the first such paths.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search button is visible only while the edit has focus; losing focus also
                // closes the keyboard.
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        bindSearchWatcher();
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles taps.
                return false;
            }
        });
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // keyboard was closed by the user
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });
    }

    // Loads the page given by pageNum; page 1 resets the list first
    public final void loadRecords() {
        // Captured per call and compared with requestSeq in the callbacks: if a time change sends
        // request 3 and a sort change sends request 4 before 3 returns, request 3's response is
        // dropped.
        final int seq = ++requestSeq;
        if (pageNum == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Touch focus stays disabled until the edit is tapped again, where onClick turns it
            // back on.
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            // Clearing before the request keeps the list empty under the loading overlay, so page
            // 1 never mixes with old rows.
            records.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        // Before any typing keyword is null, and null is what gets stored here.
        params.put("searchContent", keyword);
        if (!StringUtils.isEmpty(keyword)) {
            // A non-empty keyword is handed to the adapter and saved to the user's search history
            // with type 9 on every load, including later pages.
            adapter.setKeyword(keyword);
            DemandSearchHistory h = new DemandSearchHistory();
            h.setUserId(loginUser.getId());
            h.setContent(keyword);
            h.setType(9);
            app.saveSearchHistory(h);
        } else {
            adapter.setKeyword(null);
        }
        HttpUtils.getWithParamsSecure("/erp/supprecord/getRecordList", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                // UI changes are posted with runOnUiThread; the overlay is hidden only for the
                // newest request and only on page 1, since later pages never show it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq == requestSeq && pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // The body is read with fastjson for "data" and "total", then the "data" list is
                // mapped to ErpSupprecord with Gson through a TypeToken.
                JSONObject object = JSON.parseObject(respones);
                String data = object.getString("data");
                final Long newTotal = object.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpSupprecord>>() {
                }.getType();
                final List<ErpSupprecord> page = gson.fromJson(data, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer request has started since this one, so its page and total are
                        // ignored.
                        if (seq != requestSeq) {
                            return;
                        }
                        total = newTotal;
                        if (page != null) {
                            // A null page adds nothing but still updates total and the title.
                            records.addAll((Collection<? extends ErpSupprecord>) page);
                        }
                        titleView.setText("联系记录（" + total + "）");
                        adapter.setNewData(records);
                        // Only page-1 loads showed the overlay, so only they hide it.
                        if (pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code qualifies; result 100 clears the follow-up filter and reloads from page
        // 1.
        if (resultCode == 100) {
            pageNum = 1;
            params.put("followuid", null);
            records.clear();
            adapter.notifyDataSetChanged();
            loadRecords();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // With total 40 and pages of 18, loads reach 18 and then 36, both below 40, so page 3 is
        // fetched; at 40 the adapter is told that no more pages exist.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum++;
            loadRecords();
        }
    }

    public InputMethodManager inputMethodManager;

    public void hideKeyboard() {
        searchEdit.clearFocus();
        // Uses the decor view's window token, so the keyboard closes whichever view holds focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    public void bindSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only records the text; a search runs when the search button is pressed.
                keyword = s.toString().trim();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_content: {
                // Undoes the touch-focus block set by loadRecords so the edit can take focus and
                // open the keyboard.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
            }
            break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Restarts at page 1 with the current keyword and filters.
                pageNum = 1;
                records.clear();
                adapter.notifyDataSetChanged();
                loadRecords();
                break;
            case R.id.ll_screen:
                screenDialog.show();
                break;
            case R.id.more:
                // Ignored until onResume re-enables navigation, so rapid taps open only one add
                // screen; it is started with request code 200.
                if (!canNavigate) return;
                canNavigate = false;
                startActivityForResult(new Intent(this, SuppAddRecordActivity.class), 200);
                break;
        }
    }
}
