/*
 * Shows a paged, filterable list of purchase orders fetched from the server at
 * /erp/puorder/getPuOrderList. Every filter widget, the search box and paging write into one
 * shared params map, reset pageNum to 1 when needed, and call loadData, which posts the request
 * and applies the reply on the UI thread. A sequence counter drops replies to requests that a
 * newer one has replaced. Tapping a row opens the detail screen. Its result either reloads the
 * whole list or replaces the tapped row in place.
 */
package com.example.dingtong.ui.work_bench.erp;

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
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.ui.work_bench.apply.PuOrderActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.PuOrderAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpPuorder;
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

public class PuOrderListActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public List<ErpPuorder> puOrders;
    public PuOrderAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * One-based page index. Page 1 means a fresh query that empties the list first, and every
     * filter change resets it to 1.
     */
    public int pageNum;
    /**
     * Updated on every keystroke but only sent to the server when loadData next runs.
     */
    public String searchValue;
    public String startTime, endTime;
    /**
     * Adapter index of the row opened in the detail screen, so a returned update replaces that
     * row.
     */
    public int clickedPosition;
    public String pageTitle;

    public ImageView backIcon;
    public TextView titleView, searchButton, totalAmountView;
    public EditText searchInput;
    public InputMethodManager inputMethodManager;
    public BottomSheetDialog sheetDialog;
    /**
     * Set true in onResume and false when another screen is launched, so a double tap cannot open
     * two screens.
     */
    public boolean resumed;
    /**
     * A single map shared by every filter listener, so filters stack. Each listener overwrites
     * only its own keys and leaves the others as they were.
     */
    public Map<String, String> params;
    public Myapplication app;
    public FrameLayout loadLayout;
    /**
     * Record count reported by the server, compared against the loaded row count to decide when
     * paging ends.
     */
    public Long total;
    public ImageView moreButton;
    /**
     * Incremented by each loadData call. A reply is applied only if no newer request has started
     * since.
     */
    private int requestSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pu_wareing_list);
        WatermarkHelper.getInstance().addWatermark(this);

        app = (Myapplication) getApplication();
        app.loadLoginUser();

        puOrders = new ArrayList<>();
        pageNum = 1;

        params = new HashMap<>();
        // Fixed page size. onLoadMoreRequested's paging relies on it.
        params.put("pageSize", "18");

        // The default window comes from DateUtil, from zero days back through today, and is sent
        // with the first request.
        startTime = DateUtil.formatDate(DateUtil.getDateBeforeDays(0));
        endTime = DateUtil.getToday();
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        pageTitle = "采购订单";
        initView();
    }

    public final void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);

        UserCompanyScreen saleScreen = findViewById(R.id.saleScreen);
        TypeScreen orderType = findViewById(R.id.orderType);
        orderType.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 is the "all" entry, so the key is kept with a null value rather than
                // removed, which HashMap permits.
                if (position == 0) {
                    // 全部
                    params.put("typeid", null);
                } else {
                    params.put("typeid", String.valueOf(position));
                }
                pageNum = 1;
                loadData();
            }
        });

        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String st, String et) {
                startTime = st;
                endTime = et;
                pageNum = 1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loadData();
            }
        });

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadData();
            }
        });
        // The picked index, 0 to 3, is sent directly as "sort", so this order must match what the
        // server expects.
        List<String> sortList = Arrays.asList("时间降序 （默认）", "时间升序", "金额降序", "金额升序");
        sortScreen.setDataList(sortList);

        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int exa, int imp) {
                // Index 0 means "all" for both lists. Other choices are shifted down by one, so
                // for example "已入库" at index 2 of impList is sent as "1".
                if (exa == 0) {
                    params.put("exastate", null);
                } else {
                    params.put("exastate", String.valueOf(exa - 1));
                }

                if (imp == 0) {
                    params.put("impstate", null);
                } else {
                    params.put("impstate", String.valueOf(imp - 1));
                }

                pageNum = 1;
                loadData();
            }
        });

        List<String> impList = Arrays.asList("全部", "未入库", "已入库", "部分入库");
        stateScreen.setImpList(impList);

        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                if (position == 0) {
                    params.put("puid", null);
                } else {
                    params.put("puid", String.valueOf(position));
                }

                pageNum = 1;
                loadData();
            }
        });

        LinearLayout totalView = findViewById(R.id.ll_total);
        totalView.setVisibility(View.VISIBLE);
        totalAmountView = findViewById(R.id.tv_total_amount);
        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);

        loadLayout = findViewById(R.id.fl_view_load);

        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(pageTitle);

        searchInput = findViewById(R.id.et_content);
        searchInput.setOnClickListener(this);
        searchInput.setHint("供应商名称、流水号、物料名称");

        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new PuOrderAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);

        View nullView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(nullView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps until onResume has run again after the previous launch.
                if (!resumed) {
                    return;
                }
                resumed = false;
                clickedPosition = position;
                ErpPuorder item = PuOrderListActivity.this.adapter.getItem(position);

                Intent intent = new Intent(PuOrderListActivity.this, PuOrderDetailActivity.class);
                // The row travels as JSON under "puorder". The detail screen can return an edited
                // copy under the same key with result 201.
                intent.putExtra("puorder", new Gson().toJson(item));
                startActivityForResult(intent, 200);
            }
        });

        // The first load runs only after the adapter, empty view and load overlay exist, because
        // loadData touches all three.
        loadData();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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

        addSearchWatcher();

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        // A soft input height of 0 means the keyboard closed. Clearing focus then also hides the
        // search button through the focus listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int i) {
                if (i == 0) {
                    // 隐藏键盘
                    hideKeyboard();
                }
            }
        });
    }

    // 监听输入框
    public void addSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed text only. No request goes out until search is tapped or
                // another trigger calls loadData.
                searchValue = s.toString().trim();
            }
        });
    }

    // 加载数据
    public final void loadData() {
        // For a fresh query, this shows the overlay, makes the search box unfocusable by touch so
        // it loses focus, and empties the list before the reply arrives.
        if (pageNum == 1) {
            // 显示加载提示
            loadLayout.setVisibility(View.VISIBLE);
            searchInput.setFocusableInTouchMode(false);
            searchInput.clearFocus();
            puOrders.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        // May be null if nothing was ever typed.
        params.put("searchValue", searchValue);

        // Keeps the adapter's keyword in step with the query just sent, using null when the box is
        // blank.
        if (!StringUtils.isEmpty(searchValue)) {
            adapter.setKeyword(searchValue);
        } else {
            adapter.setKeyword(null);
        }

        // Captured per request so each callback can tell whether it is still the latest one.
        final int seq = ++requestSeq;
        HttpUtils.getWithParamsSecure("/erp/puorder/getPuOrderList", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply to a request that a newer one replaced, such as after two quick
                        // filter changes, is discarded here.
                        if (seq != requestSeq) {
                            return;
                        }
                        // On page 1 the overlay is simply hidden. For later pages pageNum steps
                        // back, so the next load-more asks for the same page again.
                        if (pageNum == 1) {
                            loadLayout.setVisibility(View.GONE);
                        } else {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String res) {
                super.myRespones(res);
                // The envelope is parsed with fastjson and the list with Gson, both on the
                // callback's thread before switching to the UI thread.
                JSONObject resJson = JSON.parseObject(res);
                String data = resJson.getString("data");
                final Long resTotal = resJson.getLong("total");
                Double totalAmount = resJson.getDouble("totalAmount");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpPuorder>>() {}.getType();
                List<ErpPuorder> ws = gson.fromJson(data, listType);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) {
                            return;
                        }
                        total = resTotal;
                        // A null or empty page leaves existing rows untouched, but the title and
                        // total amount are still refreshed.
                        if (ws != null && ws.size() > 0) {
                            puOrders.addAll(ws);
                        }
                        titleView.setText(pageTitle + "（" + total + "）");
                        totalAmountView.setText("￥" + NumberFormatUtil.formatDouble(totalAmount));
                        // The same backing list is handed over each time, so it holds all pages
                        // loaded so far.
                        adapter.setNewData(puOrders);
                        if (pageNum == 1) {
                            loadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.et_content:
                // Undoes the focus lock from loadData so the user can type again.
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                showKeyboard();
                break;

            case R.id.tv_search:
                // Starts the search from page 1 with the current searchValue and all active
                // filters.
                pageNum = 1;
                puOrders.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;

            case R.id.more:
                if (!resumed) {
                    return;
                }
                resumed = false;
                // Opens the order entry screen with request code 200. A result code of 200 from it
                // triggers a full reload.
                Intent intent3 = new Intent(PuOrderListActivity.this, PuOrderActivity.class);
                startActivityForResult(intent3, 200);
                break;

            case R.id.ll_screen:
                sheetDialog.show();
                break;
        }
    }

    // 隐藏键盘
    public void hideKeyboard() {
        searchInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    // 显示键盘
    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchInput, 0);
    }

    @Override
    public void onLoadMoreRequested() {
        // With a total of 40 and pages of 18, the first two pages give 18 and 36 rows. The third
        // brings the list to 40, so the next request ends paging.
        if (adapter.getData().size() >= total) {
            // 所有数据加载完成
            adapter.loadMoreEnd(false);
        } else {
            // 加载下一页数据
            pageNum++;
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked, not the request code, since both launches use 200. A result
        // of 200 means the list changed and must be rebuilt from page 1.
        if (resultCode == 200) {
            // 重新加载
            puOrders.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadData();
        } else if (resultCode == 201) {
            // 有更新数据
            String json = data.getStringExtra("puorder");
            ErpPuorder newItem = new Gson().fromJson(json, ErpPuorder.class);
            adapter.setData(clickedPosition, newItem);
            adapter.notifyItemChanged(clickedPosition);
        }
    }
}
