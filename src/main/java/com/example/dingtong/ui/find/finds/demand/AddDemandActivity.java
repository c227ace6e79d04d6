/*
 * Lets the logged-in user create or edit a demand or supply post with a title, price, phone,
 * description, optional time, images and one video. onCreate reads the post kind and edit flag
 * from the launching intent, then builds a new Demand or parses the passed one. initView wires the
 * views; when editing, loadDemandImages fetches the existing media. Each picked image is uploaded
 * through uploadImage, with imageCount and uploadedImageCount tracking progress. A picked video is
 * compressed, uploaded, and then its poster is uploaded. submitDemand blocks until those uploads
 * settle, fills the Demand and posts it as JSON, finishing with result code 110 on success.
 */
package com.example.dingtong.ui.find.finds.demand;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileUtils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.ProgressBarView;
import com.example.dingtong.find.Demand;
import com.example.dingtong.find.DemandImage;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.VideoFrameHelper;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import app.util.DialogUtils;
import util.StringUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import app.util.UuidUtils;
import app.util.VideoUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.view.InputLengthFilter;
import widget.VideoCompressor;

import date.DateUtil;
import math.MathUtil;
import compress.CompressListener;
import app.permission.GrantChecker;
import com.google.gson.reflect.TypeToken;
import selector.PictureSelector;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import listener.ProgressListener;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the click handler for its own views and as the ProgressListener passed to the video
 * upload, so onProgress below drives the progress bar.
 */
public class AddDemandActivity extends AppCompatActivity implements View.OnClickListener, ProgressListener {

    /**
     * 通用组件
     */
    public AlertDialog loadingDialog;
    public MainActivity mainActivity;
    public ImageLoader imageLoader;
    /**
     * Post kind read from the intent extra "type", defaulting to 0. 0 keeps the demand labels and
     * the time row; 1 switches to supply labels and hides the time row.
     */
    public Integer type;
    /**
     * True when the intent carries "update", meaning the Demand is parsed from the "demand" extra
     * and submitted to the update endpoint.
     */
    public boolean isUpdate;
    /**
     * The Demand built in onCreate. It is filled from the inputs in submitDemand and serialized as
     * the request body.
     */
    public Demand demand;
    /**
     * Video entry, built when compression finishes or rebuilt from the server list when editing.
     * It is nulled by onVideoUploadFailed and appended to demandImages only inside submitDemand.
     */
    public DemandImage videoImage;
    public LoginUser loginUser;
    public ProgressBarView progressBar;
    /**
     * Images picked or loaded, counting ones whose upload has not finished yet. A failed upload
     * takes one off, as does a removed tile.
     */
    public int imageCount = 0;
    /**
     * Images whose upload has succeeded. submitDemand refuses to send while this is below
     * imageCount.
     */
    public int uploadedImageCount = 0;
    /**
     * Guards the release button against double taps; every early return and both request callbacks
     * in submitDemand reset it.
     */
    public boolean isSubmitting;
    /**
     * Video poster: a local frame path after compression, or the server poster when editing. A
     * non-null value counts as media in submitDemand.
     */
    public String posterPath ;

    /**
     * 页面组件
     */
    public FlexboxLayout imageListLayout;
    public FrameLayout addImageLayout;
    public FrameLayout addVideoLayout;
    public GifImageView loadImage;
    public RoundedImageView videoPosterView;
    public TextView titleView, releaseView;
    public EditText titleInput, priceInput;
    public EditText contentInput;
    public EditText phoneInput;
    public ImageView backImage;
    public LinearLayout timeLayout;
    public TextView timeView;
    public TextView priceTitleView;

    public List<DemandImage> demandImages;
    /**
     * Output file chosen by VideoUtils for the compressed video. It is deleted after the poster
     * upload succeeds.
     */
    public String videoOutputPath;

    /**
     * Set in onResume and cleared when the video picker is launched, so a second tap before
     * returning to this screen does nothing.
     */
    public boolean videoPickReady;
    /**
     * True from compression start until the poster upload finishes or any step of the video chain
     * fails; submitDemand rejects while it is set.
     */
    public boolean videoUploading;

