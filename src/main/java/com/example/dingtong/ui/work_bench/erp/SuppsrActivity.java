/*
 * Shows a paged, filterable list of purchase order rows loaded from the
 * "/erp/puorderlist/getIMSupsr" endpoint, along with a total amount and a row count. The screen,
 * sort, type and bidder filters, the search box and the load-more callback all write into one
 * shared params map plus the pageNum, keyword and date fields, then call loadOrders. Page 1 clears
 * the list and later pages append to it. A sequence counter drops responses that arrive after a
 * newer request has started. Tapping a row opens a detail screen for a result, and the returned
 * code either reloads everything or replaces that one row.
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
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.ui.work_bench.erp.adapter.SupsrAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpPuorderlist;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.IntSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

public class SuppsrActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Set true in onResume and cleared by a row tap, so a second tap cannot open another detail
     * screen until this activity resumes again.
     */
    public boolean resumed;
    /**
     * One-based page index; value 1 means a fresh load that clears the list and shows the loading
     * overlay.
     */
    public int pageNum;
    /**
     * Updated on every text change but only sent to the server when the next load runs.
     */
    public String keyword;
    /**
     * Adapter position of the row last opened, reused when the detail screen returns code 201.
     */
    public int clickedPosition;
    public Myapplication app;
    public String startDate;
    public String endDate;
    /**
     * Shared request parameters that persist between loads, so each filter keeps its last value
     * until changed; pageSize stays fixed at 18.
     */
    public Map<String, String> params;
    public String pageTitle;
    public TextView titleView;
    public TextView totalAmountView;
    public FrameLayout loadingLayout;
    public EditText searchEdit;
    public ImageView backImage;
    public TextView searchButton;
    public TimeScreen timeScreen;
    public SortScreen sortScreen;
    public UserCompanyScreen saleScreen;
    public RecyclerView recyclerView;
    public SupsrAdapter adapter;
    public List<ErpPuorderlist> orders;
    /**
     * Null until the first successful response sets it from the "total" field.
     */
    public Long totalCount;
    /**
     * Incremented by each loadOrders call; callbacks compare it with the value they captured.
     */
    private int requestSeq;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_supsr);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();
        orders = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        params.put("pageSize", "18");
        pageTitle = "采购统计";
        startDate = DateUtil.formatDate(DateUtil.getDate(0));
        endDate = DateUtil.getCurrentDate();
        // initView ends by starting the first load, so params, orders and the dates must be set
        // before it.
        initView();
    }

    public void addSearchWatcher () {
        searchEdit.addTextChangedListener(new TextWatcher() {
            //当文本内容将要改变时调用该方法
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // 当文本内容发生改变时调用该方法
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // 当文本内容改变完毕后调用该方法
            @Override
            public void afterTextChanged(Editable edt) {
                // Only stores the text; a request is made when the search button is tapped or
                // another filter changes.
                keyword = edt.toString().trim();
            }
        });
    }

    public final void loadOrders  () {
        // For example, two quick filter changes produce seq 1 and 2, and a late response for seq 1
        // is then ignored in its UI runnable.
        final int seq = ++requestSeq;
        if (pageNum == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Search box is made non-focusable in touch mode while reloading; tapping it in
            // onClick makes it focusable again.
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            orders.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        // Null when nothing has been typed yet.
        params.put("fullname", keyword);
        params.put("total", "false");
        params.put("startTime", startDate);
        params.put("endTime", endDate);
        // Adapter receives the dates with hyphens turned into dots, for display.
        adapter.setStartTime(startDate.replace("-", "."));
        adapter.setEndTime(endDate.replace("-", "."));
        // A blank or empty keyword is passed to the adapter as null.
        if (!StringUtils.isEmpty(keyword)) {
            adapter.setKeyword(keyword);
        } else {
            adapter.setKeyword(null);
        }
        HttpUtils.getWithParamsSecure("/erp/puorderlist/getIMSupsr", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String res) {
                super.myRespones(res);
                // Response is read for three fields: "data" for the rows, "totalRow" for the
                // summed amount and "total" for the row count.
                JSONObject jsonObject = JSON.parseObject(res);
                String data = jsonObject.getString("data");
                String total = jsonObject.getString("totalRow");
                Gson gson = new Gson();
                ErpPuorderlist totalRow = gson.fromJson(total, ErpPuorderlist.class);
                Type type = new TypeToken<List<ErpPuorderlist>>(){}.getType();
                List<ErpPuorderlist> pu = gson.fromJson(data, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Check runs on the UI thread, where requestSeq is also changed, so it
                        // compares against the latest request.
                        if (seq != requestSeq) return;
                        totalCount = jsonObject.getLong("total");
                        // Rows are appended, which is how later pages grow the list; page 1
                        // already cleared it before the request.
                        if (pu != null) {
                            orders.addAll(pu);
                        }
                        titleView.setText(pageTitle + "（" + totalCount + "）");
                        totalAmountView.setText(totalRow.getOrderAmount().toString());
                        if (orders.size() > 0) {
                            adapter.setNewData(orders);
                        }
                        // Overlay is shown and hidden only for page 1, so load-more requests do
                        // not cover the list.
                        if (pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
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
                        if (seq != requestSeq) return;
                        if (pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            // Failed later page rolls pageNum back, so the next load-more asks for
                            // the same page again; for example, a failed page 3 sets it to 2, and
                            // the retry increments it back to 3.
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }
        });
    }
    public InputMethodManager inputMethodManager;
    /**
     * Clearing focus also fires the focus listener, which hides the search button.
     */
    public void hideKeyboard () {
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    public void showKeyboard () {
        inputMethodManager.showSoftInput(searchEdit,0);
    }

    public final void initView () {
        timeScreen = findViewById(R.id.timeScreen);
        sortScreen = findViewById(R.id.sortScreen);
        saleScreen = findViewById(R.id.saleScreen);
        TypeScreen typeScreen = findViewById(R.id.typeScreen);

        // Position 0 stores null instead of a type id, and any other position is sent as its
        // number.
        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                if (position == 0) {
                    params.put("custtypeid", null);
                } else {
                    params.put("custtypeid", String.valueOf(position));
                }
                // Each filter change restarts from page 1 so new results replace the old list.
                pageNum = 1;
                loadOrders();
            }
        });
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect(String startDate0, String endDate0) {
                startDate = startDate0;
                endDate = endDate0;
                pageNum = 1;
                loadOrders();
            }
        });
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadOrders();
            }
        });
        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                if (position == 0) {
                    params.put("bidderid", null);
                } else {
                    params.put("bidderid", String.valueOf(position));
                }
                pageNum = 1;
                loadOrders();
            }
        });

        totalAmountView = findViewById(R.id.tv_total_amount);
        loadingLayout = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(pageTitle);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adapter must exist before loadOrders, which clears and notifies it.
        adapter = new SupsrAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        View nullView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(nullView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Guard against double taps, which would open the detail screen twice.
                if (!resumed) return;
                resumed = false;
                clickedPosition = i;
                ErpPuorderlist order = adapter.getItem(i);
                Intent intent = new Intent(SuppsrActivity.this, SupsrDetailActivity.class);
                intent.putExtra("puorderlist", new Gson().toJson(order));
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                // Request code 200 is not checked on return; onActivityResult reacts only to the
                // result code.
                startActivityForResult(intent,200);
            }
        });
        loadOrders();
        // Set after the first load starts; the keyboard helpers below depend on it.
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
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
        addSearchWatcher();
        // Touching the list hides the keyboard, and returning false lets scrolling and clicks
        // still work.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        // Hide the keyboard state once the soft input is closed
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int i) {
                // Value is the soft input height, so 0 means the keyboard closed and the search
                // box should lose focus too.
                if (i == 0) {
                    hideKeyboard();
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 reloads from page 1; code 201 carries the edited row as JSON and replaces only
        // the clicked position.
        if (resultCode == 200) {
            orders.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadOrders();
        } else if (resultCode == 201) {
            ErpPuorderlist order = new Gson().fromJson(data.getStringExtra("puorderlist"), ErpPuorderlist.class);
            adapter.setData(clickedPosition, order);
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
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_content:
                // Focus is enabled only on tap, because a page-1 load turns off touch-mode focus.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.tv_search:
                // Search restarts paging so the keyword applies to page 1.
                pageNum = 1;
                orders.clear();
                adapter.notifyDataSetChanged();
                loadOrders();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onLoadMoreRequested() {
        // Compares loaded rows with the server total; for example, with total 40 and 36 rows
        // loaded, page 3 is requested, and once all 40 are present loading ends.
        if(adapter.getData().size() >= totalCount){
            //数据全部加载完毕
            adapter.loadMoreEnd(false);
        }else{
            pageNum++;
            loadOrders();
        }
    }
}
