/*
 * Shows a paged, filterable list of sale invoices loaded from the server, with the invoice count
 * in the title and amount and tax totals in the header. The time, sort, state and drawer screens
 * and the search field all write into one shared params map, reset pageNum to 1 and call
 * loadInvoices. The adapter's load-more callback then advances pageNum until the loaded rows reach
 * the server total. Each response is applied through runOnUiThread only if its sequence number
 * still matches, so a newer first-page load discards older replies. Rows and the more button open
 * other screens with request code 200, and the result code chooses between a full reload and
 * replacing one row.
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
import com.example.dingtong.config.my_view.SaleScreen;
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.ui.work_bench.apply.AddSaleInvoicingActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.SaleInvoicingAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpSaleInvoicing;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import util.StringChecks;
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
import listener.OnStateSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

public class SaleInvoicActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView backIcon;
    private EditText searchEdit;    //搜索框
    private TextView searchButton,titleView;    //搜索按钮
    private FrameLayout loadingLayout;  //加载图标
    private RecyclerView recyclerView;  //列表
    private SaleInvoicingAdapter adapter;
    private Myapplication app;
    private TextView invoiceAmountView,invoiceTaxView;
    private ImageView moreButton;
    private BottomSheetDialog sheetDialog;

    /**
     * pageNum is the page most recently requested, clickedPosition is the row opened for detail so
     * a 201 result can replace it, and requestSeq grows on each first-page load so that replies to
     * older loads can be told apart.
     */
    private int pageNum,clickedPosition,requestSeq;
    /**
     * Set only from responses that pass the sequence check; onLoadMoreRequested compares the
     * adapter's row count against it.
     */
    private Long total;
    private String title,searchValue,startTime,endTime;
    /**
     * Accumulates rows across pages and is handed whole to the adapter after every response.
     */
    private List<ErpSaleInvoicing> invoices;
    /**
     * Shared by every filter callback and every request, so a value stays in force for later pages
     * and reloads until it is replaced.
     */
    private Map<String, String> params;

    /**
     * Set true in onResume and cleared just before another activity starts, so a second tap made
     * before this screen returns is ignored.
     */
    private boolean resumed;        //按钮防暴击

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true,com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_sale_invoice);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();

        invoices = new ArrayList<>();
        pageNum = 1; //加载页码
        params = new HashMap<>(); //请求后台的参数
        params.put("pageSize", "18"); //默认每次最多加载18条
        // The start and end times are stored both in fields and in params, so the first request
        // and the later time-filter callbacks stay in step.
        startTime = DateUtil.formatDate(DateUtil.offsetDays(0));
        endTime = DateUtil.currentDate();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        title = "销售开票";
        initView();

    }

    private void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        SaleScreen saleScreen = findViewById(R.id.saleScreen);
        // Each screen callback follows the same pattern: it writes its filter into params, sets
        // pageNum to 1, and reloads. With pageNum at 1, loadInvoices clears the old rows.
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect(String start, String end) {
                startTime = start;
                endTime = end;
                pageNum = 1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loadInvoices();
            }
        });
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The sort value is the index in the label list below, so choosing the third
                // label, 金额降序, sends sort=2; reordering the labels changes what is sent.
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadInvoices();
            }
        });
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）","时间升序","金额降序","金额升序"));
        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int index, int source) {
                // Index 0 means no state filter and stores null; other indexes are shifted down by
                // one, so index 2 sends exstate=1.
                if (index == 0) {
                    params.put("exstate", null);
                } else {
                    params.put("exstate", String.valueOf(index - 1));
                }
                pageNum = 1;
                loadInvoices();
            }
        });
        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int drawerId) {
                if (drawerId == 0) { //全部
                    params.put("drawerId", null);
                } else {
                    // Unlike the state filter, a nonzero drawer id is sent unchanged.
                    params.put("drawerId", String.valueOf(drawerId));
                }
                pageNum = 1;
                loadInvoices();
            }
        });

        invoiceAmountView = findViewById(R.id.tv_invoice_amount);
        invoiceTaxView = findViewById(R.id.tv_invoice_tax);
        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        loadingLayout = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(title);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("客户名称、发票单号");
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SaleInvoicingAdapter(this);
        recyclerView.setAdapter(adapter);
        // Binding to recyclerView lets the adapter call onLoadMoreRequested when the list nears
        // its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        View view = View.inflate(SaleInvoicActivity.this,R.layout.null_view,null);
        adapter.setEmptyView(view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (resumed == false) {
                    return;
                }
                resumed = false;
                // The position is kept for onActivityResult, and the invoice travels as JSON under
                // the key "saleInvoicing", the same key a 201 result is read from.
                clickedPosition = position;
                ErpSaleInvoicing saleInvoicing = SaleInvoicActivity.this.adapter.getItem(position);
                Intent intent = new Intent(SaleInvoicActivity.this, SaleInvoiceDetailActivity.class);
                intent.putExtra("saleInvoicing", new Gson().toJson(saleInvoicing));
                startActivityForResult(intent, 200);
            }
        });

        loadInvoices();
        // Assigned before the focus listener that calls hideKeyboard is installed, since that
        // listener uses it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search button is visible only while the field has focus; loadInvoices clears
                // focus on page 1, which hides the button and the keyboard again.
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        addSearchListener();
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /**
                 * 触摸列表时隐藏键盘
                 */
                hideKeyboard();
                // Returning false leaves the touch to the list, so scrolling still works after the
                // keyboard is hidden.
                return false;
            }
        });

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the soft keyboard closed, and hideKeyboard then drops focus,
                // which also hides the search button.
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch depends on the result code, not the request code, because both launches use
        // 200. A result of 200 reloads from page 1, while 201 carries an edited invoice that
        // replaces the row at clickedPosition.
        if (resultCode == 200) {
            invoices.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadInvoices();
        } else if (resultCode == 201) {
            // Only reached for result 201, which is expected to return the edited invoice as JSON.
            String content = data.getStringExtra("saleInvoicing");
            ErpSaleInvoicing saleInvoicing = new Gson().fromJson(content, ErpSaleInvoicing.class);
            adapter.setData(clickedPosition, saleInvoicing);
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:
                if (resumed == false) {
                    return;
                }
                resumed = false;
                Intent intent = new Intent(SaleInvoicActivity.this, AddSaleInvoicingActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_screen:
                sheetDialog.show();
                break;
            case R.id.tv_search:
                // searchValue is already kept current by the text watcher, so pressing search only
                // restarts from page 1.
                pageNum = 1;
                invoices.clear();
                adapter.notifyDataSetChanged();
                loadInvoices();
                break;
            case R.id.et_content:
                // loadInvoices turns off touch focus on every first-page load, so each tap must
                // turn it back on before focusing.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onLoadMoreRequested() {
        // Worked example with pageSize 18 and total 40: pages 1 and 2 give 36 rows, fewer than 40,
        // so page 3 is requested. That brings 40 rows, and the next call ends loading.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum++;
            loadInvoices();
        }
    }


    /**
     * 加载销售开票列表
     */
    private void loadInvoices() {
        // A first-page load shows the spinner, drops search focus, starts a new sequence and
        // empties the list, so stale rows never mix with the new result.
        if (pageNum == 1) { //加载第一页时，显示加载图标
            loadingLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            requestSeq++;
            invoices.clear();
            adapter.notifyDataSetChanged();
        }
        // pageNum and the current search text are written on every call. searchValue stays null
        // until the field is first edited.
        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchValue", searchValue);
        // Passes a non-empty search term to the adapter and clears it otherwise.
        if (!StringChecks.isEmpty(searchValue)) {
            adapter.setKeyword(searchValue);
        } else {
            adapter.setKeyword(null);
        }
        // Load-more calls reuse the sequence of the first page they follow, so only a newer
        // first-page load can make their replies stale.
        final int seq = requestSeq;
        HttpUtils.getWithParamsSecure("/erp/invoicing/getIMSaleInvoicingList", params, SaleInvoicActivity.this, new ResponseCallback(SaleInvoicActivity.this){
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The response holds the page rows under "data", the full match count under
                // "total", and a summary invoice under "totalInvoice" that supplies the header
                // amount and tax.
                JSONObject object = JSON.parseObject(response);
                String content = object.getString("data");
                final Long count = object.getLong("total");
                String totalInvoice = object.getString("totalInvoice");
                final ErpSaleInvoicing invoice = new Gson().fromJson(totalInvoice, ErpSaleInvoicing.class);
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpSaleInvoicing>>(){}.getType();
                final List<ErpSaleInvoicing> rows = gson.fromJson(content, type);
                SaleInvoicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply from before the latest first-page load is dropped, so it cannot
                        // mix old rows into the new list.
                        if (seq != requestSeq) {
                            return;
                        }
                        total = count;
                        if (rows != null) {
                            // The new rows are appended to the accumulated list, and the whole
                            // list is then given to the adapter, so it shows every page loaded so
                            // far.
                            invoices.addAll((Collection<? extends ErpSaleInvoicing>) rows);
                        }
                        // With 40 matches the title reads 销售开票（40）.
                        titleView.setText(title + "（" + total + "）");
                        invoiceAmountView.setText(invoice.getInvoiceMoney());
                        invoiceTaxView.setText(invoice.getInvoiceTax());
                        adapter.setNewData(invoices);
                        if (pageNum == 1) { //加载第一页时，隐藏加载图标
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                SaleInvoicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) {
                            return;
                        }
                        // pageNum is read when this runs. A failed later page steps back, so
                        // failing on page 3 resets it to 2 and the next load-more asks for page 3
                        // again.
                        if (pageNum == 1) { //加载第一页时，隐藏加载图标
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables row and more-button taps once this screen is in front again.
        resumed = true;
    }

    public void addSearchListener() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only stored here; the text is sent on the next loadInvoices, which includes
                // filter changes made without pressing search.
                searchValue = s.toString().trim();
            }
        });
    }


    public InputMethodManager inputMethodManager;
    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        /**
         * 隐藏软键盘
         */
        searchEdit.clearFocus();
        // Clearing focus first fires the focus listener, which hides the search button. The
        // keyboard is then closed using the decor view's window token.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

    }

    /**
     * 展示键盘
     */
    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }


}
