/*
 * Shows a paged, searchable list of company invoice records fetched from
 * "/system/invoice/getCompanyInvoiceList", 18 rows per page. onCreate sets pageNum to 1 and the
 * fixed pageSize, then initView wires the views and adapter and makes the first loadInvoices call.
 * Load-more raises pageNum and calls loadInvoices again until the adapter holds total rows. Typed
 * search text is stored in searchValue, but it only reaches the server when the search button
 * resets to page 1. The add button or a row tap opens AddCompanyInvoiceActivity, and a result code
 * of 200 reloads from page 1.
 */
package com.example.dingtong.ui.work_bench.company;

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
import com.example.dingtong.home.entity.WorkCompanyInvoice;
import com.example.dingtong.ui.work_bench.company.adapter.CompanyInvoiceAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class CompanyInvoiceActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {


    public FrameLayout loadingLayout;
    public ImageView moreButton;
    public EditText searchEdit;
    public TextView searchButton, titleView;
    public ImageView backButton;
    public CompanyInvoiceAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Rows gathered across all loaded pages; it is cleared on every page-1 reload and handed to
     * the adapter through setNewData.
     */
    public List<WorkCompanyInvoice> invoices;
    public String searchValue;
    /**
     * Read from the response's "total" field and compared against the adapter's row count in
     * onLoadMoreRequested to decide when paging stops.
     */
    public Long total;

    /**
     * Query map reused by every request: pageSize is set once in onCreate, while pageNum and
     * searchValue are overwritten on each loadInvoices call.
     */
    public Map<String, String> params;
    public int pageNum;

    public InputMethodManager inputMethodManager;
    /**
     * Guard against launching a second editor screen before returning; it is cleared on launch and
     * set again in onResume.
     */
    public boolean clickable;
    public Myapplication app;


    public void addSearchTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updated on every edit, but it has no effect until loadInvoices next runs.
                searchValue = (s.toString().trim());
            }
        });
    }

    public final void loadInvoices() {

        // Page 1 means a fresh query, so the loading overlay shows, the search field drops focus
        // and the old rows are removed before the request.
        if (pageNum == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);//失去焦点
            searchEdit.clearFocus();//失去焦点
            invoices.clear();
            adapter.notifyDataSetChanged();
        }

        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchValue", searchValue);

        // The adapter receives the search term only when it is non-empty, so a blank search clears
        // any previous keyword.
        if (!StringUtils.isEmpty(searchValue)) {
            adapter.setKeyword(searchValue);
        }else{
            adapter.setKeyword(null);
        }


        HttpUtils.getWithParamsSecure("/system/invoice/getCompanyInvoiceList", params, this, new ResponseCallback(CompanyInvoiceActivity.this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);

                // The body is parsed with fastjson to read "total" and the raw "data" string, and
                // Gson then turns that string into the typed list.
                JSONObject jo = JSON.parseObject(response);
                String data = jo.getString("data");
                total = jo.getLong("total");

                Gson gson = new Gson();
                Type type = new TypeToken<List<WorkCompanyInvoice>>() {
                }.getType();

                final List<WorkCompanyInvoice> list = gson.fromJson(data, type);

                // The list and view changes are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is null when "data" is missing, and the existing rows are kept
                        // as they are.
                        if (list != null) {
                            invoices.addAll(list);
                        }

                        titleView.setText("开票信息（" + total + "）");

                        // An empty result skips setNewData, which leaves the cleared list and the
                        // adapter's empty view in place.
                        if (invoices.size() > 0) {
                            adapter.setNewData(invoices);
                        }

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
                        // A failed first page only hides the overlay. A failed later page rolls
                        // pageNum back so the next load-more asks again: page 3 fails, pageNum
                        // returns to 2, and the next request raises it to 3.
                        if (pageNum == 1) {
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

    /**
     * 隐藏软盘
     */
    public void hideKeyboard() {
        searchEdit.clearFocus();
        // Hides any open soft keyboard using the decor view's window token, not the search field's
        // own token.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    public final void initView() {

        invoices = new ArrayList<>();

        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        loadingLayout = findViewById(R.id.fl_view_load);

        titleView = findViewById(R.id.tv_view_title);
        titleView.setText("发票信息管理");

        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("发票抬头、税号");


        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rc_list);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A row tap opens the editor in mode 1 with the row serialized to JSON, under the same
        // request code 200 as the add button.
        adapter = new CompanyInvoiceAdapter(this, new ItemClickListener<WorkCompanyInvoice>() {
            @Override
            public void onItemClick(View view, int position, WorkCompanyInvoice data) {

                if (!clickable) {
                    return;
                }
                clickable = false;
                Intent intent = new Intent(CompanyInvoiceActivity.this, AddCompanyInvoiceActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("companyInvoice", new Gson().toJson(data));
                startActivityForResult(intent, 200);

            }
        });
        recyclerView.setAdapter(adapter);
        // Scrolling to the bottom calls onLoadMoreRequested on this activity.
        adapter.setOnLoadMoreListener(this, recyclerView);


        View emptyView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(emptyView);

        // The first request is sent here, before the focus, touch and keyboard listeners below are
        // attached.
        loadInvoices();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The search button is visible only while the field has focus, and losing focus also hides
        // the keyboard.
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
        addSearchTextWatcher();

        // Touching the list hides the keyboard. Returning false lets the RecyclerView still handle
        // the scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });


        // When the soft keyboard closes by other means (visible height 0), hideKeyboard clears
        // focus, which also hides the search button through the focus listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int visibleHeight) {
                if (visibleHeight == 0) {
                    hideKeyboard();
                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, so any screen returning 200 triggers a full reload from
        // page 1 with the current search value.
        if (resultCode == 200) {
            invoices.clear();
            adapter.notifyDataSetChanged();

            pageNum = 1;
            loadInvoices();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:
                if (!clickable) {
                    return;
                }
                clickable = false;
                startActivityForResult(new Intent(this, AddCompanyInvoiceActivity.class), 200);
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.et_content:
                // loadInvoices turns off touch-mode focus on page 1, so a tap must turn it back on
                // before requestFocus can succeed.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.tv_search:
                // A search always restarts at page 1 so the new searchValue replaces the old rows
                // instead of being appended.
                pageNum = 1;

                invoices.clear();
                adapter.notifyDataSetChanged();

                loadInvoices();
                break;

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar color is applied before super.onCreate and setContentView.
        StatusBarUtil.setStatusBarColor(this,true, com.kwad.sdk.R.color.white);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list);


        WatermarkHelper.getInstance().addWatermark(this);

        app = ((Myapplication) getApplication());
        app.loadLoginUser();

        pageNum = 1;
        params = new HashMap<>();
        // Page size 18. With total 40, pages 1 and 2 give 36 rows, 36 < 40 so page 3 is requested,
        // and at 40 rows paging ends.
        params.put("pageSize", String.valueOf(18));
        initView();

    }

    @Override
    public void onLoadMoreRequested() {

        // Uses the size of the adapter's data rather than the invoices list to decide whether
        // every row reported by total is already shown.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            return;
        }
        pageNum++;

        loadInvoices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again after any launched screen returns, which re-enables the add button and row
        // taps.
        clickable = true;
    }
}
