/*
 * Second feedback step: it reads the Feedback JSON from the intent, shows the chosen reason, and
 * takes a description of up to 200 characters plus up to 4 images. Tapping the add tile checks
 * storage and camera permissions (request 200), then opens PictureSelector (request 97). Each
 * picked file is uploaded at once; on success its server path joins imgList and a thumbnail with
 * delete and preview actions is added. selectedImageCount counts picks, including pending uploads,
 * and drives both the add tile's visibility and the picker's limit. Submit sends the description
 * and imgList, then returns result 99 and finishes.
 */
package com.example.dingtong.ui.my.feedback;

import android.Manifest;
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
import com.example.dingtong.entity.Feedback;
import com.example.dingtong.entity.FeedbackImg;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import app.view.InputLengthFilter;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.permission.PermissionResultUtils;

import selector.PictureSelector;

/**
 * 投诉详情
 */
public class FeedbackDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView reasonView;
    public EditText descriptionEdit;
    //当前已选择图片的数量
    public int selectedImageCount;

    //当前已经上传图片的数量
    public int uploadedImageCount;
    public ImageView backButton;
    public FrameLayout addImageLayout;
    public FlexboxLayout imageListLayout;
    public TextView submitButton;
    public Feedback feedback;
    /**
     * Holds only the server paths of uploads that have finished, in the order they finished. It is
     * created in initView.
     */
    public List<FeedbackImg> imgList;
    public ImageLoader imageLoader;
    /**
     * Created by showLoadingDialog and dismissed in submitFeedback's success or error callback.
     */
    public AlertDialog loadingDialog;

    public final void submitFeedback() {
        showLoadingDialog();
        // imgList is attached at submit time, so only uploads that have already finished are
        // included.
        feedback.setFeedbackImgList(imgList);
        HttpUtils.postJsonString("/sys/feedback/addFeedback", new Gson().toJson(feedback), this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // FeedbackActivity checks for result code 99 to show its thank-you toast.
                setResult(99);
                finish();
                loadingDialog.dismiss();
            }

            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.load_dialog, null);
        // The dialog cannot be cancelled, so it stays until a request callback dismisses it.
        builder.setCancelable(false);
        builder.setView(view);
        loadingDialog = builder.show();
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F), DensityUtil.dp2px(140.0F));
        // With no window background, only the load_dialog layout's own background shows inside the
        // 140dp square.
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    public void uploadImage(File file) {
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, this, new ResponseCallback(this) {
                @Override
                public void myRespones(String response) {
                    // The reply's "filePath" is both the stored imgPath and the source for the
                    // thumbnail and preview.
                    JSONObject jsonObject = JSON.parseObject(response);
                    String filePath = jsonObject.getString("filePath");
                    uploadedImageCount = uploadedImageCount + 1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FeedbackImg img = new FeedbackImg();
                            img.setImgPath(filePath);
                            imgList.add(img);
                            View view = View.inflate(FeedbackDetailActivity.this, R.layout.item_image, null);
                            ImageView imageView = (RoundedImageView) view.findViewById(com.kc.openset.R.id.iv_image);
                            FrameLayout cancelLayout = view.findViewById(R.id.cancel_image);
                            imageLoader.load(imageView, filePath);
                            // Each thumbnail goes just before the current last child, so that
                            // child stays at the end.
                            imageListLayout.addView(view, imageListLayout.getChildCount() - 1);
                            cancelLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View clickedView) {
                                    // Every imgList entry with this path is removed, so duplicates
                                    // go too. Both counts drop by one.
                                    imageListLayout.removeView(view);
                                    //从图片列表中移除
                                    Iterator<FeedbackImg> iterator = imgList.iterator();
                                    while (iterator.hasNext()) {
                                        FeedbackImg item = iterator.next();
                                        if (item.getImgPath().equals(filePath)) {
                                            iterator.remove();
                                        }
                                    }
                                    selectedImageCount -= 1;
                                    uploadedImageCount -= 1;
                                    // Example: with 4 images the tile is hidden; deleting one
                                    // leaves 3, and 3 < 4 shows it again.
                                    if (selectedImageCount < 4) {
                                        addImageLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            //预览图片
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The preview holds only this one image, so index 0 is it.
                                    ImagePreview
                                            .getInstance()
                                            .setContext(FeedbackDetailActivity.this)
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
            e.printStackTrace();
        }
    }


    /**
     * Must run after feedback has been parsed in onCreate, because reasonView shows its reason.
     */
    public final void initView() {
        imgList = new ArrayList<>();
        //提交按钮
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        //展示图片盒子
        imageListLayout = findViewById(R.id.fbl_image_list);
        //返回按钮
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        //投诉原因标题
        TextView titleView = findViewById(R.id.tv_title);
        //投诉原因
        reasonView = findViewById(R.id.tv_reason);
        //投诉描述
        descriptionEdit = findViewById(R.id.et_description);
        // InputLengthFilter caps the description at 200.
        descriptionEdit.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});
        //添加图片
        addImageLayout = findViewById(R.id.fl_add_image);
        addImageLayout.setOnClickListener(this);
        reasonView.setText(feedback.getFeedbackReason());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //调用图库返回的消息
        if (requestCode == 97 && data != null) {
            //获取到图片路径
            List<String> result = data.getStringArrayListExtra("select_result");
            //拿到结果
            selectedImageCount += result.size();
            if (selectedImageCount >= 4) {
                addImageLayout.setVisibility(View.GONE);
            }
            // 上传图片
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each path starts its own upload. Thumbnails appear in the order the
                        // uploads finish, not the order picked.
                        for (String path : result) {
                            File file = new File(path);
                            uploadImage(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back://返回
                finish();
                return;
            case R.id.tv_submit://提交
                // Only a non-empty description is required; images are optional.
                if (descriptionEdit.getText().length() > 0) {
                    feedback.setDescription(descriptionEdit.getText().toString());
                    submitFeedback();
                } else {
                    ToastUtils.show(this, "请填写反馈描述");
                }
                return;
            case R.id.fl_add_image://添加图片
                // 检查权限
                if (!PermissionUtils.hasStoragePermissions(this) ||
                        !PermissionUtils.hasCameraPermission(this)) {
                    // The tips dialog is shown, then the three permissions are requested. The
                    // picker opens later from onRequestPermissionsResult, only if all three are
                    // granted.
                    DialogUtils.showDualPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            },
                            200
                    );
                    return;
                }
                // The picker gets 4 minus the images picked so far, pending uploads included: with
                // 1 picked it gets 3, with none it gets 4.
                PictureSelector.create().showCamera(PermissionUtils.hasCameraPermission(this)).singleMode(false).maxCount(4 - selectedImageCount).multiMode(true).start(this, 97);
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_feedback_detail);
        imageLoader = new ImageLoader();
        //拿到投诉信息
        String userId = getIntent().getStringExtra("feedback");
        Gson gson = new Gson();
        // The "feedback" extra from FeedbackActivity supplies the reason id, title and user id.
        feedback = gson.fromJson(userId, Feedback.class);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int
                                                   requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tips dialog from onClick is closed whatever the outcome. Only request 200 continues.
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 200) {
            if (
                    PermissionResultUtils.allGranted(grantResults)) {
                // 权限已授予，继续操作
                PictureSelector.create().showCamera(true).singleMode(false).maxCount(4 - selectedImageCount).multiMode(true).start(this, 97);
            } else {
                // When any permission is refused, a settings dialog is shown and the picker does
                // not open.
                DialogUtils.showPermissionSettingsDialog(this, "请求相册与相机权限", "我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        }
    }
}
