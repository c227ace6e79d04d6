/*
 * Changes the password in two passes of this same screen, chosen by the type extra. In mode 0 the
 * user types a new password. Once it passes the 8 to 20 length check and
 * StringUtils.isValidPassword, an SMS code is requested and a second copy of this activity starts
 * in mode 1 with the password in its extras. Mode 1 turns the field into a numeric code entry with
 * a 60-second resend countdown, and submits the password and the code to the server. On success
 * mode 1 returns 99, which makes the mode 0 copy finish too, so both close together.
 */
package com.example.dingtong.ui.my.set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import dingtong.saichuang.R;

import app.util.DensityUtil;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordActivity extends AppCompatActivity implements View.OnClickListener{

    private LoginUser user;
    private EditText passwordEdit;
    private TextView tipsView;
    private ImageView backButton;
    private TextView submitView;
    private TextView getCodeView;
    private TextView titleView;
    /**
     * 0 is password entry and 1 is code entry. It comes from the type extra and defaults to 0 when
     * the extra is absent.
     */
    private int mode;
    /**
     * In mode 0 it is read from the field on submit. In mode 1 it comes from the extra and is sent
     * with the code.
     */
    private String password;
    private TextView redTipsView;
    /**
     * Created by showLoadingDialog and dismissed by updatePassword's callbacks, so it exists only
     * after a mode 1 submit.
     */
    private AlertDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_set_password);

        Myapplication app = (Myapplication) getApplication();
        user = app.loadLoginUser();
        Intent intent = getIntent();
        mode = intent.getIntExtra("type",0);
        if(mode == 1) {
            password = intent.getStringExtra("password");
            // Mode 1 cannot submit without the password from mode 0, so a missing or empty extra
            // ends the screen before any view is set up.
            if(StringUtils.isEmpty(password)) {
                ToastUtils.show(this,"传参错误");
                finish();
                // Returning here keeps initView from running on a finishing activity.
                return;
            }
        }

        initView();


    }

    private void initView() {
        titleView = findViewById(R.id.tv_title);
        redTipsView = findViewById(R.id.tv_red_tips);
        tipsView = findViewById(R.id.tv_tips);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        passwordEdit = findViewById(R.id.et_password);
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        getCodeView = findViewById(R.id.tv_get_code);
        getCodeView.setOnClickListener(this);

        addInputWatcher();

        if(mode == 1) {
            titleView.setText("请输入验证码");
            tipsView.setText("验证码已通过短信发送至 " + StringUtils.maskPhone(user.getUsername()));
            passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordEdit.setHint("请输入验证码");
            getCodeView.setVisibility(View.VISIBLE);
            // The resend link starts disabled because mode 1 is opened right after a code was
            // sent. It becomes tappable only when the countdown finishes.
            getCodeView.setEnabled(false);
            submitView.setText("完成");
            startCountDown();
        }
    }

    private void addInputWatcher() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit hides the red rule tip that a failed submit showed.
                if(redTipsView.getVisibility() == View.VISIBLE) {
                    redTipsView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void startCountDown() {
        // Runs 60 s in 1 s ticks. onTick shows whole seconds through integer division, e.g. 45300
        // ms left shows 45.
        CountDownTimer countDownTimer = new CountDownTimer(60000L,1000L) {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onTick(long l) {
                getCodeView.setText("获取验证码(" + l / 1000 + ")");
                getCodeView.setTextColor(getColor(R.color.main));
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onFinish() {
                getCodeView.setEnabled(true);
                getCodeView.setText("获取验证码");
                getCodeView.setTextColor(getColor(com.kwad.sdk.R.color.black));
                // Stops the timer after the link is re-enabled.
                cancel();
            }
        };
        countDownTimer.start();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                // In mode 1 a resend restarts the countdown through sendVerifyCode's success path.
                sendVerifyCode();
                break;
            case R.id.tv_submit:
                if(mode == 0) {
                    password = passwordEdit.getText().toString().trim();
                    // An empty entry shows this toast and then also fails the length check below,
                    // so the red tip appears as well.
                    if (StringUtils.isEmpty(password)) {
                        ToastUtils.show(this, "请输入新密码");
                    }

                    // e.g. 7 characters show the red tip and stop here, while 12 characters go on
                    // to the pattern check.
                    if (password.length() < 8 || password.length() > 20) {
                        redTipsView.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        if (!StringUtils.isValidPassword(password)) {
                            redTipsView.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            // A valid password triggers the SMS, and that request's success opens
                            // the mode 1 copy.
                            sendVerifyCode();
                        }
                    }
                }else{
                    // Mode 1 sends the password carried over from mode 0 together with the trimmed
                    // code. The code's length is not checked here.
                    updatePassword(password,passwordEdit.getText().toString().trim());
                }
                break;
        }
    }

    private void updatePassword(String password, String code) {
        showLoadingDialog();
        Map<String,Object> param = new HashMap<>();
        param.put("password",password);
        param.put("code",code);
        HttpUtils.postJsonObjects("/sys/user/updatePassword",param,this,new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                // The loading dialog cannot be cancelled by the user, so each callback must
                // dismiss it.
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);

                loadingDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(SetPasswordActivity.this,"修改成功");
                        // 99 tells the mode 0 copy, which started this one for a result, to finish
                        // as well.
                        setResult(99);
                        finish();
                    }
                });
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View loadView = View.inflate(this, R.layout.load_dialog,null);

        // Not cancellable, so it stays until one of updatePassword's callbacks dismisses it.
        builder.setCancelable(false);
        builder.setView(loadView);
        loadingDialog = builder.show();
        // A fixed 140 dp square. The null background drops the dialog frame so only the load
        // layout shows.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F),DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    public void sendVerifyCode() {
        // Disabled before the request so it cannot be sent twice. Only the error path turns it
        // back on, and in mode 1 the countdown's onFinish does too.
        getCodeView.setEnabled(false);

        Map<String,String> param = new HashMap<>();
        param.put("phone",user.getUsername());
        // The code goes to the username, used as the phone number, with type "forget".
        param.put("type","forget");
        HttpUtils.getWithParams("/sys/code/sendCode",param,this,new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCodeView.setEnabled(true);
                        ToastUtils.show(SetPasswordActivity.this,"验证码发送失败，请重新提交");
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // In mode 0, success opens the code screen with request code 99. In mode
                        // 1, success restarts the countdown, which leaves the link disabled until
                        // it ends.
                        if(mode == 0) {
                            Intent intent = new Intent(SetPasswordActivity.this, SetPasswordActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("password", password);
                            startActivityForResult(intent, 99);
                        }else{
                            startCountDown();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mode 0 copy closes when mode 1 reports success with 99, so the user goes back past
        // both copies.
        if(resultCode == 99) {
            finish();
        }
    }
}
