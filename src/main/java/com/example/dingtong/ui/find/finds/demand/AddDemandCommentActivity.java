/*
 * Lets the user write a comment on a demand, attach up to six images and post it. onCreate builds
 * a DemandComment with a new UUID, the logged-in user's id and the demand id from the intent.
 * Adding images first checks storage and camera permissions, then opens the picker. Each chosen
 * path is uploaded on its own, and each successful upload adds a DemandCommentImage to the shared
 * list and a thumbnail with a remove control. Submitting copies the text and that list into the
 * comment and posts it as JSON; the submitting flag and a non-cancelable loading dialog block
 * repeat posts until the request returns.
 */
package com.example.dingtong.ui.find.finds.demand;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.find.DemandComment;
import com.example.dingtong.find.DemandCommentImage;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DialogUtils;
import app.util.DensityUtil;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.UuidUtils;
import image.ImageLoader;
import app.view.InputLengthFilter;
import app.permission.PermissionResultUtils;
import selector.PictureSelector;

import dingtong.saichuang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddDemandCommentActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Holds the uploaded thumbnails. They are inserted before the container's last child, so that
     * child always stays at the end.
     */
    public FlexboxLayout imageContainer;
    public FrameLayout addImageButton;
    /**
     * Created in initView and handed to the comment at submit time. Upload callbacks add to it and
     * remove controls take from it, so it always matches the thumbnails on screen.
     */
    public List<DemandCommentImage> images;
    /**
     * Its id exists before it is posted, so each uploaded image can be tagged with demandCommentId
     * straight away.
     */
    public DemandComment comment;
    public TextView addCommentButton;
    public EditText contentInput;
    //禁止多次点击发布留言按钮
    public boolean submitting;
    public ImageLoader imageLoader;
    //加载动画
    public AlertDialog loadingDialog;
    //已选择的图片数量，达到6张时隐藏添加按钮
    public int imageCount = 0;
    /**
     * Goes up once per successful upload and down once per removed thumbnail.
     */
    public int pendingUploads = 0;

    /**
     * Only runs after onClick has set submitting to true. Every exit path sets it back to false:
     * empty text, a request error, or success. A blank input just shows a toast and sends nothing.
     */
    public final void submitComment() {
        if (!StringUtils.isEmpty(contentInput.getText().toString())) {
            comment.setContent(contentInput.getText().toString());
            // Passes the live list, so the images sent are the uploads not removed by then.
            comment.setImageList(images);
            //发布留言，展示加载动画
            showDialog();
            // Both callback branches dismiss the dialog that showDialog stored just before, so
            // showDialog must run first.
            HttpUtils.postJsonString("/find/demand-comment/addDemandComment", new Gson().toJson(comment), this, new ResponseCallback(this) {
                @Override
                public void error() {
                    super.error();
                    submitting = false;
                    loadingDialog.dismiss();
                }

                @Override
                public void myRespones(String response) {
                    super.myRespones(response);
                    submitting = false;
                    // The calling screen receives result code 99 when the post succeeds; an error
                    // leaves the activity open for a retry.
                    setResult(99);
                    //设置动画不展示
                    loadingDialog.dismiss();
                    finish();
                }
            });
        } else {
            ToastUtils.showToast(this, "留言内容不能为空！");
            submitting = false;
        }
    }

    /**
     * Uploads one file. On success it reads filePath from the JSON response and records the image.
     * View changes go through runOnUiThread, so they run on the main thread whatever thread
     * delivers the callback. Exceptions thrown while starting the request are only printed.
     */
    public void uploadFile(File file) {
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, this, new ResponseCallback(this) {
                @Override
                public void myRespones(String response) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    String filePath = jsonObject.getString("filePath");

                    pendingUploads++;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DemandCommentImage image = new DemandCommentImage();
                            image.setData(filePath);
                            // Links the image to the comment through the UUID made in onCreate.
                            image.setDemandCommentId(comment.getId());

                            images.add(image);

                            View view = View.inflate(AddDemandCommentActivity.this, R.layout.item_image, null);
                            RoundedImageView imageView = view.findViewById(com.kc.openset.R.id.iv_image);
                            FrameLayout imageCancel = view.findViewById(R.id.cancel_image);

                            imageLoader.displayImage(imageView, filePath);
                            // Index getChildCount()-1 keeps the last child last. With only that
                            // child, the count is 1, so the thumbnail goes at 0. After two
                            // thumbnails, the count is 3, so the next goes at 2.
                            imageContainer.addView(view, imageContainer.getChildCount() - 1);

                            imageCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imageContainer.removeView(view);
                                    // Matches on the uploaded path, so every list entry with that
                                    // path is removed, not just one.
                                    Iterator<DemandCommentImage> iterator = images.iterator();
                                    while (iterator.hasNext()) {
                                        DemandCommentImage image = iterator.next();
                                        if (image.getData().equals(filePath)) {
                                            iterator.remove();
                                        }
                                    }

                                    // Frees a slot. Going from 6 to 5 brings the add button back,
                                    // and the next picker allows one more image.
                                    imageCount--;
                                    pendingUploads--;

                                    if (imageCount < 6) {
                                        addImageButton.setVisibility(View.VISIBLE);
                                    }

                                }
                            });
                        }
                    });
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, since it looks up the views. The images list is created here,
     * before any upload callback can add to it.
     */
    public final void initView() {
        images = new ArrayList<>();

        addCommentButton = findViewById(R.id.tv_add_comment);
        addCommentButton.setOnClickListener(this);

        imageContainer = findViewById(R.id.fbl_image_list);
        addImageButton = findViewById(R.id.fl_add_image);
        addImageButton.setOnClickListener(this);

        contentInput = findViewById(R.id.et_content);
        //设置输入框字符限制
        contentInput.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Answers only the picker started with request code 0x61. A null intent, as when the
        // picker returns no data, is ignored.
        if (requestCode == 0x61 && data != null) {
            List<String> selectedPaths = data.getStringArrayListExtra("select_result");

            // Counts selections at once, before their uploads finish, so the next picker's limit
            // already includes them. For example, 4 images then 2 more makes 6, and the add button
            // is hidden.
            imageCount += selectedPaths.size();
            if (imageCount >= 6) {
                addImageButton.setVisibility(View.GONE);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 遍历每个本地图片路径，上传图片
                        for (String selectedPath : selectedPaths) {
                            File file = new File(selectedPath);
                            uploadFile(file);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_comment:
                // A second tap while a post is in flight is ignored. The flag is cleared in
                // submitComment's exit paths.
                if (submitting) {
                    break;
                }
                submitting = true;
                submitComment();
                break;
            case R.id.fl_add_image:
                // Both storage and camera access are needed. If either is missing, a tips dialog
                // is shown and all three permissions are requested with code 0xC8, which is
                // handled in onRequestPermissionsResult.
                if (!PermissionUtils.hasStoragePermissions(this) || !PermissionUtils.hasCameraPermission(this)) {
                    DialogUtils.showDualPermissionTips(AddDemandCommentActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 0xC8);
                } else {
                    // maxCount(6 - imageCount) keeps the total at six or fewer. With 2 images
                    // already counted, at most 4 more can be picked.
                    PictureSelector
                            .create()
                            .showCamera(true)
                            .singleMode(false)
                            .maxCount(6 - imageCount)
                            .preview(true)
                            .compress(true)
                            .start(AddDemandCommentActivity.this, 0x61);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_add_demand_comment);
        Myapplication myapplication = Myapplication.getInstance();
        imageLoader = new ImageLoader();

        Intent intent = getIntent();
        // The demand id comes from the launching intent. Without it, a toast is shown and the
        // activity is told to close.
        String dId = intent.getStringExtra("dId");
        if (dId == null) {
            ToastUtils.showToast(this, "传参错误");
            finish();
        }

        LoginUser user = myapplication.loadLoginUser();
        comment = new DemandComment();
        // The UUID is made on the device, so the comment id is known before any server call.
        comment.setId(UuidUtils.generateUuid());
        comment.setUserId(user.getId());
        comment.setDemandId(dId);

        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //关闭权限申请Dialog
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 0xC8) {
            if (PermissionResultUtils.allGranted(grantResults)) {
                // 权限已授予
                PictureSelector
                        .create()
                        .showCamera(true)
                        .singleMode(false)
                        .maxCount(6 - imageCount)
                        .preview(true)
                        .compress(true)
                        .start(AddDemandCommentActivity.this, 0x61);
            } else {
                // 权限被拒绝
                DialogUtils.showPermissionSettingsDialog(AddDemandCommentActivity.this, "请求相册与相机权限", "我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        }
    }

    //加载Dialog
    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.load_dialog, null);
        builder.setCancelable(false); // 设置是否可由用户取消，默认为true
        // 绑定View与dialog
        builder.setView(view);
        // show() both builds and displays the dialog. The window is resized after that, and the
        // field is kept so the request callbacks can dismiss it.
        loadingDialog = builder.show();
        // 自定义大小
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F),
                DensityUtil.dp2px(140.0F));
        // 透明 无阴影
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }
}
