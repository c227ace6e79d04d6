/*
 * Shows the account-security screen for the logged-in user held by the application object:
 * real-name status, a number field and a masked phone, with rows that open real-name verification,
 * phone change, password setting and account cancellation. onCreate loads the user before initView
 * reads it, so that order must be kept. Child screens are opened with request code 999, and the
 * result code they send back decides whether onActivityResult reloads the user and refreshes the
 * status label or the phone label. The canClick flag, reset in onResume, keeps the password row
 * from opening twice.
 */
package com.example.dingtong.ui.my.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import app.util.ConfirmCallback;
import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;

import dingtong.saichuang.R;

public class SafeActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Snapshot of the logged-in user. It is replaced from the application object whenever a child
     * screen returns 999 or 99, so the labels and the real-name branch in onClick see the latest
     * values.
     */
    private LoginUser user;
    private ImageView backButton;
    private LinearLayout realNameAutheLayout;
    private Myapplication app;
    private TextView realNameAutheView;
    private TextView dtNumView;
    private TextView phoneView;
    private LinearLayout updateUsernameLayout;
    /**
     * Guards only the password row. A tap clears it, and onResume sets it again once this screen
     * is back in the foreground, so a quick double tap starts one screen.
     */
    private boolean canClick;
    private LinearLayout updatePasswordLayout;
    private LinearLayout logOffLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,true, R.color.light_gray);
        setContentView(R.layout.activity_safe);

        app = (Myapplication) getApplication();
        // Must run before initView, which dereferences user to fill the labels.
        user = app.loadLoginUser();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the password row is usable from the first
        // time the screen appears.
        canClick=true;
    }

    private void initView() {
        realNameAutheView = findViewById(R.id.tv_real_name_authe);
        // Status 1 and status 2 each have their own text, and any other value, including null,
        // gets the third text. Integer.valueOf(..).equals compares without unboxing, so a null
        // status is handled here.
        String realNameAuthe = Integer.valueOf(1).equals(user.getRealNameAuthe()) ? "已认证" : (Integer.valueOf(2).equals(user.getRealNameAuthe()) ? "已替换" : "未认证");
        realNameAutheView.setText(realNameAuthe);

        realNameAutheLayout = findViewById(R.id.ll_real_name_authe);
        realNameAutheLayout.setOnClickListener(this);


        updateUsernameLayout = findViewById(R.id.ll_update_username);
        updateUsernameLayout.setOnClickListener(this);

        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);

        logOffLayout = findViewById(R.id.ll_log_off_user);
        logOffLayout.setOnClickListener(this);

        dtNumView = findViewById(R.id.tv_dt_num);
        phoneView = findViewById(R.id.tv_phone);


        updatePasswordLayout = findViewById(R.id.ll_update_password);
        updatePasswordLayout.setOnClickListener(this);

        dtNumView.setText(user.getDtNum());
        // The stored username goes through maskPhone, so the username is the phone number shown
        // here.
        phoneView.setText(StringUtils.maskPhone(user.getUsername()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 999 reloads the user and sets the label to the first status text directly,
        // without recomputing it from the reloaded user.
        if(resultCode == 999) {
            user = app.loadLoginUser();
            realNameAutheView.setText("已认证");
        }else if (resultCode == 99) {
            user = app.loadLoginUser();
            phoneView.setText(StringUtils.maskPhone(user.getUsername()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_real_name_authe:
                // A null status, or any value other than 1 or 2, opens an empty verification
                // screen. Otherwise the stored details are fetched first. The null test comes
                // first so the != comparisons never unbox a null.
                if(user.getRealNameAuthe() == null || (user.getRealNameAuthe() != 1 && user.getRealNameAuthe() != 2)) {
                    Intent intent = new Intent(this,RealNameAutheActivity.class);
                    startActivityForResult(intent,999);
                }else{
                    checkRealNameAuthe();
                }
                break;
            case R.id.ll_update_username:
                // The phone-change screen opens only after the user confirms the dialog. Its 999
                // result goes through onActivityResult like the other children.
                DialogUtils.showAlertDialog(this, "手机号变更", "是否变更绑定手机号?", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(SafeActivity.this,UpdateUsernameActivity.class);
                        startActivityForResult(intent, 999);
                    }
                });
                break;
            case R.id.ll_update_password:
                // A second tap before onResume returns early, so only one password screen starts.
                if(!canClick) return;
                canClick=false;
                startActivity(new Intent(this,SetPasswordActivity.class));
                break;
            case R.id.ll_log_off_user:
                showDialog();
                break;
        }
    }

    /**
     * Fetches the stored verification details while a loading dialog shows, then opens the
     * verification screen with the name and ID number as extras. On a request error the screen
     * still opens, without extras.
     */
    private void checkRealNameAuthe() {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.getWithParams("/sys/user/getAutheInfo",null,this,new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
                Intent intent = new Intent(SafeActivity.this,RealNameAutheActivity.class);
                startActivityForResult(intent, 999);
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                Intent intent = new Intent(SafeActivity.this,RealNameAutheActivity.class);
                intent.putExtra("name",object.getString("name"));
                intent.putExtra("idCard",object.getString("idCard"));

                // Status 2 is the case the dialog text describes as moved to another account. It
                // adds type 2 and asks for confirmation first. Any other status opens the screen
                // at once.
                if(object.getInteger("realNameAuthe") == 2) {//已替换
                    intent.putExtra("type",2);
                    // The confirmation dialog is built inside runOnUiThread, so it is created on
                    // the main thread whichever thread delivers this callback.
                    runOnUiThread(()->{
                        startIntentAfterConfirm(intent);
                    });
                }else{
                    startActivityForResult(intent, 999);
                }
            }

            private void startIntentAfterConfirm(Intent intent) {
                DialogUtils.showAlertDialog(SafeActivity.this, "实名认证", "原实名信息已转移到其他账号，是否立即转移回来？", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        startActivityForResult(intent, 999);
                    }
                });
            }
        });
    }


    /**
     * Builds the account-cancellation confirmation from the alert_dialog layout. Cancel only
     * dismisses it. Confirm dismisses it and opens the next step.
     */
    public void showDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View View= android.view.View.inflate(this, R.layout.alert_dialog,null);
        TextView tv_title = View.findViewById(R.id.tv_title);
        TextView tv_content = View.findViewById(R.id.tv_content);
        TextView tv_cancel = View.findViewById(R.id.tv_cancel);
        TextView tv_confirm = View.findViewById(R.id.tv_confirm);
        tv_title.setText("账号注销");
        tv_content.setText("注销当前账号后，该账号所有信息都被清除并且无法找回，是否确认？");
        builder.setView(View);


        // show() creates and displays the dialog in one call. The button listeners below capture
        // this final reference so each can dismiss it.
        final Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog,this);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //注销
                Intent intent = new Intent(SafeActivity.this,UpdateUsernameActivity.class);
                intent.putExtra("type",3);
                startActivityForResult(intent,999);
            }
        });
    }
}
