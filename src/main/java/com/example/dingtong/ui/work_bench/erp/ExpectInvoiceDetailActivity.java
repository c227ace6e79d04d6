/*
 * Shows a paged, searchable list of reconciliation-detail rows awaiting invoicing, fetched from
 * the ERP endpoint, and lets the user pick rows and return them as JSON with result code 204.
 * onCreate fills the shared params map with the page size, a default date range and, when launched
 * with type 1, customer filters. initView then wires the filter bars, search box and list, and
 * starts the first load. Any filter change, search or refresh resets pageNum to 1 before calling
 * loadData, while scrolling to the end moves to the next page. Each load is stamped with an
 * increasing request id so that only the newest response touches the list.
 */
package com.example.dingtong.ui.work_bench.erp;

import android.annotation.SuppressLint;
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
import com.example.dingtong.ui.work_bench.apply.CusOrderActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.ExpectInvoiceDetailAdapter;
import com.example.dingtong.ui.work_bench.erp.adapter.SelectExpectInvoiceDetailAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpRecondetail;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.ItemClickListener;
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
 * 销售待开票明细列表
 */
public class ExpectInvoiceDetailActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ItemClickListener<ErpRecondetail> {
    /**
     * Application object; onCreate calls loadLoginUser on it before any request is made.
     */
    private Myapplication app;

    private ExpectInvoiceDetailAdapter adapter;
    /**
     * Rows accumulated across pages; cleared on every page-1 load and handed whole to the adapter
     * after each response.
     */
    private List<ErpRecondetail> dataList;
    /**
     * Rows already chosen by the caller; only set when launched with type 1, and reapplied to the
     * adapter's selection after every successful load.
     */
    private List<ErpRecondetail> preselectedList;
    /**
     * One-based page sent as the pageNum parameter; stepped back by one when a load-more request
     * fails.
     */
    private int pageNum;
    /**
     * Row count reported by the server; stays null until the first response and is compared with
     * the loaded row count before each load-more.
     */
    private Long total;
    /**
     * Query parameters shared by every request; filter entries are overwritten rather than
     * removed, so earlier filter choices stay in effect.
     */
    private Map<String, String> params;
    private InputMethodManager inputMethodManager;

    private TextView completeButton, searchButton, titleView, selectedCountView;
    private EditText searchInput;
    private ImageView moreButton, backButton;
    private LinearLayout selectedBottomLayout, selectedLayout;
    private FrameLayout loadingView;
    private RecyclerView recyclerView;
    private BottomSheetDialog screenDialog;
    private String startTime, endTime, keyword, title;


    /**
     * Blocks a second launch from the more button until onResume sets it true again.
     */
    private boolean clickable;
    /**
     * Adapter position whose row is replaced when a child screen returns result 201.
     */
    private int clickedPosition;
    /**
     * Bumped on every loadData call; callbacks compare the value they captured with this field to
     * drop stale responses.
     */
    private int requestId;

    /**
     * Read from the "type" extra and defaults to 0; a non-zero value shows the bottom selection
     * bar and is passed to the adapter.
     */
    private int sourceType;//从哪点进来的 如果type = 1 则从客户信息点进的