    public void initView() {
        demandImages = new ArrayList<>();
        loadImage = findViewById(R.id.load_image);
        timeLayout = findViewById(R.id.ll_time);
        timeView = findViewById(R.id.tv_time);
        timeView.setOnClickListener(this);
        phoneInput = findViewById(R.id.et_phone);
        priceInput = findViewById(R.id.et_pice);
        priceTitleView = findViewById(R.id.tv_price_title);
        releaseView = findViewById(R.id.tv_release);
        releaseView.setOnClickListener(this);
        imageListLayout = findViewById(R.id.fbl_image_list);
        addImageLayout = findViewById(R.id.fl_add_image);
        addImageLayout.setOnClickListener(this);
        progressBar = findViewById(R.id.progressBarView);
        videoPosterView = findViewById(R.id.iv_video_poster);
        addVideoLayout = findViewById(R.id.fl_add_video);
        addVideoLayout.setOnClickListener(this);
        contentInput = findViewById(R.id.et_content);
        // Caps the description at 200 characters through InputLengthFilter.
        contentInput.setFilters(new InputFilter[]{new InputLengthFilter(200, this)}); //设置过滤
        titleInput = findViewById(R.id.et_title);
        titleView = findViewById(R.id.tv_title);
        backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);

        // Prefills the phone field with the account username. When editing, the saved phone
        // overwrites it a few lines below.
        phoneInput.setText(loginUser.getUsername());

        // Supply posts reuse the demand layout, swapping the labels and hints and hiding the time
        // picker row.
        if (type == 1) {
            priceTitleView.setText("价格");
            titleView.setText("添加供应");
            priceInput.setHint("请填写价格");
            titleInput.setHint("请填写供应标题，如：提供**设备");
            contentInput.setHint("请填写商品描述，也可以添加视频介绍。");
            timeLayout.setVisibility(View.GONE);
        }

