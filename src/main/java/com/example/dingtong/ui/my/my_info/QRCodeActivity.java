/*
 * Shows the user's QR card (avatar, nickname, ID number, QR image) and can save the rendered card
 * as an image file. onCreate loads the user from Myapplication and builds the image loader before
 * initView. initView shows any stored QR code at once, then loadQrCode fetches a fresh one, stores
 * it in the login user and redraws it. Saving needs storage permission: onClick either saves
 * directly or requests it with code 193, and onRequestPermissionsResult resumes the save once all
 * are granted.
 */
package com.example.dingtong.ui.my.my_info;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.ImageSaver;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.permission.PermissionResult;

import java.io.File;

public class QRCodeActivity extends AppCompatActivity implements View.OnClickListener{
    public LinearLayout contentLayout,saveImageLayout;
    public ImageView backImage;
    public TextView dtNumberText,nicknameText;
    public RoundedImageView avatarImage;
    public ImageView qrCodeImage;
    public LoginUser user;
    public ImageLoader imageLoader;
    public Myapplication app;

    /**
     * Captures the layout's current drawing as a bitmap through its drawing cache, and ImageSaver
     * writes it and returns the path. A media-scanner broadcast for that file lets gallery apps
     * index it, and a toast shows the path.
     */
    public final void saveImage(LinearLayout linearLayout){
        linearLayout.setDrawingCacheEnabled(true);
        linearLayout.buildDrawingCache();
        Bitmap drawingCache = linearLayout.getDrawingCache();
        String path = ImageSaver.saveBitmap(drawingCache);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(intent);
        Toast.makeText(this, "已保存到 " + path, Toast.LENGTH_SHORT).show();
    }
    public final void loadQrCode() {
        // The response's "data" field holds the QR code value. It is saved both on the user object
        // and as the "qr_code" login field.
        HttpUtils.getWithParams("/sys/user/getQrCode", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                JSONObject resObjet = JSON.parseObject(data);
                String qrCode = resObjet.getString("data");
                user.setQrCode(qrCode);
                app.saveLoginUserField(user, "qr_code", qrCode);
                // View work is posted with runOnUiThread so the image loads on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // user.getQrCode() already holds the value just received, so the entry
                        // cleared here is the one about to be loaded.
                        imageLoader.invalidate(user.getQrCode());
                        imageLoader.load(qrCodeImage,qrCode);
                    }
                });

            }
        });
    }

    public final void initView(){
        backImage = findViewById(R.id.im_back);
        backImage.setOnClickListener(this);
        dtNumberText = findViewById(R.id.tv_area);
        avatarImage = findViewById(R.id.iv_avatar);
        qrCodeImage = findViewById(R.id.iv_qr_code);
        nicknameText = findViewById(R.id.tv_nickname);
        contentLayout = findViewById(R.id.ll_content);
        saveImageLayout = findViewById(R.id.ll_save_image);
        saveImageLayout.setOnClickListener(this);
        imageLoader.load(avatarImage,user.getAvater());
        // A stored QR code is shown right away and nothing is shown if it is null. The fetch below
        // runs in both cases and replaces the image when it completes.
        if(user.getQrCode()!=null){
            imageLoader.load(qrCodeImage,user.getQrCode());
        }
        loadQrCode();
        nicknameText.setText(user.getNickname());
        // Height is ScreenUtils.getScreenWidth() minus 80dp in pixels. For example, 1080 minus 240 (80dp at density 3)
        // gives 840. Width is left to the layout.
        int screenWidth = ScreenUtils.getScreenWidth();
        int padding = DensityUtil.dp2px(80.0f);
        int qrCodeSize = screenWidth - padding;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) qrCodeImage.getLayoutParams();
        layoutParams.height = qrCodeSize;
        qrCodeImage.setLayoutParams(layoutParams);
        dtNumberText.setText("叮通号："+user.getDtNum());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_save_image:
                // Without storage permission, a tip is shown and read and write access is
                // requested with code 193. The save then continues in onRequestPermissionsResult.
                if(!PermissionUtils.hasStoragePermissions(this)){
                    DialogUtils.showPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(QRCodeActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 193);
                }else {
                    saveImage(contentLayout);
                }
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil. setStatusBar(QRCodeActivity.this,true,R.color.light_gray);
        setContentView(R.layout.activity_qrcode);
        app = (Myapplication) this.getApplication();
        user = app.loadLoginUser();
        imageLoader = new ImageLoader(true);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The tip is closed before the result is checked. If any permission is denied, a dialog is
        // shown instead of saving.
        DialogUtils.dismissPermissionTips(permissions);
        if(requestCode==193){
            if(PermissionResult.allGranted(grantResults)){
                    saveImage(contentLayout);
            }else {
                DialogUtils.showPermissionSettingsDialog(QRCodeActivity.this, "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
            }
        }
    }
}
