/*
 * Collects a free-text description and up to four images for a draft report received as JSON, then
 * posts the report to the server. Each picked image is uploaded right away; when the upload
 * succeeds, its server path is added to images and a thumbnail with remove and preview actions is
 * placed in the flex layout. selectedImageCount counts picks, pending uploads included, and sets
 * both the picker limit and whether the add tile is shown. Submitting shows a loading dialog that
 * cannot be cancelled, attaches the uploaded images and posts the report; on success it returns
 * result 99 to the caller and closes.
 */
package com.example.dingtong.ui.home.complaint;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.home.entity.Report;
import com.example.dingtong.home.entity.ReportImg;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import image.ImageLoader;
import app.permission.GrantResults;
import selector.PictureSelector;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.view.InputLengthFilter;

import dingtong.saichuang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComplainDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView ivBack;
    public TextView tvTitle,tvSubmit;
    public FlexboxLayout imageListLayout;
    public FrameLayout addImageLayout;
    public Report report;
    public TextView reasonView;
    public EditText descriptionInput;
    /**
     * Counts the images picked, including those still uploading; it sets the picker's remaining
     * limit out of four and hides the add tile when it reaches four.
     */
    public int selectedImageCount;
    /**
     * Goes up when an upload finishes and down when a thumbnail is removed.
     */
    public int uploadedCount;
    /**
     * Holds only images whose upload has finished, one entry per server path; the list is attached
     * to the report when the user submits.
     */
    public List<ReportImg> images;
    public ImageLoader imageLoader;
    public String typeName;
    public AlertDialog loadingDialog;
    /**
     * Images still uploading when submit is tapped are not yet in the list, so they are not sent.
     */
    public final void submitReport() {
        showLoadingDialog();
        report.setReportImgList(images);
        HttpUtils.postJsonString("/sys/report/addReport", new Gson().toJson(report), this
                , new ResponseCallback(this) {
                    // On failure the dialog is dismissed and the screen stays open, so submit can
                    // be tapped again.
                    @Override
                    public void error() {
                        super.error();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void myRespones(String response) {
                        super.myRespones(response);
                        setResult(99); // 设置结果并返回
                        // Closing this screen returns result 99 to ComplainActivity, which then
                        // shows the success toast.
                        finish();
                        loadingDialog.dismiss();
                    }
                });
    }

    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // 自定义弹窗样式
        final View dialogView = View.inflate(this, R.layout.load_dialog, null);
        // 设置自定义的layout
        dialogBuilder.setCancelable(false);
        // Because the dialog cannot be cancelled, back and outside taps do not close it; only the
        // request callbacks dismiss it, through loadingDialog.
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.show();
        loadingDialog = alertDialog;

        // 设置对话框的宽度和高度
        alertDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        // With the window background removed, only the layout's own look shows inside the 140 by
        // 140 dp box.
        alertDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Each file is sent on its own; the filePath field of the response becomes both the ReportImg
     * path and the thumbnail source.
     */
    public void uploadImage(File file) {
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file
                    , this, new ResponseCallback(this){
                        @Override
                        public void myRespones(String response) {
                            // 上传成功后处理
                            JSONObject object = JSON.parseObject(response);
                            String filePath = object.getString("filePath");
                            uploadedCount++;  // 增加已上传数量
                            // UI 更新操作放在主线程
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ReportImg i = new ReportImg();
                                    i.setImgPath(filePath);
                                    images.add(i);
                                    View imageView = View.inflate(ComplainDetailActivity.this,R.layout.item_image,null);
                                    RoundedImageView ivImage = imageView.findViewById(com.kc.openset.R.id.iv_image);
                                    FrameLayout cancelImage = imageView.findViewById(R.id.cancel_image);
                                    imageLoader.loadImage(ivImage,filePath);
                                    // Inserted before the layout's current last child, so new
                                    // thumbnails stay ahead of that child; with one child present,
                                    // the index is 0.
                                    imageListLayout.addView(imageView,imageListLayout.getChildCount() - 1);
                                    cancelImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            imageListLayout.removeView(imageView);
                                            // Removes every entry with this path, not just the
                                            // first, then frees one slot in the count so the add
                                            // tile comes back below four.
                                            for (Iterator<ReportImg> it = images.iterator(); it.hasNext();) {
                                                ReportImg img = it.next();
                                                if (img.getImgPath().equals(filePath)) {
                                                    it.remove();
                                                }
                                            }
                                            selectedImageCount --;
                                            uploadedCount --;
                                            if (selectedImageCount < 4){
                                                addImageLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                    ivImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Previews only this one image, so the index is 0.
                                            ImagePreview.getInstance()
                                                    .setContext(ComplainDetailActivity.this)
                                                    .setIndex(0)
                                                    .setImage(filePath)
                                                    .setEnableClickClose(true)
                                                    .setEnableDragClose(true)
                                                    .start();
                                        }
                                    });
                                }
                            });

                        }
                    });
        } catch (Exception e) {
            // 处理文件读取或网络请求中的异常
            e.printStackTrace();
        }
    }
    public final void initView() {
        // images is created here, so initView must run before any upload adds to the list or a
        // submit reads it.
        images = new ArrayList<>();
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        imageListLayout = findViewById(R.id.fbl_image_list);
        ivBack = findViewById(R.id.im_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        reasonView = findViewById(R.id.tv_reason);
        descriptionInput = findViewById(R.id.et_description);
        // Passes 200 to InputLengthFilter as the limit for the description.
        descriptionInput.setFilters(new InputFilter[]{new InputLengthFilter(200,this)});
        addImageLayout = findViewById(R.id.fl_add_image);
        addImageLayout.setOnClickListener(this);
        // 设置标题和举报原因
        tvTitle.setText(typeName);
        // Reads from report, so onCreate must deserialize the extra before it calls initView.
        reasonView.setText(report.getReasonName());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 97 is the request code used when the picker is started; a pick that returns no data is
        // ignored.
        if (requestCode == 97 && data != null) {
            List<String> selectPathList = data.getStringArrayListExtra("select_result");
            // The count rises before any upload finishes, so a later pick cannot go past four; for
            // example, picking three after one gives four and hides the add tile.
            selectedImageCount += selectPathList.size();
            if (selectedImageCount >= 4){
                addImageLayout.setVisibility(View.GONE);
            }
            ComplainDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (String path : selectPathList) {
                            File file = new File(path);
                            // Each path starts its own upload, and a thumbnail is added as each
                            // response arrives.
                            uploadImage(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();  // 打印异常堆栈
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.fl_add_image:
                // If storage or camera permission is missing, a tip dialog is shown and all three
                // permissions are requested with code 200; the picker then opens from
                // onRequestPermissionsResult instead.
                if (!PermissionUtils.hasStoragePermissions(this)
                        || !PermissionUtils.hasCameraPermission(this)){
                    DialogUtils.showDualPermissionTips(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
                    ActivityCompat.requestPermissions(this,
                            new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 200);
                    return;
                }else {
                    // The picker limit is four minus picked images, pending uploads included; for
                    // example, with one picked the user may pick three.
                    PictureSelector.create().showCamera(true).singleMode(false).maxCount(4 - selectedImageCount).canPreview(true).start(this,97);
                }
                break;
            case R.id.tv_submit:
                // An empty description blocks the submit with a toast; images are optional.
                if (descriptionInput.getText().length() > 0){
                    report.setDescription(descriptionInput.getText().toString());
                    submitReport();
                }else {
                    ToastUtils.showToast(this,"请填写举报描述");
                }
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_complain_detail);
        imageLoader = new ImageLoader();
        Intent intent1 = getIntent();
         // Both extras come from ComplainActivity: typeName is the header title and report is the
         // draft serialized with Gson.
         typeName = intent1.getStringExtra("typeName");
        String data = intent1.getStringExtra("report");
        report = new Gson().fromJson(data, Report.class);
        initView();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the tip dialog shown before the request, whatever the outcome.
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 200) {
            if (GrantResults.allGranted(grantResults)) {
                // Once every requested permission is granted, opens the picker with the same
                // remaining-slot limit as a direct tap.
                PictureSelector.create().showCamera(true).singleMode(false).maxCount(4 - selectedImageCount).canPreview(true).start(this,97);
            }else {
                // 权限被拒绝，显示提示弹窗
                DialogUtils.showPermissionSettingsDialog(this, "请求相册权限", "我们需要访问您的相册以选择内容，请允许访问！");
            }
        }
    }

}