        // Relies on onCreate having parsed demand from the intent. The media is fetched
        // asynchronously, so tiles appear after the request returns.
        if (isUpdate) {
            titleInput.setText(demand.getTitle());
            priceInput.setText(demand.getPice().toString());
            phoneInput.setText(demand.getPhone());
            if (demand.getTime() != null) {
                timeView.setText(DateUtil.formatDate(demand.getTime()));
            }
            contentInput.setText(demand.getContent());
            loadDemandImages();
            releaseView.setText("修改");
            titleView.setText("修改" + (type == 0 ? "需求" : "供应"));
        }

    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 66 && data != null) {
            // 获取用户选中视频的URI
            Uri selectedVideoUri = data.getData();

            // 获取视频文件路径
            String[] projection = {MediaStore.Video.Media.DATA};
            // Resolves the picked content URI to a filesystem path through the DATA column. A null
            // cursor means nothing is shown and nothing is compressed.
            Cursor cursor = mainActivity.getContentResolver().query(selectedVideoUri, projection, null, null, null);
            if (cursor == null) {
                return;
            }
            int column = cursor.getColumnIndex(projection[0]);
            // Yields null when the cursor has no row or lacks the column, and the method then
            // returns quietly.
            String filePath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            cursor.close();
            if (filePath == null) {
                return;
            }
            videoPosterView.setVisibility(View.VISIBLE);
            VideoUtils.loadCenterCropImage(videoPosterView, filePath, this);
            // Compression leads to uploadVideo and then uploadPosterImage. The poster view stays
            // visible from here even before the upload starts.
            compressVideo((filePath));

        }
        // Result of the image picker (request code 97). The count is raised before any upload
        // finishes, so submitDemand waits for them. With 2 loaded and 3 picked, imageCount becomes
        // 5 while uploadedImageCount stays 2 until three success callbacks arrive.
        if (requestCode == 97 && data != null) {
            List<String> selected = data.getStringArrayListExtra("select_result");
            imageCount = imageCount + selected.size();
            // Hides the add tile once six images are counted, uploaded or not.
            if (imageCount >= 6) {
                addImageLayout.setVisibility(View.GONE);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each picked path starts its own upload; the tiles are added later, in
                        // the upload callbacks.
                        for (String temp : selected) {
                            File oFile = new File(temp);
                            uploadImage(oFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Compresses the video to the size reported by VideoUtils. Once finished, it extracts a poster
     * frame and starts the upload. If compression fails, the original file is uploaded instead.
     */
    public final void compressVideo(String path) {
        //获取视频信息
        Map<String, Object> videoInfo = VideoUtils.getVideoInfo(path);
        // Null info means the file could not be read, so only a toast is shown. videoUploading
        // stays false in that case.
        if (videoInfo != null) {
            //分辨率
            int w = (int) videoInfo.get("w");
            int h = (int) videoInfo.get("h");
            videoOutputPath = (String) videoInfo.get("outputPath");
            VideoCompressor.compress(path, videoOutputPath, w, h, 720000, new CompressListener() {
                @Override
                public void onFinish(boolean success) {
                    String outPath = path;
                    if (success) {
                        outPath = videoOutputPath;
                    }
                    // The poster comes from whichever file will be uploaded. A null result makes
                    // uploadPosterImage treat the whole video as failed.
                    posterPath = VideoFrameHelper.extractVideoPoster(outPath);
                    File file = new File(outPath);
                    loadImage.setVisibility(View.GONE);
                    // Swaps the spinner for the byte progress bar that onProgress updates during
                    // uploadVideo.
                    progressBar.setVisibility(View.VISIBLE);
                    // A fresh entry replaces any earlier video, so only one video is ever
                    // attached.
                    videoImage = new DemandImage();
                    uploadVideo(file);
                }

                @Override
                public void onStart() {
                    // Set when compression starts and cleared after the poster upload finishes in
                    // uploadPosterImage, or when the video or poster upload fails. Submission is
                    // blocked for the whole compress, video upload and poster upload chain.
                    videoUploading = true;
                    loadImage.setVisibility(View.VISIBLE);
                }


                @Override
                public void onProgress(float percent) {


                }
            });
        } else {
            ToastUtils.showToast(this, "视频异常，请重试");
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_add_image:
                // The picker is limited to the remaining slots: with 4 images already in
                // demandImages, maxCount is 2.
                if (PermissionUtils.hasStoragePermissions(this) && PermissionUtils.hasCameraPermission(this)) {
                    PictureSelector.create().showCamera(true).isGif(false).maxCount(6 - demandImages.size()).enableCrop(true).start(this, 97);
                } else {
                    DialogUtils.showDualPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    // Request code 201. Its result handler opens the picker whether or not the
                    // permissions were granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 201);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_time:
                // Opens a date picker. The callback stores the chosen time in milliseconds on
                // demand and shows it formatted.
                com.manu.mdatepicker.a_2.t(this).c(true).e(80).g(false).h(false).d(getColor(R.color.main)).f(new com.manu.mdatepicker.a_2.c_2() {
                    @Override
                    public void a(long timestamp) {
                        long time = DateUtil.toMillis(new Date(timestamp));
                        timeView.setText(DateUtil.formatDate(time));
                        demand.setTime(time);

                    }
                }).b().show();
                break;
            case R.id.tv_release:
                if (isSubmitting) {
                    return;
                }
                isSubmitting = true;
                // isSubmitting is set before the call so a second tap is ignored while validation
                // runs or the request is pending.
                submitDemand();
                break;

            case R.id.fl_add_video:
                // The video picker only needs storage access here. Request code 200 reopens the
                // picker once every permission is granted.
                if (!PermissionUtils.hasStoragePermissions(this)) {
                    DialogUtils.showDualPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 200);
                    return;
                }
                // Blocks relaunching the picker until onResume runs again after returning from it.
                if (!videoPickReady) {
                    return;
                }
                videoPickReady = false;
                Intent selectVideoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                // Request code 66 is handled in onActivityResult.
                startActivityForResult(selectVideoIntent, 66);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_add_demand);
        // The main activity's content resolver is used to read the picked video's path.
        mainActivity = (MainActivity) MainActivity.getActivity();
        imageLoader = new ImageLoader();
        loginUser = Myapplication.getInstance().loadLoginUser();
        Intent activityIntent = getIntent();
        type = activityIntent.getIntExtra("type", 0);
        isUpdate = activityIntent.getBooleanExtra("update", false);
        demand = new Demand();
        // Editing keeps the server's id and fields from the JSON extra. A new post gets a fresh
        // UUID, the chosen kind, the user's id and status 0.
        if (isUpdate) {
            String data = activityIntent.getStringExtra("demand");
            demand = new Gson().fromJson(data, Demand.class);
        } else {
            demand.setId(UuidUtils.generateUuid());
            demand.setType(type);
            demand.setUserId(loginUser.getId());
            demand.setStatus(0);
        }

        // Must run after demand, type and loginUser are set, because initView reads all three.
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the explanation dialog that was shown before the permission request.
        DialogUtils.dismissPermissionTips(permissions);
        // Video picker permissions: the picker opens only if every permission was granted.
        // Otherwise a dialog offers to open settings.
        if (requestCode == 200) {
            if (GrantChecker.allGranted(grantResults)) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 66);
            } else {
                DialogUtils.showPermissionSettingsDialog(this, "请求相册与相机权限", "我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }

        } else if (requestCode == 201) {
            // Image picker permissions: the picker opens regardless of grantResults, with the same
            // remaining-slot limit.
            PictureSelector.create().showCamera(true).isGif(false).maxCount(6 - demandImages.size()).enableCrop(true).start(this, 97);
        }

    }

    /**
     * Fetches the post's saved media by id, parses the "data" array with Gson and replaces
     * demandImages with the result.
     */
    public final void loadDemandImages() {
        Map<String, Object> params = new HashMap<>();
        params.put("dId", demand.getId());
        HttpUtils.postJsonObjects("/find/demand/findDemandImageListById", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                String data = JSON.parseObject(response).getString("data");
                Gson gson = new Gson();
                Type type = new TypeToken<List<DemandImage>>() {
                }.getType();
                demandImages = gson.fromJson(data, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Type 0 entries become removable image tiles. Any other entry is taken as
                        // the video: its poster is shown, videoImage is rebuilt and the entry is
                        // dropped, so demandImages ends up holding images only.
                        if (demandImages.size() > 0) {
                            // 遍历副本，循环中会移除视频项
                            for (DemandImage demandImage : new ArrayList<>(demandImages)) {
                                if (demandImage.getType() == 0) {
                                    View view = View.inflate(AddDemandActivity.this, R.layout.item_image, null);
                                    RoundedImageView imageView = view.findViewById(com.kc.openset.R.id.iv_image);
                                    FrameLayout cancelImage = view.findViewById(R.id.cancel_image);
                                    imageLoader.displayImage(imageView, demandImage.getData());
                                    // Inserts before the last child so the add tile stays at the
                                    // end of the grid.
                                    imageListLayout.addView(view, imageListLayout.getChildCount() - 1);
                                    cancelImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            imageListLayout.removeView(view);
                                            Iterator<DemandImage> iterator = demandImages.iterator();
                                            while (iterator.hasNext()) {
                                                DemandImage image = iterator.next();
                                                // Matches by URL, so every entry with the same URL
                                                // is removed together.
                                                if (image.getData().equals(demandImage.getData())) {
                                                    iterator.remove();
                                                }
                                            }
                                            // Both counters drop together because loaded images
                                            // are counted as already uploaded.
                                            imageCount--;
                                            uploadedImageCount--;
                                            if (imageCount < 6) {
                                                addImageLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                } else {
                                    videoPosterView.setVisibility(View.VISIBLE);
                                    posterPath = demandImage.getPoster();
                                    imageLoader.displayImage(videoPosterView, demandImage.getPoster());
                                    videoImage = new DemandImage();
                                    videoImage.setData(demandImage.getData());
                                    videoImage.setType(1);
                                    videoImage.setDemandId(demand.getId());
                                    videoImage.setPoster(posterPath);
                                    demandImages.remove(demandImage);
                                }
                                if (demandImages.size() >= 6) {
                                    addImageLayout.setVisibility(View.GONE);
                                }
                                // Recomputed each pass, so after the loop both equal the image
                                // count. For example, 3 images plus 1 video end with both counters
                                // at 3.
                                imageCount = demandImages.size();
                                uploadedImageCount = demandImages.size();
                            }
                        }
                    }
                });

            }
        });
    }


    /**
     * 提交需求
     */
    public void submitDemand() {
        // A retry takes back the video entry that the last try appended.
        demandImages.remove(videoImage);
        // Checks run in order, and each failure shows a toast and clears isSubmitting so the user
        // can retry.
        if (!StringUtils.isValidPhone(phoneInput.getText())) {
            ToastUtils.showToast(this, "请填写正确的手机号！");
            isSubmitting = false;
            return;
        }
        if (videoUploading) {
            ToastUtils.showToast(this, "视频还没有上传完成！");
            isSubmitting = false;
            return;
        }
        // For example, with imageCount 4 and uploadedImageCount 3, one upload is still pending and
        // the submit is refused.
        if (uploadedImageCount < imageCount) {
            ToastUtils.showToast(this, "图片还没有上传完成！");
            isSubmitting = false;
            return;
        }
        if (StringUtils.isEmpty(priceInput.getText().toString())) {
            ToastUtils.showToast(this, type == 0 ? "预算不能为空！" : "价格不能为空！");
            isSubmitting = false;
            return;
        }
        try {
            // Input like "12.5" parses; text that Double.valueOf rejects shows the invalid price
            // message instead.
            demand.setPice(Double.valueOf(priceInput.getText().toString()));
        } catch (NumberFormatException e) {
            ToastUtils.showToast(this, type == 0 ? "请填写正确的预算！" : "请填写正确的价格！");
            isSubmitting = false;
            return;
        }
        if (StringUtils.isEmpty(titleInput.getText().toString())) {
            ToastUtils.showToast(this, "标题不能为空！");
            isSubmitting = false;
            return;
        }
        demand.setTitle(titleInput.getText().toString());
        // At least one image or a video poster is required.
        if (posterPath == null && demandImages.size() == 0) {
            ToastUtils.showToast(this, "请添加图片或者视频！");
            isSubmitting = false;
            return;
        }
        // The cover is the first image's URL; the video poster is used only when there are no
        // images.
        if (demandImages.size() > 0) {
            demand.setPoster(demandImages.get(0).getData());
        } else if (posterPath != null) {
            demand.setPoster(posterPath);
        }
        // The video entry is added after the cover is chosen. The next attempt removes it first,
        // so retries do not duplicate it.
        if (videoImage != null) {
            demandImages.add(videoImage);
        }
        demand.setContent(contentInput.getText().toString());
        demand.setImageList(demandImages);
        demand.setPhone(phoneInput.getText().toString());
        // Cleared so the request leaves the creation time to the server.
        demand.setCreateTime(null);
        // This check runs after the image list is built. A retry still starts clean because the
        // video entry is removed at the top.
        if (loginUser.getRealNameAuthe() != 1) {
            DialogUtils.showViolationNoticeWithText("实名认证", "尊敬的用户您好，根据《示例社区规范》，发布供需功能，需实名认证才能使用，是否立即认证？", this);
            isSubmitting = false;
            return;
        }
        showDialog();
        // The endpoint depends on isUpdate. The body is the whole Demand as Gson JSON, including
        // the image list and the video entry.
        HttpUtils.postJsonString("/find/demand/" + (isUpdate ? "updateDemand" : "addDemand"), new Gson().toJson(demand), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                isSubmitting = false;
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                isSubmitting = false;
                // Result code 110 tells the caller that a post was saved.
                setResult(110);
                loadingDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Uploads one image and reads "filePath" from the JSON reply. A failure goes to
     * onImageUploadFailed so the counters do not block submission for good.
     */
    public void uploadImage(File oFile) {
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", oFile, this, new ResponseCallback() {
                @Override
                public void error() {
                    super.error();
                    onImageUploadFailed();
                }

                @Override
                public void myRespones(String response) {
                    String filePath = JSON.parseObject(response).getString("filePath");
                    // Incremented on the callback thread before the tile is built. submitDemand
                    // compares this value against imageCount.
                    uploadedImageCount++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DemandImage demandImage = new DemandImage();
                            demandImage.setData(filePath);
                            demandImage.setType(0);
                            demandImage.setDemandId(demand.getId());
                            // The entry joins the list on the UI thread, in the same order as the
                            // tiles.
                            demandImages.add(demandImage);
                            View view = View.inflate(AddDemandActivity.this, R.layout.item_image, null);
                            RoundedImageView imageView = view.findViewById(com.kc.openset.R.id.iv_image);
                            FrameLayout cancelImage = view.findViewById(R.id.cancel_image);
                            imageLoader.displayImage(imageView, filePath);
                            // Placed before the last child, keeping the add tile last.
                            imageListLayout.addView(view, imageListLayout.getChildCount() - 1);
                            cancelImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imageListLayout.removeView(view);
                                    Iterator<DemandImage> iterator = demandImages.iterator();
                                    while (iterator.hasNext()) {
                                        DemandImage image = iterator.next();
                                        // Removal matches by server URL, and both counters drop
                                        // because this image was counted as uploaded.
                                        if (image.getData().equals(filePath)) {
                                            iterator.remove();
                                        }
                                    }
                                    imageCount--;
                                    uploadedImageCount--;
                                    if (imageCount < 6) {
                                        addImageLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            // Tapping the tile opens a full-screen preview of that one image,
                            // which can be closed by a tap or a drag.
                            imageView.setOnClickListener(v -> ImagePreview.getInstance().setContext(AddDemandActivity.this).setIndex(0).setImage(filePath).setEnableClickClose(true).setEnableDragClose(true).start());
                        }
                    });
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            onImageUploadFailed();
        }
    }

    /**
     * Takes back the slot reserved in onActivityResult without touching uploadedImageCount. The
     * two counts can match again, and the add tile returns if there is room.
     */
    private void onImageUploadFailed() {
        imageCount--;
        runOnUiThread(() -> {
            if (imageCount < 6) {
                addImageLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clears all video state so submitDemand neither waits for the video nor counts its poster as
     * media. The poster view is hidden as well.
     */
    private void onVideoUploadFailed() {
        videoImage = null;
        posterPath = null;
        videoUploading = false;
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            videoPosterView.setVisibility(View.GONE);
        });
    }

    /**
     * Passing this as the listener routes byte progress to onProgress. On success the server path
     * is stored in videoImage, then the poster upload starts.
     */
    public void uploadVideo(File oFile) {
        try {
            HttpUtils.uploadFileWithMessage("/file-manager/uploadVideo", oFile, null, this, this, new ResponseCallback() {
                @Override
                public void error() {
                    ToastUtils.showToast(AddDemandActivity.this, "视频上传失败，请重试");
                    onVideoUploadFailed();
                }

                @Override
                public void myRespones(String response) {
                    String filePath = JSON.parseObject(response).getString("filePath");
                    videoImage.setData(filePath);
                    uploadPosterImage();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            onVideoUploadFailed();
        }
    }

    /**
     * A null posterPath means frame extraction failed, and the whole video is discarded.
     */
    public final void uploadPosterImage() {
        if (posterPath == null) {
            ToastUtils.showToast(AddDemandActivity.this, "视频上传失败，请重试");
            onVideoUploadFailed();
            return;
        }
        HttpUtils.uploadFileToSecureServer("/file-manager/uploadImage", new File(posterPath), this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                ToastUtils.showToast(AddDemandActivity.this, "视频上传失败，请重试");
                onVideoUploadFailed();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                String data = JSON.parseObject(response).getString("filePath");
                // On success the poster URL, type 1 and the post id complete the video entry.
                // videoUploading is cleared only now, so submission unblocks after the full chain.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageLoader.displayImage(videoPosterView, posterPath);
                        videoImage.setPoster(data);
                        videoImage.setType(1);
                        videoImage.setDemandId(demand.getId());
                        videoUploading = false;
                        // The compressed copy is no longer needed once both uploads succeed.
                        FileUtils.delete(videoOutputPath);
                    }
                });
            }
        });
    }

    @Override
    public void onProgress(long currentBytes, long contentLength, boolean done, Message message) {
        // Converts bytes to a rounded-up percentage: 512 of 1024 bytes gives 50, and 1 of 1024
        // gives 1.
        int percent = (int) Math.ceil(MathUtil.ratio(currentBytes, contentLength) * 100.0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.update(percent, percent + "%");
                // The bar hides when the transfer reports done. The poster upload that follows
                // shows no progress.
                if (done) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the video button each time the screen returns to the foreground, including after
        // the picker closes.
        videoPickReady = true;
    }

    /**
     * Shows a 140 dp square loading dialog. With its window background removed, only the inflated
     * layout is drawn.
     */
    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        // 实例化自定义对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.load_dialog, null);
        // The loading dialog cannot be dismissed by the user. It is closed when the submit request
        // succeeds or fails.
        builder.setCancelable(false);
        builder.setView(view);
        // The field is read by both request callbacks in submitDemand to dismiss this dialog.
        loadingDialog = builder.show();
        loadingDialog.getWindow().setLayout(DensityUtil.dp(140.0F), DensityUtil.dp(140.0F));
        // 清除窗口背景
        loadingDialog.getWindow().setBackgroundDrawable(null);

    }
}
