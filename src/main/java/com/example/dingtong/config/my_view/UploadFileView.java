/*
 * A form field that lets the user add one attachment, either through a picture selector with
 * camera or through the system document picker, uploads it and shows it as a removable row whose
 * tap opens an online preview. A tap on the add area opens showChooserDialog, which checks
 * permissions and starts a picker from the host activity. The host must call setHost first and
 * forward its permission and activity results to the two matching methods here. uploadFile passes
 * each file to UploadCallback, whose UploadRunnable draws the row via showFile and tells
 * resultCallback the server path.
 */
package com.example.dingtong.config.my_view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.utlis.HttpUtils;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;

import dingtong.saichuang.R;

import app.permission.PermissionResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import upload.FileSelectListener;

import selector.PictureSelector;

public class UploadFileView extends FrameLayout implements View.OnClickListener{
    public Context context;
    /**
     * Set by setHost; it starts the pickers and permission requests, so it must be set before the
     * add area is tapped.
     */
    public Activity activity;
    public LinearLayout fileList;
    public String tips;
    /**
     * Document-picker code used when storage permission is already held; onActivityResult handles
     * it in its non-97 branch, like code 200.
     */
    int SEARCH_CODE = 98;
    /**
     * Receives the server path and file name after an upload, and null for both when the user
     * deletes the row.
     */
    public FileSelectListener resultCallback;

    public UploadFileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only index 0 of the shared styleable is read here, used as the hint text.
        TypedArray attributes = context.obtainStyledAttributes(attrs, dingtong.saichuang.R.styleable.UserCompanyScreen);
        tips = attributes.getString(0);
        initView();
    }

    /**
     * Runs on the UI thread from UploadRunnable; clearing the list first keeps at most one row,
     * the latest upload.
     */
    public final void showFile(JSONObject data, File file){
        fileList.removeAllViews();
        View itemFile = View.inflate(context, R.layout.item_file, null);
        TextView filename = itemFile.findViewById(R.id.tv_filename);
        TextView fileSize = itemFile.findViewById(R.id.tv_file_size);
        ImageView del = itemFile.findViewById(R.id.iv_del);
        LinearLayout itemLayout = itemFile.findViewById(R.id.ll_item);

        filename.setText(file.getName());
        fileSize.setText(FileUtils.formatFileSize(file));
        fileList.addView(itemFile);
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fileList.removeAllViews();
                // Null for both values lets the host clear whatever it stored for this field.
                resultCallback.onUploaded(null, null);
            }
        });
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // The preview address wraps the server's filePath: its UTF-8 bytes are
                // Base64-encoded, then Uri.encode escapes characters such as + and / so the value
                // survives as a query parameter.
                intent.putExtra("url", "http://files.example:8012/onlinePreview?url=" + Uri.encode(Base64Encoder.encode(data.getString("filePath").getBytes(StandardCharsets.UTF_8))));
                intent.putExtra("preview", 1);
                activity.startActivity(intent);
            }
        });
    }

    public final void initView(){
        context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_upload_file, this, true);
        LinearLayout addFile = findViewById(R.id.ll_add_file);
        addFile.setOnClickListener(this);
        fileList = findViewById(R.id.ll_file_list);
        TextView tipsView = findViewById(R.id.tv_tips);
        tipsView.setText(tips);
    }

    /**
     * Code 97 brings a list of local paths under select_result from the picture selector, each
     * uploaded in turn; an exception abandons the rest of the list. Any other code, such as 98 or
     * 200, is taken as a single document Uri that FileUtils turns into a File before upload.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 97) {
            ArrayList<String> arrayList = data.getStringArrayListExtra("select_result");
            try {
                for(String p : arrayList){
                    File file = new File(p);
                    uploadFile(file);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            Uri uri = data.getData();
            uploadFile(FileUtils.getFileFromUri(uri, FileUtils.getMimeSubtype(uri, context), context));
        }
    }

    /**
     * Code 200 follows the storage request from the file option and opens the document picker with
     * code 200 once granted; 201 follows the storage and camera request from the album option and
     * opens the picture selector with code 97. A denial offers the settings dialog instead.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 200) {
            if (PermissionResult.allGranted(grantResults)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                activity.startActivityForResult(intent, 200);
            }else {
                DialogUtils.showPermissionSettingsDialog(activity,"请求存储权限", "我们需要使用存储权限来选择文件，请允许访问！");
            }
        } else if (requestCode == 201) {
            if (PermissionResult.allGranted(grantResults)) {
                PictureSelector.create()
                        .showCamera(true)
                        .singleMode(false)
                        .maxCount(1)
                        .multiMode(true)
                        .start(activity, 97);

            }else {
                DialogUtils.showPermissionSettingsDialog(activity,"请求相册与相机权限", "我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        }
    }

    public void setHost(Activity activity, FileSelectListener callback){
        this.activity = activity;
        resultCallback = callback;
    }

    /**
     * Reuses a generic dialog layout and relabels its two buttons as album and file choices; the
     * dialog sits at the bottom at full width.
     */
    public final void showChooserDialog(){

        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View dialogView = View.inflate(context, R.layout.dialog, null);
        //将布局设置给Dialog
        dialog.setContentView(dialogView);

        ((TextView)dialogView.findViewById(R.id.tv_call)).setText("相册选择");
        ((TextView)dialogView.findViewById(R.id.tv_copy)).setText("文件选择");

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        dialog.findViewById(R.id.tv_call).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The album needs storage and camera; if either is missing, both plus write
                // storage are requested with code 201, and the selector opens later from
                // onRequestPermissionsResult.
                if (PermissionUtils.hasStoragePermissions(context) && PermissionUtils.hasCameraPermission(context)) {

                    PictureSelector.create()
                            .showCamera(true)
                            .singleMode(false)
                            .maxCount(1)
                            .multiMode(true)
                            .start(activity, 97);
                } else {

                    DialogUtils.showDualPermissionTips(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
                    // 请求权限
                    ActivityCompat.requestPermissions(activity, new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA
                    }, 201);

                }
            }
        });

        dialog.findViewById(R.id.tv_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Only storage is needed here; if it is missing the request goes through code 200,
                // otherwise the picker opens at once with SEARCH_CODE.
                if (!PermissionUtils.hasStoragePermissions(context)) {
                    //dialog提示
                    DialogUtils.showPermissionTips(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    // 请求权限
                    activity.requestPermissions(new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }, 200);
                }else {

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    activity.startActivityForResult(intent, SEARCH_CODE);
                }
            }
        });

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Each file is sent on its own; the callback keeps this view and the file so the result can be
     * drawn and reported later. An exception here is only printed and leaves the list as it was.
     */
    public void uploadFile(File file) {
        try{
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile",
                    file, context, new UploadCallback(this, file));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_add_file){
            showChooserDialog();
        }
    }
}
