/*
 * Shows a paged, filterable list of ErpCusorderlist rows from the "/erp/cusorderlist/getIMCussr"
 * endpoint, along with a count in the title and a total amount, and opens CussrDetailActivity for
 * a tapped row. The four screen widgets and the search box only write into the shared params map
 * or the keyword and date fields, reset pageNum to 1 and call loadData. loadData sends every
 * current filter with each request. A page-1 load bumps loadGeneration and empties the list, so
 * replies meant for an earlier filter set are dropped when they arrive. Scrolling to the end
 * fetches further pages until the row count reaches the server total, and results from the detail
 * screen either reload everything or replace the tapped row.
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
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.ui.work_bench.erp.adapter.CussrAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpCusorderlist;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.IntSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

public class CussrActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private EditText searchEdit;
    private ImageView backIcon;
    private InputMethodManager inputMethodManager;
    private TextView searchButton;
    /**
     * keyword is written only by the text watcher, so each request uses whatever trimmed text is
     * in the box when loadData runs, even for a load-more page.
     */
    private String keyword, pageTitle, endTime, startTime;
    private RecyclerView recyclerView;
    private CussrAdapter adapter;
    private List<ErpCusorderlist> orders;
    /**
     * pageNum is the next page to request, starting at 1; position keeps the adapter index of the
     * last row opened, reused when the detail screen returns code 201.
     */
    private int pageNum, position;
    private Myapplication app;
    /**
     * params persists across requests: each filter overwrites only its own key, so earlier choices
     * for the other filters stay in force until changed.
     */
    private Map<String, String> params;
    /**
     * Holds the total row count from the latest accepted reply; onLoadMoreRequested compares the
     * loaded row count against it.
     */
    private Long total;
    private TextView titleView;
    private TextView totalAmountView;
    private FrameLayout loadingView;
    /**
     * Set true in onResume and cleared on an item click, so a second tap before the detail screen
     * comes back is ignored.
     */
    private boolean pageResumed;
    /**
     * Incremented on every page-1 load; each request captures the value, and its callbacks do
     * nothing once it has changed.
     */
    private int loadGeneration;
    private TimeScreen timeScreen;
    private SortScreen sortScreen;
    private SaleScreen saleScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(CussrActivity.this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_cussr);
        WatermarkHelper.getInstance().addWatermark(CussrActivity.this);

        app = (Myapplication) getApplication();
        // The login user is loaded before initView, which issues the first request.
        app.loadLoginUser();

        orders = new ArrayList<>();
        pageNum = 1;

        params = new HashMap<>();
        // The page size is fixed at 18, so a total of 40 arrives as pages of 18, 18 and 4 rows.
        params.put("pageSize", "18");

        pageTitle = "销售统计";

        // The initial range starts from DateUtil's offset of 0 and ends at the current date;
        // timeScreen replaces both values.
        startTime = DateUtil.formatDate(DateUtil.getDateOffset(0));
        endTime = DateUtil.getCurrentDate();

        initView();
    }

    private void initView() {
        timeScreen = findViewById(R.id.timeScreen);
        sortScreen = findViewById(R.id.sortScreen);
        saleScreen = findViewById(R.id.saleScreen);

        TypeScreen typeScreen = findViewById(R.id.typeScreen);
        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int type) {
                // Type 0 maps the key to null rather than removing it, so the key stays in the map
                // with a null value.
                if (type == 0) {
                    params.put("custtypeid", null);
                } else {
                    params.put("custtypeid", String.valueOf(type));
                }
                pageNum = 1;
                loadData();
            }
        });

        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect(String st, String et) {
                startTime = st;
                endTime = et;

                pageNum = 1;
                loadData();
            }
        });

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int type) {
                params.put("sort", String.valueOf(type));

                pageNum = 1;
                loadData();
            }
        });

        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int type) {
                if (type == 0) {
                    params.put("bidderid", null);
                } else {
                    params.put("bidderid", String.valueOf(type));
                }

                pageNum = 1;
                loadData();
            }
        });

        totalAmountView = findViewById(R.id.tv_total_amount);
        loadingView = findViewById(R.id.fl_view_load);

        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(pageTitle);

        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);

        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CussrAdapter(this);
        recyclerView.setAdapter(adapter);
        // Load-more events from this recycler view are delivered to onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);

        View view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(view);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // Blocks repeated taps: only the first tap after onResume opens a detail screen.
                if (!pageResumed) {
                    return;
                }
                pageResumed = false;
                position = pos;
                ErpCusorderlist order = CussrActivity.this.adapter.getItem(pos);

                Intent intent = new Intent(CussrActivity.this, CussrDetailActivity.class);
                // The row goes over as Gson JSON together with the current date range;
                // onActivityResult checks only resultCode, not the request code 200.
                intent.putExtra("cusorderlist", new Gson().toJson(order));
                intent.putExtra("startDate", startTime);
                intent.putExtra("endDate", endTime);
                startActivityForResult(intent, 200);
            }
        });

        // The first load runs before the focus and keyboard listeners are attached, and it leaves
        // the search box non-focusable in touch mode until it is tapped.
        loadData();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search button is visible only while the box has focus; losing focus hides
                // both the button and the keyboard.
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });

        bindSearchWatcher();

        // Returning false passes the touch on, so scrolling and item clicks still work while the
        // keyboard is dismissed.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the soft keyboard has closed; clearing focus then also hides
                // the search button.
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // The search restarts from page one; loadData repeats the clearing on its own because
            // pageNum is 1.
            case R.id.tv_search:
                pageNum = 1;
                orders.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;

            case R.id.et_content:
                // Focusability is re-enabled here because every first-page load turns it off.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
        }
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
                // The trimmed text is stored on every edit, but no request is sent until search, a
                // filter change or load-more.
                String word = s.toString().trim();
                keyword = word;
            }
        });
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    public void hideKeyboard() {
        // Focus is cleared first so the focus listener hides the search button; the window token
        // of the decor view hides the keyboard no matter which view holds focus.
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageResumed = true;
    }

    private void loadData() {
        // Only a first-page load starts a new generation, shows the loading overlay, disables
        // search focus and empties the list; later pages append.
        if (pageNum == 1) {
            loadGeneration++;
            loadingView.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();

            orders.clear();
            adapter.notifyDataSetChanged();
        }

        // Both values are captured because pageNum and loadGeneration can change before the reply
        // arrives, for example when a new filter is picked while page 2 is pending.
        final int generation = loadGeneration;
        final int requestPage = pageNum;
        // Every filter is rewritten on each call, so the map always carries the latest page,
        // keyword and date range.
        params.put("pageNum", String.valueOf(pageNum));
        params.put("fullname", keyword);
        params.put("total", "false");
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        // Every hyphen becomes a dot, so "a-b-c" is shown as "a.b.c".
        adapter.setStartDate(startTime.replace("-","."));
        adapter.setEndDate(endTime.replace("-","."));
        // An empty keyword is passed to the adapter as null.
        if(!StringUtils.isEmpty(keyword)){
            adapter.setKeyword(keyword);
        }else{
            adapter.setKeyword(null);
        }

        HttpUtils.getWithParamsSecure("/erp/cusorderlist/getIMCussr", params, CussrActivity.this,
                new ResponseCallback(CussrActivity.this) {
                    @Override
                    public void myRespones(String object) {
                        super.myRespones(object);

                        // The reply holds a totalRow summary object, a data array of page rows and
                        // a total count; parsing happens in the callback before switching to the
                        // UI thread.
                        JSONObject jsonObject = JSON.parseObject(object);
                        String totalRowData = jsonObject.getString("totalRow");
                        String listData = jsonObject.getString("data");
                        final Long pageTotal = jsonObject.getLong("total");

                        ErpCusorderlist insights = new Gson().fromJson(totalRowData, ErpCusorderlist.class);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ErpCusorderlist>>() {
                        }.getType();
                        final List<ErpCusorderlist> pageRows = gson.fromJson(listData, type);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Suppose request A for page 1 is pending with generation 3 and
                                // the user picks a new sort: loadGeneration becomes 4, so A's
                                // reply sees 3 != 4 and is discarded.
                                if (generation != loadGeneration) {
                                    return;
                                }
                                // The server total replaces the stored total on every accepted
                                // page, not only on the first page.
                                total = pageTotal;
                                if (pageRows != null) {
                                    orders.addAll((Collection<? extends ErpCusorderlist>) pageRows);
                                }
                                // The title shows the page title followed by the server total in
                                // full-width parentheses.
                                titleView.setText(pageTitle + "（" + total + "）");
                                totalAmountView.setText(insights.getOrderAmount());
                                // setNewData runs only when rows exist; with none, the list stays
                                // as cleared at the start of the load and shows the empty view.
                                if (orders.size() > 0) {
                                    adapter.setNewData(orders);
                                }

                                // The page this request was made for decides whether the
                                // loading view is hidden.
                                if (requestPage == 1) {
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
                                if (generation != loadGeneration) {
                                    return;
                                }
                                // When the first page fails, the overlay is hidden. When a later
                                // page fails, pageNum steps back, so if page 3 fails pageNum
                                // becomes 2 and the next load-more asks for page 3 again.
                                if (requestPage == 1) {
                                    loadingView.setVisibility(View.GONE);
                                } else {
                                    pageNum = requestPage - 1;
                                    adapter.loadMoreFail();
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 reloads from page 1 with the current filters, and code 201 updates a single row
        // in place.
        if (resultCode == 200) {
            orders.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadData();
        } else if (resultCode == 201) {
            // The updated order arrives as JSON in the "cusorder" extra and replaces the row at
            // position without a reload.
            String orderString = data.getStringExtra("cusorder");
            ErpCusorderlist order = new Gson().fromJson(orderString, ErpCusorderlist.class);
            adapter.setData(position, order);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // With a total of 40, the list has 36 rows after two pages, so page 3 is requested; with
        // 40 rows, loadMoreEnd stops further requests.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum++;
            loadData();
        }
    }
}
