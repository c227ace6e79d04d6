/*
 * Lets the user enter the amount the platform remitted to the company and submits it for
 * verification. onCreate restores the enterprise record from a JSON intent extra, and initView
 * wires the back and submit buttons to onClick. onClick passes any non-empty input to
 * submitAmount. On success, the network callback stores the returned expiry time and marks the
 * record as state 2. It then finishes with result code 999, sending the record back as JSON.
 */
package com.example.dingtong.ui.work_bench.company.authe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.WorkEnterpriseInformation;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

//企业金额验证
public class AmountAutheActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView iv_back; //返回
    public EditText et_amount; //金额
    public TextView tv_submit; //提交
    /**
     * Parsed from the "enterpriseInformation" extra and stays null when that extra is absent;
     * after a successful verification it is updated and returned as the activity result.
     */
    public WorkEnterpriseInformation enterpriseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_amount_authe);
        Intent intent = getIntent();
        String info = intent.getStringExtra("enterpriseInformation");
        if (info != null) {
            Gson gson = new Gson();
            enterpriseInfo = gson.fromJson(info, WorkEnterpriseInformation.class);
        }
        initView();
    }

    /**
     * 初始化
     */
    public final void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_amount = findViewById(R.id.et_amount);
        TextView tv_red_tips = findViewById(R.id.tv_red_tips);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    //提交验证金额
    public final void submitAmount(String amount) {
        // Both the error and the success callback dismiss this loading dialog through the shared
        // DialogUtils.alertDialog reference.
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        // The entered text is sent unchanged; the only client-side check is the emptiness test in
        // onClick.
        params.put("remittance", amount);
        HttpUtils.getWithParamsSecure("/system/enterprise/verifyAmount", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                DialogUtils.alertDialog.dismiss();
                //服务器获取认证有效期
                JSONObject jsonObject = JSON.parseObject(result);
                // The new certification expiry time comes back as the "data" field of the JSON
                // body.
                String expireTime = jsonObject.getString("data");

                AmountAutheActivity.this.enterpriseInfo.setExpireTime(expireTime);
                // The toast, the result and finish are posted with runOnUiThread, so they run on
                // the main thread whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(AmountAutheActivity.this, "认证成功");
                        // State 2 is the value CompanyAutheInfoActivity.updateAuthState treats as
                        // certified, which makes it refresh the badge and persist the expiry.
                        enterpriseInfo.setState(2);
                        Intent intent = new Intent();
                        intent.putExtra("enterpriseInformation", new Gson().toJson(enterpriseInfo));
                        // CompanyAutheInfoActivity.onActivityResult checks for result code 999
                        // before reading the extra back.
                        setResult(999, intent);
                        AmountAutheActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit: //提交
                String amount = et_amount.getText().toString();
                // Empty input only shows a prompt and sends no request.
                if (StringUtils.isEmpty(amount)) {
                    ToastUtils.showToast(this, "请输入打款金额");
                } else {
                    submitAmount(amount);
                }
                break;
            default:
                break;
        }
    }
}
