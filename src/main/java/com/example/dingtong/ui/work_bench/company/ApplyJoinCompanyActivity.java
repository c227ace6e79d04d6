/*
 * Lets the logged-in user apply to join the company whose id arrives in the "companyId" extra.
 * onCreate rejects a missing id; otherwise initView binds the views and loadCompany fetches the
 * company so its name can be shown and the form revealed. submitApply checks the real name, builds
 * an ApplyCompany from the login user, the id and the form, and posts it, closing the screen on
 * success. The loading dialog from showDialog is held in loadingDialog and dismissed by the submit
 * callbacks.
 */
package com.example.dingtong.ui.work_bench.company;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.ApplyCompany;
import com.example.dingtong.work.entity.Company;
import com.google.gson.Gson;

import app.util.DensityUtil;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

public class ApplyJoinCompanyActivity extends AppCompatActivity implements View.OnClickListener{

    public ImageView backIcon;
    /**
     * A boxed Integer, but it is filled from getIntExtra with default 0, so it is never null here;
     * 0 means the extra was absent or zero.
     */
    public Integer companyId;
    public TextView companyNameView;
    public LinearLayout contentLayout;
    public EditText realNameInput;
    public EditText remarkInput;
    public TextView submitButton;
    public Company company;
    public AlertDialog loadingDialog;
    /**
     * Read once in onCreate from the application; its id becomes the applicant's userId in the
     * request.
     */
    public LoginUser loginUser;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_apply_join_company);
        Myapplication application = (Myapplication) getApplication();
        loginUser = application.loadLoginUser();
        Intent intent = getIntent();
        companyId = intent.getIntExtra("companyId", 0);
        // The screen finishes before initView, so for an invalid id no views are bound and no
        // request is made.
        if (companyId == 0) {
            ToastUtils.show(this, "传参错误");
            finish();
            return;
        }
        initView();
    }

    public final void loadCompany() {
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);
        HttpUtils.postJsonObjects("/work/company/getCompanyData", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The company record is taken from the "data" field of the response with fastjson
                // and then parsed into Company with Gson.
                JSONObject responseObject = JSON.parseObject(response);
                String data = responseObject.getString("data");
                company = new Gson().fromJson(data, Company.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        companyNameView.setText(company.getName());
                        // ll_content is made visible only here, after the company has loaded.
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    public final void submitApply() {
        String realName = realNameInput.getText().toString().trim();
        // The real name is trimmed before the check, so a name of only spaces counts as empty; the
        // remark is optional and is sent untrimmed.
        if (StringUtils.isEmpty(realName)) {
            // Focus moves to the empty field so the user can type into it right away.
            realNameInput.setFocusable(true);
            realNameInput.setFocusableInTouchMode(true);
            realNameInput.requestFocus();
            ToastUtils.show(this, "真实姓名不能为空");
            return;
        }
        // The dialog appears only after validation passes, so a rejected tap shows just the toast.
        showDialog();
        ApplyCompany applyCompany = new ApplyCompany();
        applyCompany.setUserId(loginUser.getId());
        applyCompany.setName(realName);
        applyCompany.setCompanyId(companyId);
        applyCompany.setRemark(remarkInput.getText().toString());
        String body = new Gson().toJson(applyCompany);
        HttpUtils.postJsonString("/work/apply-company/addApplyCompany", body, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtils.show(ApplyJoinCompanyActivity.this, "提交成功");
                        realNameInput.setText("");
                        remarkInput.setText("");
                        // The inputs and the toast are handled before finish, and the screen sets
                        // no result for its caller.
                        finish();
                    }
                });
            }
        });
    }

    public final void initView() {
        remarkInput = findViewById(R.id.et_remark);
        realNameInput = findViewById(R.id.et_real_name);
        companyNameView = findViewById(R.id.company_name);
        contentLayout = findViewById(R.id.ll_content);
        backIcon = findViewById(R.id.iv_back);
        submitButton = findViewById(R.id.tv_submit);
        backIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        loadCompany();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submitApply();
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View loadingView = View.inflate(this, R.layout.load_dialog, null);
        // Not cancelable, so the dialog stays until error() or the success runnable dismisses it.
        builder.setCancelable(false);
        builder.setView(loadingView);
        loadingDialog = builder.show();
        // A fixed 140 dp square with no window background, so only the inflated loading layout
        // shows.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }
}
