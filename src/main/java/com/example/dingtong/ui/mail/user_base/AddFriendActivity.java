/*
 * Shows a friend-request form that either sends a new request (type 0) or accepts an incoming one
 * (type 1). The request arrives as JSON in the "data" extra. onCreate parses it and loads the
 * logged-in user, and initView fills the greeting and remark fields according to type. A tap on
 * the add row edits that same request object and posts it through sendAddRequest or
 * sendAgreeRequest. The submitting flag is shared between the tap handler and both network
 * callbacks.
 */
package com.example.dingtong.ui.mail.user_base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.mail.entity.FriendsRequest;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.util.Date;

/**
 * 添加好友界面
 */
public class AddFriendActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backView;
    private TextView titleView;
    private EditText sayHelloEdit;
    private EditText remarkEdit;
    private LinearLayout addFriendLayout;

    private MainActivity mainActivity;
    private FriendsRequest request;
    private Myapplication app;
    private LoginUser loginUser;
    private SharedPreferences preferences;
    private Switch phoneCheckSwitch;
    private LinearLayout sourceLayout;
    private TextView sourceText;

    /**
     * 0 sends a new request and 1 accepts one; it picks the title, the greeting source and the
     * endpoint. Any value other than 0 takes the accept branch on tap.
     */
    private int type;

    /**
     * Tap gate. It is cleared on the first tap of the add row and set back when the request
     * succeeds or fails, so repeated taps send nothing while a request is out.
     */
    private boolean submitting = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(AddFriendActivity.this,true,R.color.white);
        setContentView(R.layout.activity_add_friend);
        Intent intent  = getIntent();
        type = intent.getIntExtra("type",0);
        String data = intent.getStringExtra("data");
        // initView and onClick use request without a null check, so the caller has to pass a
        // FriendsRequest JSON in the "data" extra.
        request = new Gson().fromJson(data,FriendsRequest.class);
        app = (Myapplication) getApplication();
        mainActivity = (MainActivity) MainActivity.getActivity();
        //登录人
        loginUser = app.loadLoginUser();
        preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        initView();
    }

    public void initView(){
        sourceLayout = findViewById(R.id.ll_source);
        sourceText = findViewById(R.id.tv_source);
        phoneCheckSwitch =findViewById(R.id.sw_check_phone);
        backView = findViewById(R.id.im_back);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        sayHelloEdit = findViewById(R.id.et_say_hello);
        remarkEdit = findViewById(R.id.et_data);
        addFriendLayout = findViewById(R.id.ll_add_friend);
        addFriendLayout.setOnClickListener(this);
        // Accept mode shows the requester's greeting read-only. When addType is set and is not -1,
        // it also shows a row naming how the requester found this user.
        if(type == 1){
            titleView.setText("通过朋友验证");
            sayHelloEdit.setCursorVisible(false);
            sayHelloEdit.setFocusable(false);
            sayHelloEdit.setFocusableInTouchMode(false);
            sayHelloEdit.setText(request.getTips());
            if(request.getAddType() != null && request.getAddType() != -1){
                sourceLayout.setVisibility(View.VISIBLE);
                sourceText.setText(StringUtils.getAddTypeText(request.getAddType()));
            }

        }
        if(type == 0){
            // The last greeting sent is kept per user under "tips_<id>". When none is stored, a
            // default greeting built from the user's nickname is used.
            String tips = preferences.getString("tips_" + loginUser.getId(),"");
            if("".equals(tips)){
                tips = "你好，我是 " + loginUser.getNickname();
            }
            sayHelloEdit.setText(tips);
        }
        // The remark field starts from the request's existing remark in both modes.
        remarkEdit.setText(request.getRemark());
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_add_friend:
                // A checked switch maps to 0 and an unchecked one to 1. This is set on every tap,
                // before the gate, so it reaches the request object even while a send is out.
                request.setIsShowPhone(phoneCheckSwitch.isChecked() == true?0:1);
                if (submitting){
                    submitting = false;
                    if(type == 0){
                        // An empty remark field leaves the request's existing remark in place
                        // rather than clearing it.
                        if(!StringUtils.isEmpty(remarkEdit.getText().toString())){
                            request.setRemark(remarkEdit.getText().toString());
                        }
                        request.setTips(sayHelloEdit.getText().toString());
                        // Status 2 marks an outgoing request and 3 an accepted one; createtime is
                        // the current epoch time in milliseconds.
                        request.setStatus(2);
                        request.setCreatetime(new Date().getTime());
                        // The request is handed to the application object before the post starts.
                        // The post is asynchronous, so the greeting below is saved right away,
                        // whatever the server answers.
                        app.addFriendsRequest(request);
                        sendAddRequest();

                        //保存到本地
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("tips_" + loginUser.getId(),request.getTips());
                        // commit writes synchronously, so the next time this form opens in send
                        // mode it reads the new greeting.
                        editor.commit();
                    }else{
                        request.setStatus(3);
                        if(!StringUtils.isEmpty(remarkEdit.getText().toString())){
                            request.setRemark(remarkEdit.getText().toString());
                        }
                        sendAgreeRequest();
                    }
                }
                break;
        }
    }


    /**
     * 发起添加请求
     */
    public void sendAddRequest(){
        // The loading dialog stays up until a callback dismisses it. The error path also reopens
        // the gate so the user can tap again.
        DialogUtils.showLoadingDialog(AddFriendActivity.this);
        HttpUtils.postJsonString("/mail/friends-request/addFirendsRequest",new Gson().toJson(request), AddFriendActivity.this,new ResponseCallback(AddFriendActivity.this){
            @Override
            public void error() {
                super.error();
                submitting = true;
                DialogUtils.dismissAlertDialog();
            }

            @Override
            public void myRespones(String ResponseString) {
                // Toast needs a Looper on the calling thread, and prepare() throws if the thread
                // already has one. loop() runs the toast and returns, as the Looper quits first.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                submitting = true;
                ToastUtils.show(AddFriendActivity.this,"提交成功，等待对方通过");
                finish();
                DialogUtils.dismissAlertDialog();
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
    }

    /**
     * 同意添加请求
     */
    public void sendAgreeRequest(){
        // Unlike sendAddRequest, no loading dialog is shown, so only the submitting flag keeps
        // repeated taps from posting again.
        HttpUtils.postJsonString("/mail/friends-request/agreeFriendRequest",new Gson().toJson(request), AddFriendActivity.this,new ResponseCallback(AddFriendActivity.this) {
            @Override
            public void error() {
                super.error();
                submitting = true;
            }
            @Override
            public void myRespones(String ResponseString) {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                submitting = true;
                // Marked accepted only once the server has it; loadFriends refreshes the mail count.
                app.markFriendRequestAccepted(request.getId());
                //刷新好友列表
                mainActivity.loadFriends();
                ToastUtils.show(AddFriendActivity.this,"完成");
                finish();
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
    }
}