    /**
     * Only records the trimmed text in keyword; no request is sent until the search button is
     * tapped.
     */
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
                keyword = s.toString().trim();
            }
        });
    }

    /**
     * Requests the page in pageNum with the current params and keyword, merges the rows into
     * dataList on the UI thread, and updates the total and title.
     */
    private void loadData() {
        // Example: a filter change while request 3 is in flight starts request 4; when request 3's
        // reply arrives, requestId is 4, so that reply is ignored.
        final int currentRequest = ++requestId;
        if (pageNum == 1) {
            loadingView.setVisibility(View.VISIBLE);
            // Takes touch focus away from the search box during a fresh load so the keyboard
            // closes; tapping the box turns it back on.
            searchInput.setFocusableInTouchMode(false);
            searchInput.clearFocus();

            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        // Page and keyword are written on every call, so they always match this request;
        // expectInvoice is always "1".
        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchValue", keyword);
        params.put("expectInvoice", "1");
        // A blank keyword is passed to the adapter as null rather than as an empty string.
        if (StringUtils.isEmpty(keyword)) {
            adapter.setKeyword(null);
        } else {
            adapter.setKeyword(keyword);
        }

        HttpUtils.getWithParamsSecure("/erp/recondetail/getReconDetailList", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // The "data" field holds the JSON array of rows and "total" holds the full count;
                // if the array is missing, Gson yields null and no rows are added.
                JSONObject jsonObject = JSON.parseObject(respones);
                String list = jsonObject.getString("data");
                final Long responseTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpRecondetail>>() {}.getType();
                final List<ErpRecondetail> rows = gson.fromJson(list, type);

                //回调要在UI线程中处理
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response for an older request is ignored.
                        if (currentRequest != requestId) {
                            return;
                        }
                        total = responseTotal;
                        if (rows != null) {
                            dataList.addAll(rows);
                        }
                        // The caller's selection is set again after each page, and the label shows
                        // the size of that list.
                        if(preselectedList != null){
                            adapter.setSelectedItems(preselectedList);
                            selectedCountView.setText("已选：" + preselectedList.size());
                        }

                        // Example: with 42 matching rows the title reads 销售待开票明细（42）.
                        titleView.setText(title + "（" + total + "）");
                        // The whole accumulated list is set each time, so later pages appear
                        // appended to earlier ones.
                        adapter.setNewData(dataList);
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
                        if (currentRequest != requestId) {
                            return;
                        }
                        // A failed first page only hides the spinner. A failed later page rolls
                        // pageNum back, e.g. from 3 to 2, so the next scroll asks for page 3
                        // again.
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        } else {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

        });
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever view holds focus;
     * clearing focus also hides the search button through the focus listener.
     */
    public void hideKeyboard() {
        searchInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken()
                , 0);   //强制隐藏键盘
    }

    /**
     * The adapter keeps the selection state itself; this callback only refreshes the
     * selected-count label.
     */
    @Override
    public void onItemClick(View view, int position, ErpRecondetail erpRecondetail) {
        int selectedCount = adapter.getSelectedCount();
        selectedCountView.setText("已选：" + selectedCount);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchInput, 0);
    }

    /**
     * Lists the given selection in a bottom sheet; clicks there refresh the main list and count
     * from the main adapter's selection state.
     */
    private void showSelectedDialog(List<ErpRecondetail> list) {
        @SuppressLint("InflateParams")
        View view = View.inflate(this, R.layout.dialog_list, null);

        ImageView closeImageView = view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText("已选待出库");

        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);//点击外部空白处可以关闭dialog
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This local variable shadows the field, so the main list's adapter has to be reached
        // through the qualified this.
        SelectExpectInvoiceDetailAdapter adapter = new SelectExpectInvoiceDetailAdapter(new ItemClickListener<ErpRecondetail>() {
            @Override
            public void onItemClick(View view, final int position, ErpRecondetail data) {
                ExpectInvoiceDetailActivity.this.adapter.notifyDataSetChanged();
                selectedCountView.setText("已选：" + ExpectInvoiceDetailActivity.this.adapter.getSelectedCount());
            }
        });

        @SuppressLint("InflateParams")
        View nullview = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(nullview);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(list);
        dialog.show();
    }


    private void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        // The state filter is hidden on this screen, so only the time, sort and salesperson
        // filters apply.
        stateScreen.setVisibility(View.GONE);
        SaleScreen saleScreen = findViewById(R.id.saleScreen);

        // Stores both dates, writes them into params and reloads from page 1.
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String startTime, String endTime) {
                ExpectInvoiceDetailActivity.this.startTime = startTime;
                ExpectInvoiceDetailActivity.this.endTime = endTime;
                pageNum = 1;
                params.put("startTime", ExpectInvoiceDetailActivity.this.startTime);
                params.put("endTime", ExpectInvoiceDetailActivity.this.endTime);
                loadData();
            }
        });

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The position is sent as-is and indexes the four labels below: 0 is time
                // descending (the default), 1 time ascending, 2 amount descending, 3 amount
                // ascending.
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadData();
            }
        });
        //排序
        List<String> sort = Arrays.asList("时间降序 （默认）", "时间升序", "金额降序", "金额升序");
        sortScreen.setDataList(sort);


        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 stores null under reuserid; any other position is sent as its own
                // number, e.g. position 2 becomes "2".
                if (position == 0) {
                    params.put("reuserid", null);
                } else {
                    params.put("reuserid", String.valueOf(position));
                }

                pageNum = 1;
                loadData();
            }
        });

        moreButton = findViewById(R.id.more);
        moreButton.setVisibility(View.GONE);

        loadingView = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(title);
        searchInput = findViewById(R.id.et_content);
        searchInput.setOnClickListener(this);
        searchInput.setHint("对账单号、产品名称/编号");
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        completeButton = findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(this);
        selectedLayout = findViewById(R.id.ll_selected);
        selectedLayout.setVisibility(View.VISIBLE);
        selectedLayout.setOnClickListener(this);
        selectedBottomLayout = findViewById(R.id.ll_selected_bottom);
        // The bottom selection bar appears only when the screen is opened with a non-zero type.
        selectedBottomLayout.setVisibility(sourceType != 0 ? View.VISIBLE : View.GONE);
        selectedCountView = findViewById(R.id.tv_number);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExpectInvoiceDetailAdapter(this, sourceType, this);
        recyclerView.setAdapter(adapter);
        // Reaching the end of the list calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);

        @SuppressLint("InflateParams")
        View view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(view);
        // The first load runs here, after the adapter and views it uses have been created.
        loadData();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The search button is shown only while the search box has focus; losing focus also closes
        // the keyboard.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //获得焦点
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        addSearchWatcher();


        // Returns false so scrolls and item clicks still go through after the keyboard is hidden.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();  //强制隐藏键盘
                return false;
            }
        });

        // A keyboard height of 0 means the keyboard was closed; calling hideKeyboard then also
        // drops focus and hides the search button.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int keyboardHeight) {
                if (keyboardHeight == 0) {
                    hideKeyboard();  //强制隐藏键盘
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 200 reloads from page 1, while 201 replaces one row with the record sent back as
        // JSON in the "cusorderlist" extra.
        if (resultCode == 200) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadData();
        } else if (resultCode == 201) {
            String result = data.getStringExtra("cusorderlist");
            Gson gson = new Gson();
            ErpRecondetail erpRecondetail = gson.fromJson(result, ErpRecondetail.class);
            adapter.setData(clickedPosition, erpRecondetail);
            // 刷新该条记录
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_complete: {
                // Serializes the adapter's current selection into "proList" and closes the screen
                // with result 204.
                List<ErpRecondetail> selectedList = adapter.getSelectedItems();
                Intent intent = new Intent();
                intent.putExtra("proList", new Gson().toJson(selectedList));
                setResult(204, intent);
                finish();
                break;
            }
            case R.id.tv_search:
                // A new search starts again from page 1 with the keyword last typed.
                pageNum = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;
            case R.id.ll_screen:
                screenDialog.show();
                break;
            case R.id.ll_selected:
                showSelectedDialog(adapter.getSelectedItems());
                break;
            case R.id.et_content:
                // Gives back the touch focus that loadData took away, then opens the keyboard.
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                showKeyboard();
                break;
            case R.id.more: {
                // clickable is cleared before launching, so quick repeat taps start only one
                // screen.
                if (!clickable) {
                    return;
                }
                clickable = false;
                //跳转到新建客户订单
                Intent intent = new Intent(this, CusOrderActivity.class);
                startActivityForResult(intent, 200);
                break;
            }
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(ExpectInvoiceDetailActivity.this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_delivery);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();
        dataList = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Each request asks for 18 rows, which sets the page step used in onLoadMoreRequested.
        params.put("pageSize", "18");
        // The default range from DateUtil goes into params, so the first load is already filtered
        // by date.
        startTime = DateUtil.format(DateUtil.getDate(0));
        endTime = DateUtil.getCurrentDate();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        title = "销售待开票明细";

        Intent intent = getIntent();

        sourceType = intent.getIntExtra("type", 0);
        if (sourceType == 1) {//从客户信息点进
            String recondetailList = intent.getStringExtra("recondetailList");
            String ctnumber = intent.getStringExtra("ctnumber");
            // cusid falls back to 0 when the extra is missing and is always added to params.
            Long cusid = intent.getLongExtra("cusid", 0);
            if (ctnumber != null) {
                params.put("ctnumber", ctnumber);
            }
            params.put("cusid", cusid.toString());

            Type type = new TypeToken<List<ErpRecondetail>>() {
            }.getType();
            // The caller passes its current selection as a JSON array in "recondetailList".
            preselectedList = new Gson().fromJson(recondetailList, type);
        }
        // initView must run last, because it reads sourceType and starts the first load using the
        // params built above.
        initView();
    }


    @Override
    public void onLoadMoreRequested() {
        // Example: with total 40 and 36 rows loaded, page 3 is requested; once 40 rows are loaded,
        // loading ends.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);//数据全部加载完毕
        } else {
            pageNum++;
            loadData();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from any screen, including the one the more button opens, re-enables that
        // button.
        clickable = true;
    }
}
