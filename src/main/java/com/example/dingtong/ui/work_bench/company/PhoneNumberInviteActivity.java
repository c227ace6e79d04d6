/*
 * Sends an invitation to join the company to a mobile number the user types in. On submit, the
 * trimmed input is checked against a phone-number pattern. A valid number is posted to the server
 * while a loading dialog is shown. The dialog is closed on both success and error, and the screen
 * shows a toast and closes only on success.
 */
package com.example.dingtong.ui.work_bench.company;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import app.util.DialogUtils;
import statusbar.StatusBarHelper;
import app.toast.ToastHelper;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PhoneNumberInviteActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backView;
    private EditText phoneEdit;
    private TextView submitView;

    //判断字符串中能否找到符合正则的内容
    public static boolean matches(String regex, CharSequence src) {
        // find() is used, but the pattern's ^ and $ anchors mean the whole string must match.
        if (Pattern.compile(regex).matcher(src).find()) {
            return true;
        } else {
            return false;
        }
    }

    //根据手机号邀请加入企业
    public void inviteByPhone(String phoneNum) {
        // Shown before the request starts; both myRespones and error dismiss it, so it closes
        // whichever way the call ends.
        DialogUtils.showLoading(this);
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("phone", phoneNum);
        HttpUtils.submit("/work/company/inviteJoinCompanyByPhoneNum", requestParams, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.show(PhoneNumberInviteActivity.this, "邀请信息发送成功");
                        // The screen closes only after a successful reply; on error it stays open
                        // so the user can retry.
                        finish();
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }
        });
    }

    private void initView() {
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        phoneEdit = findViewById(R.id.et_phone_number);
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Trimmed so that stray spaces do not make the anchored pattern fail.
                final String phoneNum = phoneEdit.getText().toString().trim();
                //根据.matches()来判断用户输入的是不是手机号
                if (matches("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", phoneNum)) {
                    inviteByPhone(phoneNum);
                } else {
                    Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);  //白色状态栏
        setContentView(R.layout.activity_phone_number_invite);

        initView();
    }
}
