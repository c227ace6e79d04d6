/*
 * Shows a paged, filterable list of sales receipts loaded from "/erp/received/getReceivedList",
 * with the total count in the title and a summed amount. The filter widgets, the search button and
 * activity results each write into the shared params map, set pageNum back to 1 and call loadList.
 * Load-more raises pageNum instead. The queryId counter discards responses that belong to an
 * earlier first-page query. The clickable flag, reset in onResume, lets only one detail or add
 * screen open per resume.
 */
package com.example.dingtong.ui.work_bench.erp;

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
import com.example.dingtong.config.my_view.SaleScreen;
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.ui.work_bench.apply.AddReceivedActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.ReceivedAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpReceived;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.NumberFormatUtil;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.WatermarkHelper;

import date.DateUtil;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.IntSelectListener;
import listener.OnStateSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

public class ReceivedActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Adapter position of the last opened row, used when result 201 replaces that row in place.
     */
    private int clickedPosition;
    private BottomSheetDialog filterDialog;
    private ImageView backButton;
    private TextView searchButton;
    private EditText searchEdit;
    private InputMethodManager inputMethodManager;
    private ReceivedAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout loadingView;
    private String startTime;
    private String endTime;
    private String title;
    private String searchValue;
    /**
     * Query parameters sent with every list request. A filter stays set across pages and searches
     * until it is overwritten, and a null value is stored to clear a filter.
     */
    private Map<String, String> params;
    private TextView totalAmountView;
    private TextView titleView;
    /**
     * Rows gathered across all loaded pages. It is cleared on every first-page load and handed to
     * the adapter after each response.
     */
    private List<ErpReceived> receivedList;
    /**
     * One-based page to request. A value of 1 makes loadList reset the list and start a new query
     * generation.
     */
    private int pageNum;
    /**
     * Total row count reported by the server, replaced on every successful response.
     */
    private Long total;
    /**
     * Gate against double taps. The first tap on a row or the more button clears it, and onResume
     * sets it again.
     */
    private boolean clickable;
    private ImageView moreButton;
    private Myapplication app;
    /**
     * Generation number of the current list query, raised once for each first-page load.
     */
    private int queryId;



    private void loadList() {
        // A first-page load shows the loading overlay, stops touch focus on the search box,
        // empties the list and starts a new generation.
        if (pageNum == 1) {
            loadingView.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            receivedList.clear();
            adapter.notifyDataSetChanged();
            queryId++;
        }
        // Captured so the response can check whether a newer first-page query started while this
        // one was in flight.
        final int query = queryId;
        // Page number and search text are rewritten on each call so the request matches the
        // current state; pageSize stays at the value set in onCreate.
        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchValue", searchValue);
        // An empty search string gives the adapter a null keyword rather than an empty one.
        if (!StringUtils.isEmpty(searchValue)) {
            adapter.setKeyword(searchValue);
        } else {
            adapter.setKeyword(null);
        }
        HttpUtils.getWithParamsSecure("/erp/received/getReceivedList", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String responses) {
                super.myRespones(responses);
                // The response carries the rows as a JSON string under data, plus total and
                // totalAmount; Gson turns the rows into ErpReceived objects.
                final JSONObject object = JSON.parseObject(responses);
                String data = object.getString("data");
                total = object.getLong("total");
                Double totalAmount = object.getDouble("totalAmount");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpReceived>>() {
                }.getType();
                final List<ErpReceived> page = gson.fromJson(data, listType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, the user picks a new sort while page 2 loads: queryId goes
                        // from 3 to 4, the page-2 reply still holds 3 and is dropped, so its rows
                        // never join the new list.
                        if (query != queryId) {
                            return;
                        }
                        // A null page adds nothing, but the title count and amount are still
                        // refreshed.
                        if (page != null) {
                            receivedList.addAll(page);
                        }
                        titleView.setText(title + "（" + total + "）");
                        totalAmountView.setText("￥" + NumberFormatUtil.formatDouble(totalAmount));
                        // The same list object is passed each time, so the adapter shows every
                        // page loaded so far.
                        adapter.setNewData(receivedList);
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
                        // Only a first-page load shows the overlay, so only a first-page failure
                        // needs to hide it.
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
    }

    /**
     * Clearing focus first fires the focus listener, which hides the search button; the keyboard
     * is then closed through the window token.
     */
    private void hideKeyboard() {
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    private void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        SaleScreen saleScreen = findViewById(R.id.saleScreen);
        LinearLayout linearLayout = findViewById(R.id.ll_total);
        linearLayout.setVisibility(View.VISIBLE);
        totalAmountView = findViewById(R.id.tv_total_amount);

        // A new date range replaces both bounds and reloads from the first page.
        OnTimeSelectListener2 timeSelectListener = new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String startTime, String endTime) {
                ReceivedActivity.this.startTime = startTime;
                ReceivedActivity.this.endTime = endTime;
                pageNum = 1;
                params.put("startTime", ReceivedActivity.this.startTime);
                params.put("endTime", ReceivedActivity.this.endTime);
                loadList();
            }
        };

        timeScreen.setListener(timeSelectListener);

        IntSelectListener intSelectListener = new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The position is sent unchanged, so 0 to 3 match the four labels set below in
                // order.
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadList();
            }
        };
        sortScreen.setListener(intSelectListener);
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序", "金额降序", "金额升序"));

        OnStateSelectListener stateSelectListener = new OnStateSelectListener() {
            @Override
            public void onStateSelected(int position, int id) {
                // 第 0 项表示不按状态筛选
                if (position == 0) {
                    // Position 0 clears the state filter.
                    params.put("exstate", null);

                } else {
                    // Other positions are shifted down by one, so position 1 sends "0" and
                    // position 2 sends "1".
                    params.put("exstate", String.valueOf(position - 1));

                }
                pageNum = 1;
                loadList();
            }
        };
        stateScreen.setListener(stateSelectListener);

        IntSelectListener saleSelectListener = new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                if (position == 0) {
                    // Position 0 clears the ppid filter; other positions are sent unchanged, so
                    // position 3 sends "3".
                    params.put("ppid", null);

                } else {
                    params.put("ppid", String.valueOf(position));

                }
                pageNum = 1;
                loadList();
            }
        };
        saleScreen.setListener(saleSelectListener);


        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        loadingView = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(title);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("客户名称、收款/对账单号");
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rc_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReceivedAdapter(this);
        recyclerView.setAdapter(adapter);
        // Scrolling to the end calls onLoadMoreRequested for the next page.
        adapter.setOnLoadMoreListener(this, recyclerView);
        View nullView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(nullView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores further taps until onResume sets clickable again.
                if (!clickable) {
                    return;
                } else {
                    clickable = false;
                }
                clickedPosition = position;
                ErpReceived received = ReceivedActivity.this.adapter.getItem(position);
                Intent intent = new Intent(ReceivedActivity.this, ReceivedDetailActivity.class);
                // The row goes to the detail screen as JSON under "received", with request code
                // 200.
                intent.putExtra("received", new Gson().toJson(received));
                startActivityForResult(intent, 200);
            }
        });
        // First load, using the default date range set in onCreate.
        loadList();


        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The search button is shown only while the field has focus; losing focus also closes the
        // keyboard.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // 如果获得焦点
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }

            }

        });
        setupSearchWatcher();
        // Touching the list closes the keyboard; returning false lets the list still scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        // When the keyboard closes by other means, height 0 drops the search focus so the search
        // button hides as well.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // 软键盘收起时清除搜索框焦点
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });

    }

    /**
     * Only stores the trimmed text; no request is sent until the search button is tapped.
     */
    private void setupSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString().trim();
                ReceivedActivity.this.searchValue = search;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 200：重新加载列表；201：更新被点击的那一条
        if (resultCode == 200) {
            receivedList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadList();
        } else if (resultCode == 201) {
            ErpReceived received = new Gson().fromJson(data.getStringExtra("received"), ErpReceived.class);
            adapter.setData(clickedPosition, received);
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_screen:
                filterDialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            // Search reloads from page 1 with the text stored by the watcher.
            case R.id.tv_search:
                pageNum = 1;
                receivedList.clear();
                adapter.notifyDataSetChanged();
                loadList();
                break;
            case R.id.more:
                // Shares the clickable gate with row taps, so only one screen opens per resume.
                if (!clickable) {
                    return;
                } else {
                    clickable = false;
                }
                Intent intent1 = new Intent(ReceivedActivity.this, AddReceivedActivity.class);
                startActivityForResult(intent1, 200);
                break;
            // Touch focus is turned on only when the field is tapped; each first-page load turns
            // it off again.
            case R.id.et_content:
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_delivery);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();
        receivedList = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Fixed page size, sent as a string like every other parameter.
        params.put("pageSize", "18");
        // The default range runs from DateUtil.getDate(0) to the current date.
        startTime = DateUtil.formatDate(DateUtil.getDate(0));
        endTime = DateUtil.getCurrentDate();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        title = "销售收款";
        // Runs last because it starts the first load, which needs params, receivedList and pageNum
        // set.
        initView();

    }

    @Override
    public void onLoadMoreRequested() {
        // For example, total 40 and page size 18: after two pages 36 < 40, so page 3 is requested;
        // after it 40 >= 40 ends load-more.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum++;
            loadList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables row taps and the more button when coming back from a screen opened by this
        // one.
        clickable = true;
    }
}
