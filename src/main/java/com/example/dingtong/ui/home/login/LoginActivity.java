/*
 * Runs a phone-number login screen that signs the user in with either a password or a one-time
 * code, then opens the main screen. onCreate binds the views and prefills the phone number saved
 * by the last successful login. onResume re-arms the tap guard and, when no phone number was ever
 * saved, shows the consent dialog. Every tap goes through onClick, which checks the phone number
 * before sendCode or doLogin make their network calls. Their callbacks update the UI, hand the
 * logged-in user to the application object and save the phone number to shared preferences. The
 * agreed field is shared by many handlers as a guard against repeated taps.
 */
package com.example.dingtong.ui.home.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.DeviceUtils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;
import com.kwad.sdk.R;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText phoneInput;

    public EditText passwordInput;

    public FrameLayout checkBoxLayout;
    public LinearLayout agreementLayout;
    public ImageView checkBoxImage;
    public TextView serviceTextView;

    public TextView privacyTextView;

    /**
     * The layout shows only one of passwordLoginButton and codeLoginButton at a time: the hidden
     * one names the current mode and the visible one switches to the other. getCodeButton is
     * visible only in code mode.
     */
    public TextView passwordLoginButton, codeLoginButton, registerButton, loginButton, getCodeButton;

    /**
     * Holds whichever of the banned dialog or the consent dialog was shown last. onResume checks
     * it so the consent dialog is not stacked on a dialog that is already open.
     */
    public Dialog dialog;

    public String deviceId;

    public SharedPreferences sharedPrefs;

    /**
     * Set by showDialog before the login request is sent, and dismissed by both login callbacks.
     * Those callbacks assume showDialog ran first.
     */
    public AlertDialog loadingDialog;
    public Myapplication app;

    /**
     * Despite its name, this works as a one-shot tap guard. Handlers return early while it is
     * false, and most of them clear it before they start another screen. onResume sets it back to
     * true, and so do the login paths when they finish or fail.
     */
    public boolean agreed;

    /**
     * The phone number from the last successful login, or null if there has never been one. A null
     * value makes onResume show the consent dialog.
     */
    public String savedPhone;

    /**
     * Either "password" or "code". doLogin sends this value both as the loginType parameter and as
     * the key under which the entered secret is sent.
     */
    public String loginType = "password";
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always shows the toast.
     */
    public long lastBackPressTime = 0L;

    /**
     * The pattern is compiled on every call. Because the phone pattern has both ^ and $ anchors,
     * find() only succeeds when the whole input matches.
     */
    public static boolean matchesPattern(String p, CharSequence c) {
        Pattern pTemp = Pattern.compile(p);
        return pTemp.matcher(c).find();
    }

    /**
     * Shows a 60-second countdown on the code button. The button was disabled in sendCode and is
     * enabled again only in onFinish, so no new code can be requested while the countdown runs.
     */
    public final void startCountdown() {
        //创建倒计时类
        CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction. For example, 59990 ms left shows 59, so the
                // label counts down from 59 to 1 rather than from 60.
                getCodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801(" + millisUntilFinished / 1000L + ")");
                getCodeButton.setTextColor(getColor(dingtong.saichuang.R.color.status));
            }


            @SuppressLint("ResourceAsColor")
            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                getCodeButton.setTextColor(getColor(R.color.black));
                cancel();
            }
        };
        //调用start方法开始倒计时
        countDownTimer.start();
    }

    /**
     * Disables the button before the request so a second tap cannot send a second code while the
     * first call is still running.
     */
    public void sendCode() {
        getCodeButton.setEnabled(false);

        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneInput.getText().toString());
        params.put("type", "login");

        HttpUtils.getWithParams("/sys/code/sendCode", params, this, new ResponseCallback(this) {

            @Override
            public void error() {
                super.error();
                // runOnUiThread moves the view change onto the main thread, so the callback can
                // arrive on any thread. On error the button is enabled again so the user can retry
                // at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCodeButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the button stays disabled and the countdown decides when it
                        // can be used again.
                        startCountdown();
                    }
                });

            }
        });
    }

    /**
     * Uses the decor view's window token, so the keyboard closes no matter which field has focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Runs only after onClick has checked the phone number. It checks the secret and the agreement
     * box, then posts the login request.
     */
    public void doLogin() {
        String password = passwordInput.getText().toString();
        String userName = phoneInput.getText().toString();
        // The password variable is reused to hold the toast message for the current mode. The
        // early return happens before any request is sent. Setting agreed back to true lets the
        // login button be tapped again.
        if (password == null || "".equals(password)) {
            if (loginType.equals("code")) {
                password = "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a";
            } else {
                password = "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a";
            }

            agreed = true;
            ToastUtils.showToast(this, password);
            return;
        }

        // A hidden tick image means the agreement box is unchecked. In that case no request is
        // sent, and the agreement row shakes to draw attention to it.
        if (checkBoxImage.getVisibility() == View.GONE) {
            ToastUtils.showToast(this, "\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u670d\u52a1\u534f\u8bae");
            Animation shake = AnimationUtils.loadAnimation(this, dingtong.saichuang.R.anim.shake_checkbox);
            agreementLayout.startAnimation(shake);
        } else {

            deviceId = DeviceUtils.getUniqueDeviceId();
            hideKeyboard();



            Map<String,String> params=new HashMap<>();
            params.put("username",userName);
            // The secret is sent under a key named after the mode. For example, code mode sends
            // username, code=123456, loginType=code and deviceId.
            params.put(loginType,password);
            params.put("loginType",loginType);
            params.put("deviceId",deviceId);
            // The loading dialog must be showing before the request, because both callbacks
            // dismiss it.
            showDialog();

            HttpUtils.postJson("/sys/user/login", params, this, new ResponseCallback(this) {


                @Override
                public void error() {
                    agreed = true;
                    loadingDialog.dismiss();
                }

                @Override
                public void myRespones(String response) {
                    agreed = true;

                    // Only the "user" field of the response is used. It is read as a string and
                    // passed to Gson to build the LoginUser.
                    JSONObject jsonObject = JSON.parseObject(response);
                    String user = jsonObject.getString("user");
                    Gson gson = new Gson();

                    LoginUser loginUser = gson.fromJson(user, LoginUser.class);

                    Myapplication loginApp = (Myapplication)getApplication();

                    app=loginApp;
                    LoginUser u=loginUser;
                    // The user is stored and broadcast through the application object before the
                    // main screen is started, so that screen can read it.
                    loginApp.saveLoginUserRecord(u);
                    loginApp.broadcastLoginUser();

                    goToMain();
                    loadingDialog.dismiss();

                    // Saves the phone number that onCreate prefills and that onResume checks to
                    // skip the consent dialog on later launches. commit() writes the change
                    // synchronously.
                    SharedPreferences.Editor loginPhoneEdit = sharedPrefs.edit();
                    loginPhoneEdit.putString("loginPhone", loginUser.getUsername());
                    loginPhoneEdit.commit();
                }
            });
        }
    }

    /**
     * Shown when onCreate receives type 4. The rules title inside the message becomes a tappable
     * link that opens the web view. Both buttons only close the dialog.
     */
    public void showBannedDialog() {
        ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                // This uses the same tap guard as onClick, so a double tap on the link opens only
                // one web view until onResume resets the guard.
                if (!agreed) {
                    return;
                }
                agreed = false;
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://www.community-app.example/communityNorms");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the app's main colour with no underline, in place of the
                // default link style.
                ds.setColor(getColor(dingtong.saichuang.R.color.main));
                ds.setUnderlineText(false);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = View.inflate(this, dingtong.saichuang.R.layout.alert_dialog, null);

        TextView title = view.findViewById(dingtong.saichuang.R.id.tv_title);
        TextView content = view.findViewById(dingtong.saichuang.R.id.tv_content);
        TextView cancel = view.findViewById(dingtong.saichuang.R.id.tv_cancel);
        TextView confirm = view.findViewById(dingtong.saichuang.R.id.tv_confirm);

        cancel.setText("\u53d6\u6d88");
        confirm.setText("\u786e\u8ba4");

        title.setText("\u8d26\u53f7\u5c01\u7981\u63d0\u793a");
        content.setText("\u8be5\u7528\u6237\u8fdd\u53cd\u4e86\u300a\u793a\u4f8b\u793e\u533a\u89c4\u8303\u300b\u7684\u76f8\u5173\u89c4\u5b9a\uff0c\u8d26\u53f7\u5df2\u88ab\u7981\u6b62\u4f7f\u7528\u3002");

        SpannableStringBuilder style = new SpannableStringBuilder(content.getText().toString());

        String normName = "\u300a\u793a\u4f8b\u793e\u533a\u89c4\u8303\u300b";
        // The span range comes from finding the title inside the message. The title must appear in
        // the message text exactly as written, or the index is -1 and setSpan fails.
        int serviceIndex = content.getText().toString().indexOf(normName);

        style.setSpan(service,
                serviceIndex,
                serviceIndex + normName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(style);

        builder.setView(view);
        // The dialog is stored in the field so onResume can see it is showing. setDialogWidth runs
        // after show() because the dialog's window is only ready then.
        dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, this);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Shown from onResume until a login has been saved. Two spans in the message link to the user
     * agreement and the privacy policy pages. The dialog cannot be cancelled, and both buttons
     * only close it.
     */
    public void showPrivacyDialog() {
        ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                if (!agreed) {
                    return;
                }
                agreed = false;
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://www.community-app.example/userAgreement");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(dingtong.saichuang.R.color.main));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!agreed) {
                    return;
                }
                agreed = false;
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://www.community-app.example/privacyPolicy");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(dingtong.saichuang.R.color.main));
                ds.setUnderlineText(false);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = View.inflate(this, dingtong.saichuang.R.layout.alert_dialog, null);

        TextView title = view.findViewById(dingtong.saichuang.R.id.tv_title);
        TextView content = view.findViewById(dingtong.saichuang.R.id.tv_content);
        TextView cancel = view.findViewById(dingtong.saichuang.R.id.tv_cancel);
        TextView confirm = view.findViewById(dingtong.saichuang.R.id.tv_confirm);

        cancel.setText("\u4e0d\u540c\u610f");
        confirm.setText("\u540c\u610f");

        title.setText("\u9690\u79c1\u653f\u7b56\u6388\u6743");
        content.setText("\u6b22\u8fce\u4e0b\u8f7d\u5e76\u4f7f\u7528\u793a\u4f8bAPP\uff01\u4e3a\u4e86\u66f4\u597d\u7684\u4fdd\u969c\u60a8\u7684\u4e2a\u4eba\u6743\u76ca\uff0c\u5728\u4f7f\u7528\u672c\u4ea7\u54c1\u524d\uff0c\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u300a\u7528\u6237\u670d\u52a1\u534f\u8bae\u300b\u53ca\u300a\u7528\u6237\u9690\u79c1\u653f\u7b56\u300b");

        SpannableStringBuilder style = new SpannableStringBuilder(content.getText().toString());

        String serviceName = "\u300a\u7528\u6237\u670d\u52a1\u534f\u8bae\u300b";
        String privacyName = "\u300a\u7528\u6237\u9690\u79c1\u653f\u7b56\u300b";
        // Each title is found separately in the message text, and each must appear there for its
        // span to get a valid range.
        int serviceIndex = content.getText().toString().indexOf(serviceName);
        int privacyIndex = content.getText().toString().indexOf(privacyName);

        style.setSpan(service,
                serviceIndex,
                serviceIndex + serviceName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privacy,
                privacyIndex,
                privacyIndex + privacyName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(style);

        builder.setView(view);
        dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, this);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * The "type" extra with value 1 tells MainActivity where it was opened from. This activity is
     * not finished here.
     */
    public void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, not requestCode. Result 101 is the value the register screen
        // returns together with a "phone" extra, which is then copied into the phone field.
        if (resultCode == 101) {
            String phone = data.getStringExtra("phone");
            phoneInput.setText(phone);
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms leave the app. For example, a press at 10000 shows the toast,
        // and a press at 11500 (1500 ms later) calls moveTaskToBack. That sends the task to the
        // background rather than finishing this activity.
        if (currentTime - lastBackPressTime > 2000L) {
            //再按一次会退出程序
            Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches to password mode. It clears the field so a typed code is not sent as a
            // password, and restores masked text input.
            case dingtong.saichuang.R.id.tv_password_login:
                passwordLoginButton.setVisibility(View.GONE);
                codeLoginButton.setVisibility(View.VISIBLE);
                getCodeButton.setVisibility(View.GONE);
                passwordInput.setText("");
                passwordInput.setHint("\u8bf7\u8f93\u5165\u5bc6\u7801");
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                loginType = "password";
                break;

            // Switches to code mode, shows the get-code button and limits the field to digits.
            case dingtong.saichuang.R.id.tv_code_login:
                codeLoginButton.setVisibility(View.GONE);
                passwordLoginButton.setVisibility(View.VISIBLE);
                getCodeButton.setVisibility(View.VISIBLE);
                passwordInput.setText("");
                passwordInput.setHint("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                loginType = "code";
                break;

            case dingtong.saichuang.R.id.tv_register:
                if (!agreed) {
                    return;
                }
                agreed = false;
                Intent intent = new Intent(this, RegisterActivity.class);
                // Request code 101 matches the result code that onActivityResult checks.
                startActivityForResult(intent, 101);
                break;

            case dingtong.saichuang.R.id.tv_login:
                if (!agreed) {
                    return;
                }
                String phone = phoneInput.getText().toString();
                // Accepts 11-digit numbers whose first three digits are in the allowed prefix
                // list. For example, 13812345678 matches (138 followed by 8 digits), while
                // 12012345678 fails because no prefix starts with 12.
                if (matchesPattern("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", phone)) {
                    doLogin();
                } else {
                    // Login does not clear the guard itself, but it is set to true here anyway so
                    // a wrong number never leaves the button blocked.
                    agreed = true;
                    Toast.makeText(LoginActivity.this, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
                }

                break;
            case dingtong.saichuang.R.id.tv_get_code:
                // The get-code button is not protected by the guard; sendCode disabling the button
                // is what prevents a repeat.
                String phone1 = phoneInput.getText().toString();
                if (matchesPattern("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", phone1)) {
                    sendCode();
                } else {
                    Toast.makeText(LoginActivity.this, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
                }

                break;
            case dingtong.saichuang.R.id.tv_service:
                if (!agreed) {
                    return;
                }
                agreed = false;
                Intent i = new Intent(this, WebViewActivity.class);
                i.putExtra("url", "https://www.community-app.example/userAgreement");
                startActivity(i);
                break;
            case dingtong.saichuang.R.id.tv_private:
                if (!agreed) {
                    return;
                }
                agreed = false;
                Intent j = new Intent(this, WebViewActivity.class);
                j.putExtra("url", "https://www.community-app.example/privacyPolicy");
                startActivity(j);
                break;
            case dingtong.saichuang.R.id.fl_checkBox:
                // The tick image's visibility is the only record of whether the agreement is
                // accepted, and doLogin reads it back.
                checkBoxImage.setVisibility(checkBoxImage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag needs API 23. Together with the fullscreen layout flag, the
        // content draws behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(dingtong.saichuang.R.layout.activity_login);

        sharedPrefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        // A null value here makes setText show an empty field and lets onResume show the consent
        // dialog.
        savedPhone = sharedPrefs.getString("loginPhone", null);

        agreementLayout=findViewById(dingtong.saichuang.R.id.login_agreement_rl);
        checkBoxLayout = findViewById(dingtong.saichuang.R.id.fl_checkBox);
        checkBoxLayout.setOnClickListener(this);
        serviceTextView = findViewById(dingtong.saichuang.R.id.tv_service);
        serviceTextView.setOnClickListener(this);
        privacyTextView = findViewById(dingtong.saichuang.R.id.tv_private);
        privacyTextView.setOnClickListener(this);
        checkBoxImage = findViewById(dingtong.saichuang.R.id.im_selected);

        phoneInput = findViewById(dingtong.saichuang.R.id.et_username);
        phoneInput.setText(savedPhone);

        passwordInput = findViewById(dingtong.saichuang.R.id.et_password);

        passwordLoginButton = findViewById(dingtong.saichuang.R.id.tv_password_login);
        passwordLoginButton.setOnClickListener(this);

        codeLoginButton = findViewById(dingtong.saichuang.R.id.tv_code_login);
        codeLoginButton.setOnClickListener(this);

        registerButton = findViewById(dingtong.saichuang.R.id.tv_register);
        registerButton.setOnClickListener(this);

        loginButton = findViewById(dingtong.saichuang.R.id.tv_login);
        loginButton.setOnClickListener(this);

        getCodeButton = findViewById(dingtong.saichuang.R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);

        // The "type" extra says why the user was sent to log in. Values 1 to 3 show a toast and
        // value 4 shows the banned dialog. A missing value gives 0, which does nothing.
        int from = getIntent().getIntExtra("type", 0);

        if (from == 1) {
            ToastUtils.showToast(this, "\u7531\u4e8e\u60a8\u957f\u65f6\u95f4\u672a\u4f7f\u7528\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
        }
        if (from == 2) {
            ToastUtils.showToast(this, "\u8eab\u4efd\u9a8c\u8bc1\u5931\u8d25\u8bf7\u91cd\u65b0\u767b\u5f55");
        }

        if (from == 3) {
            ToastUtils.showToast(this, "\u5f53\u524d\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff01");
        }

        if (from == 4) {
            showBannedDialog();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen, for example from a web view or the register screen, re-arms
        // the tap guard.
        agreed = true;

        if (savedPhone == null) {
            // When onCreate has already shown the banned dialog, it is still showing here, so the
            // consent dialog is skipped for this resume.
            if (dialog == null || !dialog.isShowing())
                showPrivacyDialog();
        }
    }

    /**
     * Builds the 140 dp square loading dialog. It cannot be cancelled, so it stays until a login
     * callback dismisses it.
     */
    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, dingtong.saichuang.R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(view);

        TextView tips = view.findViewById(dingtong.saichuang.R.id.tv_tips);
        tips.setText("\u767b\u9646\u4e2d...");

        loadingDialog = builder.show();
        loadingDialog.getWindow().setLayout(DensityUtil.dpToPx(140.0F), DensityUtil.dpToPx(140.0F));
        // Removing the window background leaves only the inflated layout visible inside the 140 dp
        // square.
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

}
