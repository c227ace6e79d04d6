/*
 * Lets the user look up one company by keyword and, once a match is shown, open the screen for
 * applying to join it. The text watcher keeps the trimmed keyword in a field, and the search
 * button sends that keyword to the server. The reply is parsed into the shared company field, and
 * updateCompanyView is then run on the UI thread to show either the company card or a tip. The
 * complete button is gated by the clickable flag, which onResume sets again. Focus changes and the
 * soft keyboard closing both hide the search button.
 */
package com.example.dingtong.ui.work_bench.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Company;
import com.google.gson.Gson;

import statusbar.StatusBarHelper;
import util.StringChecks;
import app.toast.ToastHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class JoinCompanyActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText searchEdit;
    private String keyword;
    private TextView searchView, completeView;
    private InputMethodManager inputManager;
    private ImageView backView;
    /**
     * Set to true in onResume and cleared when the apply screen is launched, so several quick taps
     * on complete start that screen only once per visit.
     */
    private boolean clickable;
    private ImageLoader imageLoader;
    /**
     * Result of the latest search, read by updateCompanyView and by the complete button; it is
     * replaced on every successful reply.
     */
    private Company company;
    private LinearLayout infoLayout, nullTipsLayout;
    private TextView nullTipsView, nameView, areaView;
    private ImageView logoView;

    public void watchSearchText() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed here, so input of only spaces becomes empty and is rejected by
                // searchCompany before any request is sent.
                keyword = s.toString().trim();
            }
        });
    }

    //隐藏键盘
    public void hideKeyboard() {
        // Clearing focus also fires the focus listener registered in initView, which hides the
        // search button.
        searchEdit.clearFocus();
        //隐藏键盘
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void searchCompany() {
        // Blocks the request when nothing has been typed or the input was only whitespace, and
        // shows a toast instead.
        if (StringChecks.isEmpty(keyword)) {
            ToastHelper.show(this, "搜索内容不能为空");
            return;
        }
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("searchValue", keyword);

        HttpUtils.query("/system/company/searchJoinCompany", requestParams, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                // The reply body carries the company under its "data" key, which Gson maps onto
                // Company.
                JSONObject json = JSON.parseObject(string);
                company = new Gson().fromJson(json.getString("data"),Company.class);
                // View changes from the network callback are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateCompanyView();
                    }
                });

            }
        });
    }

    private void updateCompanyView() {
        if (company != null) {
            infoLayout.setVisibility(View.VISIBLE);
            nullTipsLayout.setVisibility(View.GONE);
            // The tint is set on both branches because logoView is reused across searches, and a
            // tint left by one branch would otherwise carry over to the next result.
            if (company.getLogo() != null) {
                imageLoader.load(logoView, company.getLogo());
                logoView.setColorFilter(getColor(R.color.transparent_all));
            } else {
                logoView.setImageDrawable(getDrawable(R.mipmap.company));
                logoView.setColorFilter(getColor(R.color.gray_d8));
            }
            nameView.setText(company.getName());
            areaView.setText(company.getAddress() + " " + company.getIndustry());
        } else {
            nullTipsLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            nullTipsView.setText("请输入正确的企业名称或企业编号");
        }
    }

    private void initView() {
        // Opens the keyboard as the screen starts so the user can type straight away.
        KeyboardUtils.showSoftInput();
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        searchEdit = findViewById(R.id.et_content);
        logoView = findViewById(R.id.im_logo);
        nameView = findViewById(R.id.tv_company_name);
        areaView = findViewById(R.id.tv_area);
        completeView = findViewById(R.id.tv_complete);
        completeView.setOnClickListener(this);
        infoLayout = findViewById(R.id.ll_company_info);
        nullTipsLayout = findViewById(R.id.ll_null_tips);
        nullTipsView = findViewById(R.id.null_tips);
        searchView = findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);

        //监听键盘高度变化
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int currentHeight) {
                // A height of 0 means the keyboard has closed, so focus is dropped as well and the
                // search button disappears with it.
                if (currentHeight == 0) {
                    hideKeyboard();
                }
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search button is visible only while the input field has focus.
                if (hasFocus) {
                    searchView.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });

        watchSearchText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                searchCompany();
                break;
            case R.id.tv_complete:
                // Returns without doing anything until onResume sets the flag again.
                if (!clickable) {
                    return;
                }
                clickable = false;
                Intent intent = new Intent(this, ApplyJoinCompanyActivity.class);
                // The company id is sent as an int extra, taken from the most recent search
                // result.
                intent.putExtra("companyId", company.getId().intValue());
                startActivityForResult(intent, 200);

                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);  //白色状态栏
        setContentView(R.layout.activity_join_company);

        imageLoader = new ImageLoader();
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        clickable = true;
    }
}
