/*
 * Shows a group invitation opened from a QR code and lets the signed-in user join the group.
 * onCreate reads groupId, userId and a date from the intent. A date 7 or more days old sets state
 * 1 at once; otherwise checkGroupState asks the server, stores its "type" as state, and parses the
 * group when the type is 0. initView then fills the avatar, title and button for that state. The
 * button either closes the screen or, once a group is loaded, calls joinByQrCode, which sends the
 * group, the sharer and the current user and closes the screen after any reply or error.
 */
package com.example.dingtong.ui.mail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import date.DateUtil;

public class JoinGroupActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public RoundedImageView avatarView;
    public AlertDialog loadingDialog;
    public TextView titleView;
    public TextView actionButton;
    public Group group;
    /**
     * 0 means joinable, 1 a QR code older than 7 days, 2 the group is gone or the sharer left, 3
     * already a member, 4 the request failed. The server's type fills this field, and 4 or any
     * other value matches no case in initView, which leaves the layout's own content in place.
     */
    public int state;
    /**
     * Both ids are read from the intent and default to 0 when absent; userId is the sharer and is
     * sent as inviteId when joining.
     */
    public int groupId;
    public int userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_join_group);
        state = 0;
        // 获取传递过来的groupId和userId
        Intent intent = getIntent();
        try {
            groupId = intent.getIntExtra("groupId", 0);
            userId = intent.getIntExtra("userId", 0);
            // A date string that cannot be parsed throws ParseException, which shows a QR-code
            // load error toast and closes the screen.
            int day  = DateUtil.getDaysSince(intent.getStringExtra("date"));
            // 7 days or more counts as expired, so no request is made and initView runs directly.
            if(day >= 7){
                state = 1;
                initView();
            }else {
                checkGroupState();
            }
        } catch (ParseException e) {
            ToastUtils.showToast(this,"二维码加载出错");
            finish();
        }

    }

    public final void checkGroupState(){
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("groupId",String.valueOf(groupId));
        map.put("userId",String.valueOf(userId));
        // Both callbacks dismiss the dialog opened just above and post initView through
        // runOnUiThread, so the views are filled only after the state is known.
        HttpUtils.getWithParams("/mail/group/checkGroupState",map,this,new ResponseCallback(){
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
                // With state 4 and no group loaded, the main button does nothing and only the back
                // button closes the screen.
                state = 4;
                JoinGroupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });


            }

            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                loadingDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(result);
                state = jsonObject.getInteger("type");
                if(state == 0){
                    // The group is parsed only for type 0; for any other type group stays null,
                    // which keeps onClick from calling joinByQrCode.
                    String group = jsonObject.getString("group");
                    Gson gson = new Gson();
                    JoinGroupActivity.this.group = gson.fromJson(group,Group.class);
                }

                JoinGroupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }
        });

    }



    public final void joinByQrCode(){
        showLoadingDialog();
        Myapplication app = (Myapplication) getApplication();
        // The current user's id comes from the login stored by the application.
        LoginUser loginUser = app.loadLoginUser();
        Map<String, String> map = new HashMap<>();
        map.put("groupId",String.valueOf(groupId));
        map.put("inviteId",String.valueOf(userId));
        map.put("userId",String.valueOf(loginUser.getId()));
        HttpUtils.getWithParams("/mail/group/qrCodeAddGroupUser",map,this,new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
                // The screen closes whether the request fails or succeeds; the reply body is not
                // examined here.
                finish();
            }

            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                loadingDialog.dismiss();
                finish();
            }
        });
    }

    // 显示加载对话框
    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        // Each call builds and shows a new dialog and replaces loadingDialog, which the request
        // callbacks then dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 加载布局资源R.layout.load_dialog
        View layout = View.inflate(this, R.layout.load_dialog, null);
        // 设置dialog不可通过返回键或点击屏幕消失
        builder.setCancelable(false);
        builder.setView(layout);
        loadingDialog = builder.show();
        // The window is sized after show, which fixes the dialog at 140 dp square.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140), DensityUtil.dp2px(140));
        // 去掉dialog默认的背景
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }
    //初始化View
    public final void initView() {
        // Views are looked up each time this runs; setContentView has already run in onCreate.
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        avatarView = findViewById(R.id.iv_avatar);
        titleView = findViewById(R.id.tv_group_name);
        actionButton = findViewById(R.id.tv_but);
        actionButton.setOnClickListener(this);
        switch (state){
            case 0:
                // group is set whenever the server returns state 0, because myRespones parses it
                // in that branch.
                ImageLoader imageLoader = new ImageLoader();
                actionButton.setText("加入群聊");
                imageLoader.loadImage(avatarView,group.getAvater());
                titleView.setText(group.getName() + "(" + group.getGroupUserNum() + ")");
                break;
            case 1:
                actionButton.setText("我知道了");
                avatarView.setImageDrawable(getDrawable(R.mipmap.waring));
                titleView.setText("二维码已过期");
                break;
            case 2:
                actionButton.setText("我知道了");
                avatarView.setImageDrawable(getDrawable(R.mipmap.waring));
                titleView.setText("群聊不存在或二维码分享人已离开群聊");
                break;
            case 3:
                actionButton.setText("我知道了");
                avatarView.setImageDrawable(getDrawable(R.mipmap.waring));
                titleView.setText("您已加入该群聊");
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_but:
                // Expired, missing or already-joined states just close the screen; state 0 with a
                // loaded group joins it.
                if(state == 1 || state == 2 || state == 3){
                    finish();
                }else if (group != null){
                    joinByQrCode();
                }
                break;
        }
    }
}
