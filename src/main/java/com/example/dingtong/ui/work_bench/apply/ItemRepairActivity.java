/*
 * Collects a repair request (item name, expected cost, location, fault description) and a list of
 * uploaded attachments, then posts it as JSON. Attachments flow through the add-file row, a
 * storage-permission check, the system content picker (request code 200), and a size check in
 * onActivityResult. The file is then uploaded, and the returned server path becomes a new
 * AdminItemRepairFile, after which showFileList redraws every row. itemRepairRecord and fileList
 * are created together in initView, and fileList is attached to the record by reference only when
 * submit is tapped.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.AdminItemRepairFile;
import com.example.dingtong.work.entity.AdminItemRepairRecord;
import com.google.gson.Gson;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import listener.ProgressListener;

import math.MathUtil;

import app.permission.PermissionResultHelper;

public class ItemRepairActivity extends AppCompatActivity implements View.OnClickListener{

    public ImageView backButton;
    public TextView submitText;
    public EditText itemNameEdit,expectCostEdit,locationEdit,faultDescribeEdit;
    /**
     * Created empty in initView; its fields are overwritten from the edit texts on every submit
     * tap, so a failed validation or request leaves no stale partial state beyond the last tap.
     */
    public AdminItemRepairRecord itemRepairRecord;
    public LinearLayout addFileLayout,fileListLayout;
    /**
     * Attachments in upload order; each row in fileListLayout corresponds to the element at the
     * same index, which the delete handlers rely on.
     */
    public List<AdminItemRepairFile> fileList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_item_repair);
        WatermarkHelper.getInstance().attach(this);
        // Must follow setContentView because initView looks views up by id.
        initView();
    }

    /**
     * Rebuilds every row from scratch on each call, so row indices always match fileList positions
     * after an add or delete.
     */
    public final void showFileList(){
        // Without clearing first, each call would append a second copy of every existing row.
        fileListLayout.removeAllViews();
        for (int i = 0; i < fileList.size(); i++) {
            final AdminItemRepairFile file = fileList.get(i);
            View fileView = View.inflate(this, R.layout.item_file, null);

            final TextView name = fileView.findViewById(R.id.tv_filename);
            TextView size = fileView.findViewById(R.id.tv_file_size);
            ImageView delImg = fileView.findViewById(R.id.iv_del);
            LinearLayout ll = fileView.findViewById(R.id.ll_item);

            name.setText(file.getFileName());
            size.setText(file.getFileSize());

            fileListLayout.addView(fileView);

            // The captured index is valid only because a delete immediately re-renders the whole
            // list; with three files, deleting index 0 makes the rebuild give the remaining two
            // indices 0 and 1.
            final int j = i;
            delImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    fileList.remove(j);
                    showFileList();
                }
            });
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file's server path is UTF-8 encoded, Base64 encoded, then URI-escaped so
                    // Base64's '+', '/' and '=' survive inside the url query parameter.
                    Intent intent = new Intent(ItemRepairActivity.this, WebViewActivity.class);
                    intent.putExtra("url", "http://file.example:8012/onlinePreview?url="
                            + Uri.encode(Base64Encoder.encode(file.getFilePath().getBytes(StandardCharsets.UTF_8))));
                    intent.putExtra("preview",1);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows a blocking loading dialog, serializes the record with Gson and posts it; the dialog is
     * dismissed in both the error and success callbacks.
     */
    public final void submit(){
        DialogUtils.showLoadingDialog(ItemRepairActivity.this);
        String params = new Gson().toJson(itemRepairRecord);
        HttpUtils.postJsonStringSecure("/system/itemrepairrecord/addItemRepairRecord", params, ItemRepairActivity.this,
                new ResponseCallback(this) {
                    @Override
                    public void error() {
                        super.error();
                        // Dismissing on error lets the user edit the form and tap submit again.
                        DialogUtils.alertDialog.dismiss();
                    }

                    @Override
                    public void myRespones(String data) {
                        super.myRespones(data);
                        DialogUtils.alertDialog.dismiss();
                        // Toast and finish are posted to the UI thread; finishing drops the form,
                        // so the activity is only closed after the server accepted it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(ItemRepairActivity.this,"提交成功");
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Uploads the local file and, only on a successful response, appends an attachment built from
     * the display name, the local file's formatted size and the server-returned path; a failed
     * upload adds nothing.
     */
    public final void uploadFile(final File sendFile, final String fileName) {

        try {
            HttpUtils.uploadFileWithMessage("/file-manager/uploadChatFile",
                    sendFile, null,
                    ItemRepairActivity.this, new ProgressListener() {
                        @Override
                        public void onProgress(long bytesRead, long contentLength, boolean done, Message message) {
                            double progress = MathUtil.divide(bytesRead, contentLength);

                            final double progress_z = Math.ceil(progress * 100);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    }, new ResponseCallback(this){
                        @Override
                        public void myRespones(String data) {
                            // The response JSON's filePath is the value later encoded for preview
                            // and sent with the record.
                            JSONObject jsonObject = JSON.parseObject(data);
                            final String filePath = jsonObject.getString("filePath");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The new entry is added on the UI thread, the same thread
                                    // that runs the delete handlers and showFileList, so fileList
                                    // is only mutated from one thread.
                                    AdminItemRepairFile file = new AdminItemRepairFile();
                                    file.setFileName(fileName);
                                    file.setFileSize(FileUtils.formatFileSize(sendFile));
                                    file.setFilePath(filePath);

                                    fileList.add(file);
                                    showFileList();
                                }
                            });
                        }
                    });
        } catch (IOException e) {
        }
    }

    /**
     * Binds the form views, routes back, add-file and submit clicks to onClick, and creates the
     * empty record and attachment list used by every other method.
     */
    public final void initView(){
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        itemNameEdit = findViewById(R.id.et_item_name);
        expectCostEdit = findViewById(R.id.et_expect_cost);
        locationEdit = findViewById(R.id.et_location);
        faultDescribeEdit = findViewById(R.id.et_fault_describe);

        fileListLayout = findViewById(R.id.ll_file_list);
        addFileLayout = findViewById(R.id.ll_add_file);
        addFileLayout.setOnClickListener(this);

        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);

        itemRepairRecord = new AdminItemRepairRecord();
        fileList = new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && null != intent && intent.getData() != null) {

            Uri uri = intent.getData();

            // The display name, not the local file name, is what the list row shows.
            String fileName = FileUtils.getDisplayName(uri, ItemRepairActivity.this);

            String mimeSubtype = FileUtils.getMimeSubtype(uri, ItemRepairActivity.this);

            // The content URI is resolved to a File so its length can be checked and it can be
            // uploaded.
            File file = FileUtils.getFileFromUri(uri, mimeSubtype, ItemRepairActivity.this);

            // 200 * 1024 * 1024 = 209,715,200 bytes; larger files are rejected before any network
            // call, and a file of exactly that size is allowed.
            if (file.length() > 200 * 1024 * 1024) {
                ToastUtils.show(ItemRepairActivity.this, "最大上传200M的文件");
                return;
            }
            //调用上传接口上传文件
            uploadFile(file, fileName);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_add_file) {
            // With permission granted, the 30-file limit is checked before opening the picker, so
            // at 30 attachments the picker does not open.
            if (PermissionUtils.hasStoragePermissions(ItemRepairActivity.this)) {
                if (fileList.size() >= 30) {
                    ToastUtils.show(ItemRepairActivity.this, "已达到文件限制");
                    return;
                }
                Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                albumIntent.setType("*/*");
                albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(albumIntent, 200);
            } else {
                // The tips dialog stays up while the system prompt shows and is dismissed in
                // onRequestPermissionsResult.
                DialogUtils.showPermissionTips(ItemRepairActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
        } else if (id == R.id.tv_submit) {
            // Each field is trimmed, so input made only of spaces counts as empty in the checks
            // below.
            itemRepairRecord.setItemName(itemNameEdit.getText().toString().trim());
            itemRepairRecord.setExpectCost(expectCostEdit.getText().toString().trim());
            itemRepairRecord.setLocation(locationEdit.getText().toString().trim());
            itemRepairRecord.setLocation(locationEdit.getText().toString().trim());
            itemRepairRecord.setFaultDescribe(faultDescribeEdit.getText().toString().trim());
            itemRepairRecord.setItemRepairFileList(fileList);
            //必填数据判空
            if (StringUtils.isEmpty(itemRepairRecord.getItemName())){
                ToastUtils.show(ItemRepairActivity.this,"物品名称不能为空");
                return;
            }
            if (StringUtils.isEmpty(itemRepairRecord.getLocation())){
                ToastUtils.show(ItemRepairActivity.this,"物品位置不能为空");
                return;
            }
            if (StringUtils.isEmpty(itemRepairRecord.getFaultDescribe())){
                ToastUtils.show(ItemRepairActivity.this,"故障描述不能为空");
                return;
            }
            submit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        // Dismisses the tips dialog shown before the request, whatever the outcome.
        DialogUtils.dismissPermissionTips(permission);
        if (requestCode ==200) {
            // When every requested permission was granted, the picker opens straight away so the
            // user does not need to tap the add-file row again.
            if (PermissionResultHelper.allGranted(grantResults)) {
                Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                albumIntent.setType("*/*");
                albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(albumIntent, 200);
            } else {
                // On any denial, a dialog explains why storage access is needed instead of opening
                // the picker.
                DialogUtils.showPermissionSettingsDialog(ItemRepairActivity.this,
                        "请求存储权限","我们需要使用存储权限来选择文件，请允许访问！");
            }
        }
    }
}
