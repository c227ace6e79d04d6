/*
 * Shows a paged, filterable list of CRM contact records loaded from "/crm/record/getRecordList".
 * The shared params map holds every query value: pageSize, time window, sort, followuid, pageNum
 * and searchContent. Each filter change resets pageNum to 1 and calls loadRecords, which clears
 * the list for a first page and otherwise appends. Scrolling to the end requests the next page
 * until the adapter holds total rows. Taps open detail or add screens for a result, and the result
 * either reloads everything or replaces the tapped row.
 */
package com.example.dingtong.ui.work_bench.crm;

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
import com.example.dingtong.config.my_view.SaleScreen;
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.find.DemandSearchHistory;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.crm.adapter.CusRecordAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.BusRecord;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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

/**
 * CRM -- 联系记录
 */
public class CusRecordActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public EditText searchEdit;
    public FrameLayout loadingView;
    public TextView searchButton;
    public TextView titleView;
    public RecyclerView recyclerView;
    public ImageView backButton, addButton;
    public CusRecordAdapter adapter;
    public BottomSheetDialog screenDialog;
    /**
     * pageNum is the 1-based page sent as "pageNum". selectedPosition remembers the last tapped
     * row so onActivityResult can replace it.
     */
    public int pageNum, selectedPosition;
    /**
     * Full record count from the server's "total" field. It stays null until the first response
     * arrives.
     */
    public Long total;
    public LoginUser loginUser;
    public Myapplication app;
    public List<BusRecord> recordList;
    /**
     * Query values sent with every request. Filters stay set across pages until replaced.
     */
    public Map<String, String> params;
    public String startTime, endTime, searchContent;
    public InputMethodManager inputMethodManager;
    /**
     * Gate against opening two screens from repeated taps: it is cleared on launch and set again
     * in onResume.
     */
    public boolean clickEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_cus_record);
        WatermarkHelper.getInstance().attach(this);
        app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();
        recordList = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Fixed page size. Load-more stops by comparing against total, not by checking for a short
        // page.
        params.put("pageSize", "18");
        // The default window runs from the date given by offset 0 to the current date-time.
        // TimeScreen can replace both.
        startTime = DateUtil.formatDate(DateUtil.getDateByOffset(0));
        endTime = DateUtil.getCurrentDateTime();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        getIntent().getIntExtra("type", 0);
        initView();
    }

    public final void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        SaleScreen saleScreen = findViewById(R.id.saleScreen);
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect(String startT, String endT) {
                startTime = startT;
                endTime = endT;
                // Resetting to page 1 makes loadRecords drop the old rows before showing the new
                // window's first page.
                pageNum = 1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loadRecords();
            }
        });
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                // Index follows the labels set below: 0 is descending by time, 1 is ascending.
                params.put("sort", String.valueOf(index));
                pageNum = 1;
                loadRecords();
            }
        });
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序"));
        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                // Index 0 stores null for followuid rather than removing the key. Any other index
                // is sent as its number.
                if (index == 0) {
                    params.put("followuid", null);
                } else {
                    params.put("followuid", String.valueOf(index));
                }
                pageNum = 1;
                loadRecords();
            }
        });
        addButton = findViewById(R.id.iv_add);
        addButton.setOnClickListener(this);
        loadingView = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        LinearLayout historyScreen = findViewById(R.id.ll_show_history);
        LinearLayout historyLayout = findViewById(R.id.ll_history);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CusRecordAdapter();
        recyclerView.setAdapter(adapter);
        // Ties reaching the list end to onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        //初始化空白布局
        View view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(view);
        //设置item数据，并点击跳转
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores further taps until onResume sets the flag again, so a double tap opens
                // one detail screen.
                if (!clickEnabled) return;
                clickEnabled = false;
                Intent intent = new Intent(CusRecordActivity.this, CusRecordDetailActivity.class);
                // The record travels as JSON and comes back under the same "record" key with
                // result code 200. selectedPosition is used there.
                intent.putExtra("record", new Gson().toJson(CusRecordActivity.this.adapter.getItem(position)));
                startActivityForResult(intent, 200);
                selectedPosition = position;
            }
        });
        //加载数据
        loadRecords();
        //初始化输入法管理器
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
        bindSearchWatcher();
        //点击recyclerview，输入法隐藏
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        //监听键盘弹出收回
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Height 0 means the soft keyboard has closed. Clearing focus then hides the
                // search button through the focus listener.
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });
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
                // Only stores the text. Nothing is fetched until the search button or another
                // reload, which sends the latest value.
                searchContent = s.toString().trim();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Restarts from page 1 so the typed text applies to a fresh list.
                pageNum = 1;
                recordList.clear();
                adapter.notifyDataSetChanged();
                loadRecords();
                break;
            case R.id.ll_screen:
                screenDialog.show();
                break;
            case R.id.et_content:
                // loadRecords turns off touch focus on page 1, so it is re-enabled here before
                // focusing.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.iv_add:
                // Same one-launch gate as item taps.
                if (!clickEnabled) return;
                clickEnabled = false;
                Intent intent = new Intent(CusRecordActivity.this, CusAddRecordActivity.class);
                startActivityForResult(intent, 200);
                break;
            default:
        }
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    public void hideKeyboard() {
        searchEdit.clearFocus();
        // Uses the decor view's window token, so the keyboard closes whichever view held focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 加载数据
     */
    public final void loadRecords() {
        // First page: show the loading overlay, drop search focus and empty the list before new
        // rows arrive.
        if (pageNum == 1) {
            loadingView.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            recordList.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        // searchContent is null until the user has typed, and that value is put into the map as
        // is.
        params.put("searchContent", searchContent);
        // Non-empty text sets the highlight keyword and saves a history entry of type 9 for the
        // current user. This happens on every call, load-more pages included.
        if (!StringUtils.isEmpty(searchContent)) {
            adapter.setKeyword(searchContent);
            DemandSearchHistory history = new DemandSearchHistory();
            history.setUserId(loginUser.getId());
            history.setContent(searchContent);
            history.setType(9); //crm联系纪录的搜索记录type为9
            app.saveSearchHistory(history);
        } else {
            adapter.setKeyword(null);
        }
        HttpUtils.getWithParamsSecure("/crm/record/getRecordList", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                // The response holds the record array as a JSON string under "data" and the
                // overall count under "total".
                JSONObject jsonObject = JSON.parseObject(data);
                String recordStr = jsonObject.getString("data");
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<BusRecord>>() {
                }.getType();
                final List<BusRecord> parsed = gson.fromJson(recordStr, type);

                // Parsing runs in the callback. Changes to the list and views are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If parsing yields null, the list keeps its rows, but the title still
                        // shows the new total.
                        if (parsed != null) {
                            recordList.addAll(parsed);
                        }
                        titleView.setText("联系记录（" + total + "）");
                        adapter.setNewData(recordList);
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed first page just hides the overlay. A failed later page rolls
                        // pageNum back so a retry asks for the same page. For example, if page 3
                        // fails, pageNum returns to 2 and the next load-more requests page 3
                        // again.
                        if (pageNum == 1) {
                            //加载失败
                            loadingView.setVisibility(View.GONE);
                        } else {
                            pageNum -= 1;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onLoadMoreRequested() {
        // Example with total 40 and page size 18: after two pages the list holds 36 rows, so page
        // 3 is requested. Once it holds 40, 40 >= 40 ends load-more.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum += 1;
            loadRecords();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 reloads from page 1 with followuid cleared. Code 200 with data replaces only
        // the row at selectedPosition with the edited record.
        if (resultCode == 100) {
            pageNum = 1;
            params.put("followuid", null);
            recordList.clear();
            adapter.notifyDataSetChanged();
            loadRecords();
        } else if (resultCode == 200 && data != null) {
            //纪录修改
            String recordStr = data.getStringExtra("record");
            BusRecord record = new Gson().fromJson(recordStr, BusRecord.class);
            adapter.setData(selectedPosition, record);
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a launched screen makes taps work again.
        clickEnabled = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
