/*
 * Drives a phone-number registration screen: the user enters a phone number, requests a
 * verification code, enters a password and the code, ticks the agreement box, and submits.
 * onCreate inflates the layout, and initView binds the views and routes their clicks to onClick,
 * which checks the phone format before calling sendCode or register. sendCode shows a loading
 * dialog and, on success, starts a 60-second countdown that keeps the code button disabled.
 * register validates the fields locally, posts them, and on success returns the phone number to
 * the caller with result code 101.
 */
package com.example.dingtong.ui.home.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.kwad.sdk.R;

import app.util.DensityUtil;
import util.StringUtils;
import app.util.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{
    public LinearLayout agreementLayout;
    public FrameLayout checkboxFrame;
    public TextView serviceLink, privateLink;

    public EditText usernameInput, passwordInput, codeInput;
    public TextView registerButton, codeButton;

    /**
     * The icon's visibility is the agreement-accepted state: onClick toggles it, and register
     * treats GONE as not accepted.
     */
    public ImageView checkIcon;
    /**
     * Shown by register when the password fails the length or format check, and hidden again by
     * the password watcher.
     */
    public TextView redTipsView;
    /**
     * 判断输入是否匹配给定的正则表达式
     */
    public static boolean isPhoneNumber(final String pattern, final CharSequence input) {
        // Works with any pattern. find() matches a substring, so only the ^ and $ anchors in the
        // caller's pattern force the whole input to match.
        if (Pattern.compile(pattern).matcher(input).find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 给密码框添加文本变化监听
     */
    public void addPasswordWatcher() {
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the password clears a previous password error, so the tip never outlives
                // the text it complained about.
                if (redTipsView.getVisibility() == View.VISIBLE) {
                    redTipsView.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * 计时器
     */
    public final void startCountdown() {
        // Runs 60000 ms with 1000 ms ticks; with 59000 ms left the button reads "获取验证码(59)". The
        // button stays disabled from sendCode until onFinish.
        CountDownTimer countDownTimer = new CountDownTimer(60000,1000){
            @SuppressLint("ResourceAsColor")
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText("获取验证码(" + (millisUntilFinished/1000) + ")");
                codeButton.setTextColor(getColor(dingtong.saichuang.R.color.status));
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onFinish() {
                // This is the only place the button is re-enabled after a successful send.
                codeButton.setEnabled(true);
                codeButton.setText("获取验证码");
                codeButton.setTextColor(getColor(R.color.black));
                this.cancel();
            }
        };
        countDownTimer.start();
    }
    /**
     * Holds the dialog most recently created by showLoadingDialog, and both sendCode callbacks
     * dismiss it. It must therefore be shown before the request starts.
     */
    public AlertDialog loadingDialog;

    /**
     * 发送验证码
     */
    public void sendCode() {
        showLoadingDialog();
        // Disabled before the request so repeated taps cannot send several codes. It stays
        // disabled through the countdown.
        codeButton.setEnabled(false);

        Map<String, String> params = new HashMap<>();
        params.put("phone", usernameInput.getText().toString());
        params.put("type", "register");

        HttpUtils.getWithParams("/sys/code/sendCode", params, RegisterActivity.this, new ResponseCallback(RegisterActivity.this){
            @Override
            public void error() {
                super.error();
                // On failure the dialog closes and the button is re-enabled on the UI thread so
                // the user can retry. No countdown starts.
                loadingDialog.dismiss();
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        codeButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void myRespones(String responseText) {
                super.myRespones(responseText);
                loadingDialog.dismiss();
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Started through runOnUiThread so the timer is created on the main thread
                        // and its ticks can update the button.
                        startCountdown();
                    }
                });
            }
        });

    }
    /**
     * 注册
     */
    public void register() {
        // Only the password is trimmed; the phone and code are sent as typed.
        String password = passwordInput.getText().toString().trim();
        String phone = usernameInput.getText().toString();
        String code = codeInput.getText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastUtils.show(RegisterActivity.this, "密码不能为空");
        } else if (password.length() < 8 || password.length() > 20) {
            redTipsView.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isValidPassword(password)) {
            redTipsView.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEmpty(code)) {
            ToastUtils.show(RegisterActivity.this, "验证码不能为空");
        }
        else {
            // The agreement is checked last, so field errors are reported before the shake prompt.
            if (checkIcon.getVisibility() == View.GONE) {
                ToastUtils.show(RegisterActivity.this, "请先阅读并同意服务协议");
                Animation shakeAnimation = AnimationUtils.loadAnimation(RegisterActivity.this, dingtong.saichuang.R.anim.shake_checkbox);
                agreementLayout.startAnimation(shakeAnimation);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("username", phone);
                params.put("code", code);
                params.put("password", password);

                HttpUtils.postJson("/sys/user/register", params, RegisterActivity.this, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // If this callback's thread has no Looper, one is prepared so ToastUtils
                        // can show a toast from it.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        ToastUtils.show(RegisterActivity.this,e.getMessage());
                        // quitSafely before loop lets loop handle the messages already queued,
                        // such as the toast, then return instead of blocking this thread.
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        String result = response.body().string();
                        JSONObject resultJson = JSON.parseObject(result);
                        // A null parse result, such as an empty body, ends the callback without a
                        // toast and leaves the screen open.
                        if (null == resultJson) {
                            return;
                        }
                        boolean success = resultJson.getBooleanValue("success");
                        String message = resultJson.getString("message");

                        if (Looper.myLooper() == null) {

                            Looper.prepare();

                        }
                        // The server's message is shown for both success and failure.
                        ToastUtils.show(RegisterActivity.this,message);

                        if (success) {
                            Intent it = new Intent();
                            it.putExtra("phone",phone);
                            // The caller receives result code 101 with the registered phone under
                            // "phone".
                            setResult(101,it);
                            finish();
                        }
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                });

            }
        }
    }

    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RegisterActivity.this);
        // Each call inflates a fresh dialog and replaces loadingDialog. It is not cancelable, so
        // only the sendCode callbacks close it.
        View view1 = View.inflate(RegisterActivity.this,dingtong.saichuang.R.layout.load_dialog,null);
        builder.setCancelable(false);
        builder.setView(view1);
        loadingDialog = builder.show();
        // Sized to a fixed 140 dp square after show(), once the window exists.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F),DensityUtil.dp2px(140.0F));
        // A null background removes the default dialog frame so only the inflated layout is drawn.
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    public void initView() {
        agreementLayout = (LinearLayout) findViewById(dingtong.saichuang.R.id.login_agreement_rl);
        checkboxFrame = (FrameLayout) findViewById(dingtong.saichuang.R.id.fl_checkBox);
        checkboxFrame.setOnClickListener(this);
        serviceLink = (TextView) findViewById(dingtong.saichuang.R.id.tv_service);
        serviceLink.setOnClickListener(this);
        privateLink = (TextView) findViewById(dingtong.saichuang.R.id.tv_private);
        privateLink.setOnClickListener(this);
        checkIcon = (ImageView) findViewById(dingtong.saichuang.R.id.im_selected);
        redTipsView = (TextView) findViewById(dingtong.saichuang.R.id.tv_red_tips);

        usernameInput = (EditText) findViewById(dingtong.saichuang.R.id.et_username);
        passwordInput = (EditText) findViewById(dingtong.saichuang.R.id.et_password);
        codeInput = (EditText) findViewById(dingtong.saichuang.R.id.et_code);
        registerButton = (TextView) findViewById(dingtong.saichuang.R.id.tv_register);
        registerButton.setOnClickListener(this);
        codeButton = (TextView) findViewById(dingtong.saichuang.R.id.tv_get_code);
        codeButton.setOnClickListener(this);

        // Must run after passwordInput is bound above.
        addPasswordWatcher();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case dingtong.saichuang.R.id.fl_checkBox:
                // Each tap flips the agreement state between VISIBLE and GONE.
                checkIcon.setVisibility(checkIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case dingtong.saichuang.R.id.tv_service:
                // The agreement pages open only after onResume has run at least once.
                if (!resumed) {
                    break;
                }
                Intent serviceIt = new Intent(RegisterActivity.this, WebViewActivity.class);
                serviceIt.putExtra("url","https://www.appvendor.example/userAgreement");
                startActivity(serviceIt);
                break;
            case dingtong.saichuang.R.id.tv_private:
                if (!resumed) {
                    break;
                }
                Intent privateIt = new Intent(RegisterActivity.this, WebViewActivity.class);
                privateIt.putExtra("url","https://www.appvendor.example/privacyPolicy");
                startActivity(privateIt);
                break;
            case dingtong.saichuang.R.id.tv_get_code:
                //定义手机号的验证规则
                if (isPhoneNumber("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", usernameInput.getText())) {
                    sendCode();
                } else {
                    Toast.makeText(RegisterActivity.this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case dingtong.saichuang.R.id.tv_register:
                //判断手机号格式
                if (isPhoneNumber("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", usernameInput.getText())) {
                    register();
                } else {
                    Toast.makeText(RegisterActivity.this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window rather than resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag needs API 23, hence the version check; layout-fullscreen
            // draws content behind the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(dingtong.saichuang.R.layout.activity_register);
        // Must follow setContentView, because findViewById needs the inflated layout.
        initView();
    }

    /**
     * Set in onResume and never cleared, so it only records whether the activity has resumed once.
     */
    public boolean resumed;
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
