/*
 * Shows a group's name, avatar and a server-issued QR code for the GroupUser passed as JSON under
 * the "groupUser" extra. onCreate parses the extra and creates the QR image loader, initView fills
 * the header and starts loadGroupQrCode, and the request callback hides the loading view and, on
 * success, shows the image and a validity note.
 */
package com.example.dingtong.ui.home.chat.chat_set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.mail.entity.GroupUser;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import date.DateUtil;

public class GroupQrCodeActivity extends AppCompatActivity {
    public TextView tvGroupName;
    public RoundedImageView ivAvatar;
    public ImageView imBack;
    /**
     * Created in onCreate before initView, because the request started from initView uses it in
     * its success callback.
     */
    public ImageLoader qrCodeHelper;
    public ImageView ivQrCode;
    public TextView tvTips;
    public LinearLayout llLoading;
    public GroupUser groupUser;

    public final void loadGroupQrCode() {
        // The whole groupUser is posted as the body; the response is read as a JSON object with a
        // qrCode field.
        HttpUtils.postJsonString("/mail/group-user/getGroupQrCode", new Gson().toJson(groupUser), GroupQrCodeActivity.this, new ResponseCallback(GroupQrCodeActivity.this) {
            private void hideLoading() {
                llLoading.setVisibility(View.GONE);
            }

            @Override
            public void error() {
                super.error();
                // On failure only the loading view is hidden, leaving the QR image empty.
                runOnUiThread(() -> hideLoading());
            }

            @Override
            public void myRespones(String ret) {
                super.myRespones(ret);
                JSONObject retObj = JSON.parseObject(ret);
                String qrCode = retObj.getString("qrCode");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llLoading.setVisibility(View.GONE);
                        // The same qrCode value is preloaded and then loaded into ivQrCode.
                        qrCodeHelper.preload(qrCode);
                        qrCodeHelper.loadImage(ivQrCode, qrCode);
                        // The expiry date shown is computed on the device as seven days from now
                        // when the response arrives, not read from the response.
                        tvTips.setText("该二维码7天内(" + DateUtil.getDateAfterDays(7) + "前)有效，重新进入将更新");
                    }
                });
            }
        });
    }

    public final void initView() {
        tvGroupName = findViewById(R.id.tv_group_name);
        ivAvatar = findViewById(R.id.iv_avatar);
        imBack = findViewById(R.id.im_back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivQrCode = findViewById(R.id.iv_qr_code);
        tvTips = findViewById(R.id.tv_tips);
        llLoading = findViewById(R.id.ll_loading);
        tvGroupName.setText("群聊：" + groupUser.getGroupName());
        // The avatar uses a separate default ImageLoader, not qrCodeHelper.
        new ImageLoader().loadImage(ivAvatar, groupUser.getGroupAvatar());
        loadGroupQrCode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_group_qr_code);
        Intent intent = getIntent();
        try {
            String groupUserStr = intent.getStringExtra("groupUser");
            groupUser = new Gson().fromJson(groupUserStr, GroupUser.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON finishes the activity before any view is set up.
            e.printStackTrace();
            finish();
            return;
        }
        qrCodeHelper = new ImageLoader(true);
        initView();
    }
}
