/*
 * Shows a paged, filterable list of sales orders fetched from "/erp/cusorder/getCusOrderList",
 * with a total count in the title and a total amount bar. onCreate seeds the shared request map
 * (page size, date range, optional "expect" flag) and then initView wires five filter widgets, the
 * search box and the list. Every filter or search change writes into that same params map, resets
 * pageNum to 1 and calls loadData, which clears the list and posts results back on the UI thread.
 * Load-more requests the next page until the adapter holds totalCount rows. Tapping a row or the
 * add button opens another screen for a result, and onActivityResult either reloads everything or
 * replaces the tapped row.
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
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.ui.work_bench.apply.CusOrderActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.CusOrderAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpCusorder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.NumberFormatUtil;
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
import listener.OnStateSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

/**
 * 销售订单
 */
public class CusOrderListActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    public Myapplication myApplication;
    public TextView titleView, searchButton, totalAmountView;
    public ImageView backButton, moreButton;
    public FrameLayout loadingLayout;
    public BottomSheetDialog screenDialog;
    public EditText searchEditText;
    public RecyclerView recyclerView;
    public CusOrderAdapter orderAdapter;
    public List<ErpCusorder> orderList;
    public InputMethodManager inputMethodManager;

    /**
     * Total number of matching orders reported by the server. It is null until the first response
     * arrives, and onLoadMoreRequested compares the adapter size against it.
     */
    public Long totalCount;
    /**
     * One request map shared by every filter, the search box and paging; each listener overwrites
     * only its own keys, so earlier filter choices stay in effect.
     */
    public Map<String, String> params;
    /**
     * One-based page index sent as "pageNum". It is reset to 1 for any new query and rolled back
     * by one when a load-more request fails.
     */
    public int pageNum;

    public String startTime, endTime, title;
    public int entryType;
    /**
     * Latest trimmed search text, kept by the text watcher but only sent when loadData next runs.
     * It may be null before anything is typed.
     */
    public String searchContent;
    /**
     * Guards against opening two screens from fast repeated taps: cleared before each
     * startActivityForResult and set again in onResume.
     */
    public boolean canNavigate;
    /**
     * Adapter position of the row last opened, used by result code 201 to replace that row in
     * place.
     */
    public int clickedPosition;
    /**
     * Counts loadData calls so callbacks can tell whether a newer request has been started since
     * theirs.
     */
    private int requestGeneration;


    /**
     * Wires the filter widgets, search box and list, then starts the first load. It must run after
     * onCreate has created params, orderList and pageNum, because the first loadData call reads
     * all three.
     */
    public final void initView() {
        //筛选的条件
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        SaleScreen saleScreen = findViewById(R.id.saleScreen);
        TypeScreen typeScreen = findViewById(R.id.orderType);

        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                // Index 0 clears the type filter by mapping "typeid" to null; any other index is
                // sent as-is, for example index 3 becomes "3".
                if (index == 0) {
                    params.put("typeid", null);
                } else {
                    params.put("typeid", String.valueOf(index));
                }
                pageNum = 1;
                loadData();
            }
        });

        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect(String startTime, String endTime) {
                CusOrderListActivity.this.startTime = startTime;
                CusOrderListActivity.this.endTime = endTime;
                pageNum = 1;
                // The new range replaces the default one set in onCreate, and it is also kept in
                // the startTime and endTime fields.
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loadData();
            }
        });

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                // The index follows the labels set just below: 0 is time descending, 1 time
                // ascending, 2 amount descending, 3 amount ascending.
                params.put("sort", String.valueOf(index));
                pageNum = 1;
                loadData();
            }
        });
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序", "金额降序", "金额升序"));
        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int exIndex, int impIndex) {
                // Both lists start with "全部", so index 0 removes that filter and every other index
                // is shifted down by one. For example, "未提交" at index 1 is sent as "0", and
                // "已生成出库" at index 2 is sent as impstate "1".
                if (exIndex == 0) {
                    params.put("exastate", null);
                } else {
                    params.put("exastate", String.valueOf(exIndex - 1));
                }
                if (impIndex == 0) {
                    params.put("impstate", null);
                } else {
                    params.put("impstate", String.valueOf(impIndex - 1));
                }
                pageNum = 1;
                loadData();
            }
        });
        stateScreen.setExList(Arrays.asList("全部", "未提交", "审核中", "已审核", "审核失败", "已制单", "生成工程"));
        stateScreen.setImpList(Arrays.asList("全部", "未生成出库", "已生成出库"));

        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                // Same scheme as the type filter: 0 clears "salesmanid", otherwise the selected
                // index itself is sent.
                if (index == 0) {
                    params.put("salesmanid", null);
                } else {
                    params.put("salesmanid", String.valueOf(index));
                }
                pageNum = 1;
                loadData();
            }
        });
        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_total)).setVisibility(View.VISIBLE);
        totalAmountView = findViewById(R.id.tv_total_amount);
        loadingLayout = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);

        titleView.setText(title);
        searchEditText = findViewById(R.id.et_content);
        searchEditText.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new CusOrderAdapter(this);
        recyclerView.setAdapter(orderAdapter);
        // Scrolling to the end of the list calls onLoadMoreRequested on this activity.
        orderAdapter.setOnLoadMoreListener(this, recyclerView);
        View view = View.inflate(this, R.layout.null_view, null);

        orderAdapter.setEmptyView(view);
        //设置子项点击事件
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps while another screen is already being opened. The details screen
                // receives the order as JSON, and its result is handled in onActivityResult under
                // request code 200.
                if (!canNavigate) return;
                canNavigate = false;
                clickedPosition = position;
                ErpCusorder cusOrder = orderAdapter.getItem(position);
                //跳转到订单详细页面
                Intent intent = new Intent(CusOrderListActivity.this, CusOrderDetailActivity.class);
                intent.putExtra("cusOrder", new Gson().toJson(cusOrder));
                startActivityForResult(intent, 200);
            }
        });

        loadData();
        //动态改变是否显示搜索按钮
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search button is shown only while the box has focus. Losing focus also hides the
        // keyboard, so clearing focus anywhere hides both.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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

        //设置文本输入监听
        addSearchTextWatcher();

        //触摸列表时收起键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            // Returning false lets the list still scroll and handle item clicks after the keyboard
            // is dismissed.
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        KeyboardUtils.registerSoftInputChangedListener(CusOrderListActivity.this,
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int keyboardHeight) {
                        // A height of 0 means the soft keyboard has closed, for example via the
                        // system back key. Clearing focus then also hides the search button
                        // through the focus listener.
                        if (keyboardHeight == 0) {
                            hideKeyboard();
                        }
                    }
                });

    }

    //设置搜索的监听
    public void addSearchTextWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            //记录搜索内容
            @Override
            public void afterTextChanged(Editable arg0) {
                // Only stores the text; the search is not run until the search button is pressed
                // or another filter triggers loadData.
                searchContent = arg0.toString().trim();
            }
        });
    }

    public void showKeyboard() {
        //弹出键盘
        inputMethodManager.showSoftInput(searchEditText, 0);
    }


    /**
     * Clearing focus first makes the focus listener hide the search button as well as the
     * keyboard.
     */
    public void hideKeyboard() {
        //失去焦点
        searchEditText.clearFocus();
        //隐藏键盘
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Sends the current params for page pageNum and merges the response into orderList. On page 1
     * it shows the loading overlay and empties the list first; later pages append. Only the most
     * recent call may change the screen, so a filter changed mid-request drops the older response.
     */
    public final void loadData() {
        if (pageNum == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            //取消搜索框的焦点
            searchEditText.setFocusableInTouchMode(false);
            searchEditText.clearFocus();
            orderList.clear();
            orderAdapter.notifyDataSetChanged();
        }

        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchContent", searchContent);
        if (!StringUtils.isEmpty(searchContent)) {
            // The adapter receives the keyword whenever it is non-empty; otherwise null is passed.
            orderAdapter.setKeyword(searchContent);
        } else {
            orderAdapter.setKeyword(null);
        }

        // Each call gets a new number; both callbacks compare it on the UI thread and return early
        // if a later loadData has run meanwhile.
        final int generation = ++requestGeneration;
        HttpUtils.request("/erp/cusorder/getCusOrderList", params,
                CusOrderListActivity.this, new ResponseCallback(CusOrderListActivity.this) {
                    @Override
                    public void error() {
                        super.error();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (generation != requestGeneration) return;
                                if (pageNum == 1) {
                                    loadingLayout.setVisibility(View.GONE);
                                } else {
                                    // Steps the page back so the adapter's retry asks for the same
                                    // page again, for example page 3 fails, then pageNum returns
                                    // to 2 and the next load-more requests 3 again.
                                    pageNum -= 1;
                                    orderAdapter.loadMoreFail();
                                }
                            }
                        });
                    }

                    @Override
                    public void myRespones(String respones) {
                        super.myRespones(respones);
                        //1、解析返回的数据
                        JSONObject jsonObject = JSON.parseObject(respones);
                        // The response is read as an object whose "data" holds the order array,
                        // with "total" and "totalAmount" beside it. The JSON is parsed before
                        // switching to the UI thread, and only the screen update is posted.
                        String result = jsonObject.getString("data");
                        final Long total = jsonObject.getLong("total");
                        Double totalAmount = jsonObject.getDouble("totalAmount");
                        //2、将数据转换为列表并追加
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<ErpCusorder>>() {
                        }.getType();

                        final List<ErpCusorder> newRows = gson.fromJson(result, listType);
                        //3、更新界面
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (generation != requestGeneration) return;
                                // A missing "data" array parses to null and is skipped, so the
                                // list just keeps its current rows.
                                if (newRows != null) {
                                    orderList.addAll(newRows);
                                }
                                totalCount = total;
                                // For example a total of 40 shows as "销售订单（40）".
                                titleView.setText(title + "（" + totalCount + "）");
                                if (totalAmount != null) {
                                    totalAmountView.setText("￥" + NumberFormatUtil.formatDouble(totalAmount));
                                }
                                // Hands the adapter the same accumulated list after every page, so
                                // the adapter always shows all rows loaded so far.
                                orderAdapter.setNewData(orderList);
                                if (pageNum == 1) {
                                    loadingLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 reloads from page 1 with the current filters. Code 201 instead carries
        // the changed order as JSON under "cusorder" and updates only the row at clickedPosition.
        if (resultCode == 200) { //刷新订单列表
            orderList.clear();
            orderAdapter.notifyDataSetChanged();
            pageNum = 1;
            loadData();
        } else if (resultCode == 201) {
            String cusOrderJson = data.getStringExtra("cusorder");
            // 使用Gson将 JSON 转换为 ErpCusOrder 对象
            Gson gson = new Gson();
            ErpCusorder newItem = gson.fromJson(cusOrderJson, ErpCusorder.class);
            orderAdapter.setData(clickedPosition, newItem);
            orderAdapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.et_content: { //获取焦点，并获取焦点后弹出软键盘
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                showKeyboard();
                break;
            }
            case R.id.more: { //添加订单
                // Same double-tap guard as the row click; the add screen's result code 200 makes
                // onActivityResult reload the list.
                if (!canNavigate) return;
                canNavigate = false;
                startActivityForResult(new Intent(CusOrderListActivity.this, CusOrderActivity.class), 200);
                break;
            }
            case R.id.tv_search: { //搜索
                // A search always starts again from page 1, using whatever searchContent the text
                // watcher last stored.
                pageNum = 1;
                orderList.clear();
                orderAdapter.notifyDataSetChanged();
                loadData();
                break;
            }
            case R.id.ll_screen: {
                screenDialog.show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is styled before the layout is set.
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_offer_list);
        WatermarkHelper.getInstance().addWatermark(this);
        //获取登录信息
        myApplication = (Myapplication) getApplication();
        myApplication.loadLoginUser();

        orderList = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Each page holds 18 rows. The date range defaults to the values from DateUtil and stays
        // in effect until the time filter changes it.
        params.put("pageSize", "18");
        startTime = DateUtil.format(DateUtil.offsetDate(0));
        endTime = DateUtil.currentDate();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        title = "销售订单";
        // Entry type 1 adds the fixed "expect"="1" condition to every request made by this screen.
        entryType = getIntent().getIntExtra("type", 0);
        if (entryType == 1) {
            params.put("expect", "1");
        }
        // initView runs last because it triggers the first load, which reads the params, pageNum
        // and orderList set above.
        initView();
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops paging once all rows are loaded. For example, with a total of 40, pages 1 and 2
        // give 36 rows, so page 3 is requested, and at 40 rows loadMoreEnd is called.
        if (orderAdapter.getData().size() >= totalCount) {
            orderAdapter.loadMoreEnd(false);
        } else {
            pageNum += 1;
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables row taps and the add button after returning from any screen, including when
        // that screen returned no result.
        canNavigate = true;
    }
}
