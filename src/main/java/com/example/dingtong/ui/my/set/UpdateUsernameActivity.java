/*
 * One activity runs a multi-step change of the account's phone number (the username) and also
 * account log-off, with the step picked by the "type" intent extra. In step 0 the user enters a
 * new number; once the server answers the send-code request, the activity starts another copy of
 * itself as step 1. Step 1 checks that code and opens step 2, and step 2 checks a code for the old
 * number, saves the new username and returns result 99. Each earlier step passes that result up
 * and finishes. Step 3 requests a log-off code on start and logs off on submit.
 */
package com.example.dingtong.ui.my.set;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.home.login.LoginActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.kwad.sdk.R;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateUsernameActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView tipsView;
    public ImageView backButton;
    public TextView titleView;
    public EditText usernameInput;
    public TextView codeButton;
    public TextView submitButton;
    public Myapplication app;

    /**
     * Number from the "phone" extra, which is null when the extra is absent. In steps 1 and 2 it
     * is the new number being switched to.
     */
    public String phone;
    // 0: enter new phone, 1: verify new phone, 2: verify old phone, 3: account log-off
    public int type;
    /**
     * Loaded in onCreate. Its username is the current number, shown masked in steps 2 and 3, and
     * is overwritten once step 2 succeeds.
     */
    public LoginUser loginUser;

    /**
     * Counts 60 seconds in one-second ticks, keeping the remaining whole seconds in the label; for
     * example, 45,300 ms left shows "(45)". Callers disable codeButton first, and only onFinish
     * re-enables it, so the user cannot request a new code during the countdown.
     */
    public final void startCountdown() {
        new CountDownTimer(60 * 1000, 1000) {

            @SuppressLint("ResourceAsColor")
            public void onTick(long millisUntilFinished) {
                codeButton.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
                codeButton.setTextColor(getColor(dingtong.saichuang.R.color.main));
            }


            @SuppressLint("ResourceAsColor")
            public void onFinish() {
                codeButton.setEnabled(true);
                codeButton.setText("获取验证码");
                codeButton.setTextColor(getColor(R.color.black));
                this.cancel();
            }
        }.start();
    }

    /**
     * Disables the code button and shows the loading dialog while the request runs. Success starts
     * the countdown and an error re-enables the button. Called once from initView for type 3 and
     * again on each code-button tap.
     */
    public final void requestLogOffCode() {
        codeButton.setEnabled(false);
        DialogUtils.showLoadingDialog(this);
        HttpUtils.getWithParams("/sys/user/getLogOffCode", null, this, new ResponseCallback(this){

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.dismissAlertDialog();
                // The countdown changes views, so it is posted to the UI thread rather than run
                // inside the network callback.
                runOnUiThread(()->resume());
            }

            @Override
            public void error() {
                super.error();
                DialogUtils.dismissAlertDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        codeButton.setEnabled(true);
                    }
                });
            }

            private void resume(){
                startCountdown();
            }
        });
    }

    /**
     * tag "0" is the request for the number just typed in step 0; other tags are resends from
     * steps 1 and 2. It reacts in onResponse, after the base handling, rather than in myRespones
     * as the other requests do.
     */
    public final void sendUpdateCode(String newPhone, String tag) {
        codeButton.setEnabled(false);
        DialogUtils.showLoadingDialog(this);
        Map<String, String> m = new HashMap<>();
        m.put("newPhone", newPhone);
        m.put("type", tag);
        HttpUtils.getWithParams("/sys/user/updateUsernameSendCode", m, this, new ResponseCallback(this) {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                super.onResponse(call, response);
                DialogUtils.dismissAlertDialog();
                // For step 0, a reply moves on to step 1 with the new number instead of counting
                // down here. Request code 999 is not checked on return; only the result code
                // matters.
                if(tag.equals("0")) {
                    Intent intent = new Intent(UpdateUsernameActivity.this, UpdateUsernameActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("phone", newPhone);
                    UpdateUsernameActivity.this.startActivityForResult(intent, 999);
                }else{
                    runOnUiThread(()->UpdateUsernameActivity.this.startCountdown());
                }
            }

            @Override
            public void error() {
                super.error();
                DialogUtils.dismissAlertDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        codeButton.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Sends the typed code to the log-off endpoint. On success it closes this screen and calls
     * logout on the MainActivity instance returned by its static getActivity.
     */
    public final void logOffAccount(String code) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> m = new HashMap<>();
        m.put("code", code);
        HttpUtils.getWithParams("/sys/user/logOffAccount", m, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                finish();
                ((MainActivity)MainActivity.getActivity()).logout();
                DialogUtils.dismissAlertDialog();
            }

            @Override
            public void error() {
                super.error();
                DialogUtils.dismissAlertDialog();
            }
        });
    }

    /**
     * Sends the new number together with the code typed in step 1. On success it opens step 2 with
     * the same number, so phone is carried unchanged through both verification screens.
     */
    public final void verifyNewUsername(String code) {
        DialogUtils.showLoadingDialog(this);
        codeButton.setEnabled(false);
        Map<String, String> m = new HashMap<>();
        m.put("newPhone", phone);
        m.put("code", code);
        HttpUtils.getWithParams("/sys/user/verifyNewUsernameSendCode", m, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.dismissAlertDialog();
                Intent intent = new Intent(UpdateUsernameActivity.this, UpdateUsernameActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("phone", phone);
                UpdateUsernameActivity.this.startActivityForResult(intent, 999);
            }

            @Override
            public void error() {
                super.error();
                DialogUtils.dismissAlertDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        codeButton.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Sends the new number as "newPhone" with the code typed in step 2. On success it shows a
     * toast, sets result 99, refreshes the token and stores the new number as the username, both
     * in loginUser and through ContentValues under "username".
     */
    public final void verifyOldUsername(String code) {
        DialogUtils.showLoadingDialog(this);
        codeButton.setEnabled(false);
        Map<String, String> m = new HashMap<>();
        m.put("newPhone", phone);
        m.put("code", code);
        HttpUtils.getWithParams("/sys/user/verifyOldUsernameSendCode", m, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.dismissAlertDialog();
                runOnUiThread(()->showSuccessToast());
                // The result must be set before finish() so it reaches the step-1 activity's
                // onActivityResult and starts the chain of closes.
                setResult(99);
                ((MainActivity)MainActivity.getActivity()).refreshToken(false);
                loginUser.setUsername(phone);
                ContentValues contentValues = new ContentValues();
                contentValues.put("username",phone);
                app.saveLoginUser(loginUser, contentValues);
                finish();
            }

            private void showSuccessToast(){
                ToastUtils.showToast(UpdateUsernameActivity.this, "修改成功");
            }

            @Override
            public void error() {
                super.error();
                DialogUtils.dismissAlertDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        codeButton.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Binds the views and then adapts the screen to type. Types 1 and 2 only start the countdown
     * here, while type 3 actively requests its code, which leaves the button disabled until that
     * request ends.
     */
    public final void initView() {
        tipsView = findViewById(dingtong.saichuang.R.id.tv_tips);
        backButton = findViewById(dingtong.saichuang.R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = findViewById(dingtong.saichuang.R.id.tv_title);
        usernameInput = findViewById(dingtong.saichuang.R.id.et_username);
        codeButton = findViewById(dingtong.saichuang.R.id.tv_get_code);
        codeButton.setOnClickListener(this);
        submitButton = findViewById(dingtong.saichuang.R.id.tv_submit);
        submitButton.setOnClickListener(this);

        switch (type) {
            // default sits with case 0, so any unknown type value gets the plain step-0 layout.
            default:
            case 0:
                break;
            case 3:
                TextView save = findViewById(dingtong.saichuang.R.id.tv_save);
                save.setTextColor(getColor(dingtong.saichuang.R.color.light_gray));
                save.setText("账号注销");
                titleView.setText("请输入验证码");
                tipsView.setText("验证码已通过短信发送至 " + StringUtils.maskPhone(loginUser.getUsername()));
                tipsView.setVisibility(View.VISIBLE);
                usernameInput.setHint("请输入验证码");
                codeButton.setVisibility(View.VISIBLE);
                codeButton.setEnabled(false);
                submitButton.setText("完成");
                requestLogOffCode();
                break;
            case 1:
            case 2:
                // This title is for type 1; type 2 overwrites it just below.
                titleView.setText("请输入新手机号验证码");
                if (type == 1) {
                    tipsView.setText("验证码已通过短信发送至 " + StringUtils.maskPhone(phone));
                } else {
                    titleView.setText("请输入旧手机号验证码");
                    tipsView.setText("验证码已通过短信发送至旧手机号 " + StringUtils.maskPhone(loginUser.getUsername()));
                }
                tipsView.setVisibility(View.VISIBLE);
                usernameInput.setHint("请输入验证码");
                codeButton.setVisibility(View.VISIBLE);
                codeButton.setEnabled(false);
                submitButton.setText("完成");
                startCountdown();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 99) {
            setResult(99);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case dingtong.saichuang.R.id.iv_back:
                finish();
                break;
            case dingtong.saichuang.R.id.tv_get_code:
                if(type==3) {
                    requestLogOffCode();
                }else {
                    // For types 1 and 2 this resends with tag "1", which restarts the countdown.
                    // For type 0 it reuses phone from the extras rather than the typed text.
                    sendUpdateCode(phone, type == 0 ? "0" : "1");
                }
                break;
            case dingtong.saichuang.R.id.tv_submit:
                if (type == 0) {
                    // Accepts 11-digit numbers with listed prefixes. For example, "13812345678"
                    // matches ("13", one digit, then 8 digits), while "12345678901" fails because
                    // "12" is not a listed prefix.
                    if (LoginActivity.matchesPattern("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", usernameInput.getText())) {
                        sendUpdateCode(usernameInput.getText().toString(), "0");
                    } else {
                        Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                } else if (type == 1) {
                    verifyNewUsername(usernameInput.getText().toString());
                } else if (type == 2) {
                    verifyOldUsername(usernameInput.getText().toString());
                } else if(type==3){
                    logOffAccount(usernameInput.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(dingtong.saichuang.R.layout.activity_update_username);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        phone = intent.getStringExtra("phone");
        app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();
        initView();
    }
}
