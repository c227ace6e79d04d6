/*
 * Lists the company's bank accounts page by page with a keyword search, and opens an editor to add
 * or change an account. loadAccounts is the single fetch path. On page 1 it clears the list and
 * shows a loading overlay, then sends pageNum and the current searchValue with a GET and appends
 * the result on the UI thread. The first load, a search and a return with result 200 from the
 * editor all restart at page 1. onLoadMoreRequested moves forward until the adapter holds total
 * rows. The search field becomes editable only after a tap, and clickable blocks a second editor
 * launch until onResume.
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
import com.example.dingtong.home.entity.WorkCompanyAccount;
import com.example.dingtong.ui.work_bench.company.adapter.CompanyAccountAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class CompanyAccountActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Boxed value set by each successful response; onLoadMoreRequested unboxes it, so a response
     * must have set it first.
     */
    public Long total;
    public int page;
    public List<WorkCompanyAccount> accounts;
    public CompanyAccountAdapter adapter;
    public RecyclerView recyclerView;
    public EditText searchEdit;
    /**
     * Query shared by every request. pageSize stays "18", while pageNum and searchValue are
     * overwritten on each call; every value is a String.
     */
    public Map<String, String> params;
    public ImageView backIcon,moreButton;
    public Myapplication app;
    public boolean clickable;
    public FrameLayout loadView;
    public TextView searchButton,titleView;
    /**
     * Latest trimmed text of the search field. It is sent only when loadAccounts runs, so typing
     * alone does not refresh the list.
     */
    public String searchValue;
    public InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBar(this,true,com.kwad.sdk.R.color.white);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list);
        WatermarkHelper.getInstance().addWatermark(this);
        app =(Myapplication) getApplication();
        app.loadLoginUser();
        page=1;
        params =new HashMap<>();
        params.put("pageSize", "18");
        initView();
    }

    public final void initView() {
        accounts=new ArrayList<>();
        moreButton=findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        loadView=findViewById(R.id.fl_view_load);
        titleView=findViewById(R.id.tv_view_title);
        titleView.setText("公司账户管理");
        searchEdit=findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("账户名、开户行");
        backIcon=findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        searchButton=findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView=findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tapping an account opens the editor with type 1 and the account as JSON, under request
        // code 200.
        adapter=new CompanyAccountAdapter(this, new ItemClickListener<WorkCompanyAccount>() {
            @Override
            public void onItemClick(View view, int position, WorkCompanyAccount workCompanyAccount) {
                if (!clickable)return;
                clickable=false;
                Intent intent=new Intent(CompanyAccountActivity.this, AddCompanyAccountActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("companyAccount",new Gson().toJson(workCompanyAccount));
                startActivityForResult(intent,200);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this,recyclerView);
        View nullView=View.inflate(this,R.layout.null_view,null);
        // The inflated null_view is shown whenever the adapter has no rows.
        adapter.setEmptyView(nullView);
        loadAccounts();
        inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The search button is visible only while the field has focus; losing focus also hides the
        // keyboard.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    searchButton.setVisibility(View.VISIBLE);
                }else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        addSearchWatcher();
        // Any touch on the list closes the keyboard; returning false lets the list still scroll
        // and handle clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return false;
            }
        });
        // A reported keyboard height of 0 means the soft keyboard has closed, so focus is dropped
        // and the search button is hidden too.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int i) {
                if (i==0){
                    hideKeyboard();
                }
            }
        });
    }

    public void hideKeyboard(){
        // Clearing focus first fires the focus listener, which hides the search button.
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard(){
        inputMethodManager.showSoftInput(searchEdit,0);
    }

    public void addSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Only stores the text; nothing is fetched here.
                searchValue=editable.toString().trim();
            }
        });
    }

    public final void loadAccounts() {
        // Page 1 starts a fresh list. Turning off touch-mode focus keeps the search field inert
        // until the et_content click turns it back on.
        if (page==1){
            loadView.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            accounts.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum",String.valueOf(page));
        params.put("searchValue",searchValue);
        // The adapter receives the keyword only when it is non-empty, otherwise null, so it can
        // mark matches in the rows.
        if (!StringUtils.isEmpty(searchValue)){
            adapter.setKeyword(searchValue);
        }else {
            adapter.setKeyword(null);
        }
        HttpUtils.getWithParamsSecure("/system/account/getCompanyAccountList", params, this, new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed first page only removes the overlay. A failed later page steps
                        // page back, so the next load-more asks for the same page number again.
                        if (page==1){
                            loadView.setVisibility(View.GONE);
                        }else {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                JSONObject jsonObject= JSON.parseObject(respones);
                String string=jsonObject.getString("data");
                total=jsonObject.getLong("total");
                Gson gson=new Gson();
                final List<WorkCompanyAccount> list=gson.fromJson(string,new TypeToken<List<WorkCompanyAccount>>(){}.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Gson yields null for a missing or null data field, so nothing is
                        // appended in that case.
                        if (list!=null){
                            accounts.addAll(list);
                        }
                        // The title carries the server total, for example 公司账户管理（12） when total is
                        // 12.
                        titleView.setText("公司账户管理（"+total+"）");
                        if (accounts.size()>0){
                            adapter.setNewData(accounts);
                        }
                        // Only the first page shows the overlay, so only it hides it.
                        if (page==1){
                            loadView.setVisibility(View.GONE);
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
        // The editor returns 200 after an add or change, so the list is reloaded from page 1 with
        // the current search.
        if (resultCode==200){
            accounts.clear();
            adapter.notifyDataSetChanged();
            page=1;
            loadAccounts();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // With 18 rows held and a total of 30, page 2 is requested; with 30 held, loading ends.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            page++;
            loadAccounts();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.more:
                if (!clickable)return;
                clickable=false;
                Intent intent=new Intent(this,AddCompanyAccountActivity.class);
                startActivityForResult(intent,200);
                break;
            // Tapping the field re-enables focus that loadAccounts turned off, then opens the
            // keyboard.
            case R.id.et_content:
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.tv_search:
                // Starts a fresh search at page 1, using the text the watcher has already
                // captured.
                page=1;
                accounts.clear();
                adapter.notifyDataSetChanged();
                loadAccounts();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        clickable=true;
    }
}
