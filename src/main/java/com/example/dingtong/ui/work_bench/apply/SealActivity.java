/*
 * Collects a seal-use application (date, seal type, reason and attached files) and posts it to the
 * server as JSON. initView builds the views, a date picker and a bottom-sheet list of seal types,
 * and each of these writes into the one AdminSealRecord held in record. Attaching a file runs a
 * storage-permission check, the system file picker, onActivityResult and then an upload. The
 * server path from that upload is appended to sealFiles and shown again by refreshFileList. Submit
 * checks the record's date, type and reason, copies sealFiles onto it and posts it, and the screen
 * closes once a response arrives.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.work_bench.apply.adapter.LeaveTypeAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.AdminSealFile;
import com.example.dingtong.work.entity.AdminSealRecord;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import app.view.InputLengthFilter;

import app.permission.PermissionResults;

import dingtong.saichuang.R;

import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener;

import pickerview.TimePickerView2;

import builder.TimePickerBuilder2;

import listener.ProgressListener;

import date.DateUtil;
import math.MathUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class SealActivity extends AppCompatActivity implements View.OnClickListener{
    public InputMethodManager inputMethodManager;
    public ImageView reductionBackIv;
    public LinearLayout sealTimeLayout, sealTypeLayout, addFileLayout;
    public TextView sealTimeTv, sealTypeTv, submitTv;
    public BottomSheetDialog typeDialog;
    public List<String> sealTypes;
    public TimePickerView2 pvCustomTime;
    /**
     * One record shared by the date picker callback, the type list and submit. Its date and type
     * stay null until the user picks them, and submit relies on that to spot missing input.
     */
    public AdminSealRecord record;
    public EditText reasonEdit;
    /**
     * Uploaded attachments in the order their uploads completed. refreshFileList redraws the rows
     * from this list, and the add-file click refuses to open the picker once it holds 30 entries.
     */
    public List<AdminSealFile> sealFiles;
    public LinearLayout fileListLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_seal);
        WatermarkHelper.getInstance().attach(this);
        initView();
    }

    @SuppressLint("NewApi")
    public final void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //初始化组件
        reductionBackIv = findViewById(R.id.iv_back);
        reductionBackIv.setOnClickListener(this);
        sealTimeLayout=findViewById(R.id.ll_seal_time);
        sealTimeLayout.setOnClickListener(this);
        sealTimeTv=findViewById(R.id.tv_seal_time);
        sealTypeLayout=findViewById(R.id.ll_seal_type);
        sealTypeLayout.setOnClickListener(this);
        sealTypeTv=findViewById(R.id.tv_seal_type);
        reasonEdit=findViewById(R.id.et_reason);
        fileListLayout=findViewById(R.id.ll_file_list);
        addFileLayout=findViewById(R.id.ll_add_file);
        addFileLayout.setOnClickListener(this);
        submitTv=findViewById(R.id.tv_submit);
        submitTv.setOnClickListener(this);
        // Created before the picker and the type dialog are built, so their callbacks always have
        // a record to write into.
        record=new AdminSealRecord();
        sealFiles=new ArrayList<>();

        // Caps the reason text at 200 characters through InputLengthFilter.
        reasonEdit.setFilters(new InputFilter[]{new InputLengthFilter(200,SealActivity.this)});
        //时间选择器
        Calendar startTime = Calendar.getInstance();
        startTime.add(Calendar.YEAR, -1);
        startTime.set(Calendar.DAY_OF_YEAR, 1);
        Calendar endTime = Calendar.getInstance();
        endTime.add(Calendar.YEAR, 1);
        // Calendar months are zero-based, so 11 is December. The month is set before the day so
        // that day 31 lands in December.
        endTime.set(Calendar.MONTH, 11);
        endTime.set(Calendar.DATE, 31);
        pvCustomTime = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTimeSelect(Date date, View v) {
                // The date is stored as a formatted string. onClick later parses it back with
                // DateUtil.DEFAULT_FORMAT, so the two formats must match for a saved date to
                // reopen correctly.
                String time = DateUtil.format(date);
                record.setSealTime(time);
                sealTimeTv.setText(time);
                sealTimeTv.setTextColor(getColor(com.kwad.sdk.R.color.black));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // Keeps the picker title in step with the date currently scrolled to, before the
                // user confirms.
                pvCustomTime.setTitleText(DateUtil.format(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setBgColor(0xFFFFFFFF)
                .setDividerColor(0xFF585858)
                .setLineSpacingMultiplier(3.0f)
                .setRangeDate(startTime, endTime)
                .build();

        initSealTypeDialog();

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_seal_time:
                hideKeyboard();
                Calendar selectedDate = Calendar.getInstance();
                // With no date saved yet, the picker opens on today and the title is reset to
                // today. Otherwise the saved string is parsed back so reopening shows the earlier
                // choice.
                if(record.getSealTime()== null) {
                    pvCustomTime.setTitleText(DateUtil.format(new Date()));
                }else{
                    selectedDate.setTime(DateUtil.parse(DateUtil.DEFAULT_FORMAT,record.getSealTime()));
                }
                pvCustomTime.setDate(selectedDate);
                pvCustomTime.show();
                break;
            case R.id.ll_seal_type:
                typeDialog.show();
                break;
            case R.id.ll_add_file:
                // Without storage access, a tip is shown and both read and write are requested
                // under code 200. onRequestPermissionsResult then opens the same picker when every
                // permission is granted.
                if(!PermissionUtils.hasStoragePermissions(this)) {
                    DialogUtils.showPermissionTips(this, "android.permission.READ_EXTERNAL_STORAGE");
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 200);
                }else{
                    // The check runs before the picker opens, so the 30-file limit counts only
                    // uploads that have already finished.
                    if(sealFiles.size() >= 30){
                        ToastUtils.show(SealActivity.this, "已达到文件限制");
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.tv_submit:
                // The reason is trimmed first, so text made only of spaces counts as empty and is
                // rejected.
                record.setReason(reasonEdit.getText().toString().trim());
                if(StringUtils.isEmpty(record.getSealTime())){
                    ToastUtils.show(SealActivity.this, "用章日期不能为空");
                    return;
                }
                // The seal type is stored as a list index, so it is null-checked rather than
                // tested for emptiness. Index 0 ("公章") is a valid choice.
                if(record.getSealType() == null){
                    ToastUtils.show(SealActivity.this, "印章类型不能为空");
                    return;
                }
                if(StringUtils.isEmpty(record.getReason())){
                    ToastUtils.show(SealActivity.this, "申请缘由不能为空");
                    return;
                }
                // Attachments are set on the record only at submit time, so deletions made in the
                // list before that are carried through.
                record.setSealFileList(sealFiles);
                submitRecord();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests are filtered by both code 200 and RESULT_OK. A cancelled picker therefore adds
        // nothing.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri fileUri = data.getData();
                // 处理获取到的文件URI，例如获取文件路径、名称、大小等信息
                String fileName = FileUtils.getDisplayName(fileUri, this);
                String suffix = FileUtils.getMimeSubtype(fileUri, this);
                // The picked content is turned into a File, using the MIME subtype as the suffix.
                // The display name is read separately and handed to uploadFile, which shows it in
                // the file row.
                File selectedFile = FileUtils.getFileFromUri(fileUri, suffix, this);
                uploadFile(selectedFile,fileName);
            }
        }
    }

    public final void initSealTypeDialog(){
        // Order matters because record stores the tapped position, not the text. Position 2, for
        // example, is saved as 2 and shown as "合同专用章".
        sealTypes= Arrays.asList("公章","财务专用章","合同专用章","法定代表人章","发票专用章");

        View dialogView = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeImg=dialogView.findViewById(R.id.dialog_close);
        RecyclerView recyclerView=dialogView.findViewById(R.id.recy_list);
        TextView titleTv=dialogView.findViewById(R.id.tv_title);
        titleTv.setText("印章类型");
        typeDialog=new BottomSheetDialog(this, R.style.GroupListTheme);
        typeDialog.setContentView(dialogView);
        typeDialog.setCanceledOnTouchOutside(true);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LeaveTypeAdapter leaveTypeAdapter = new LeaveTypeAdapter(1);
        recyclerView.setAdapter(leaveTypeAdapter);
        leaveTypeAdapter.setNewData(sealTypes);

        leaveTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Marks the tapped row as selected in the adapter, then stores the same position
                // on the record and shows its label.
                leaveTypeAdapter.setSelectPosition(position);
                record.setSealType(position);
                sealTypeTv.setText(sealTypes.get(position));
                sealTypeTv.setTextColor(getColor(com.kwad.sdk.R.color.black));
                typeDialog.dismiss();
            }
        });

    }

    public void hideKeyboard(){//隐藏键盘
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
    }

    /**
     * Serializes the whole record with Gson and posts it through HttpUtils.postJsonStringSecure.
     * The loading dialog opened here is dismissed in both the error and the response callbacks.
     * The toast and finish() are posted to the UI thread with runOnUiThread.
     */
    public final void submitRecord(){
        DialogUtils.showLoadingDialog(SealActivity.this);
        String json = new Gson().toJson(record);
        HttpUtils.postJsonStringSecure("/system/sealrecord/addSealRecord",json,SealActivity.this,new ResponseCallback(SealActivity.this){

            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String returnMsg) {
                super.myRespones(returnMsg);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(SealActivity.this,"提交成功");
                        finish();
                    }
                });

            }
        });
    }

    /**
     * Uploads one file through HttpUtils.uploadFileWithMessage. On a response it reads the stored
     * path and, on the UI thread, appends a sealFiles entry holding the display name, the
     * formatted local file size and that path, then redraws the list.
     */
    public final void uploadFile(File selectedFile,String fileName) {
        try {
            HttpUtils.uploadFileWithMessage("/file-manager/uploadChatFile", selectedFile, null, SealActivity.this, new ProgressListener() {
                @Override
                public void onProgress(long progress, long size, boolean done, Message message) {
                    Math.ceil(MathUtil.divide(progress, size) * 100); //得到百分比
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }, new ResponseCallback(SealActivity.this) {
                @Override
                public void myRespones(String returnMsg) {
                    // The upload response is expected to be a JSON object with a "filePath" field.
                    // That value is what is later sent with the record and used for preview.
                    JSONObject jsonObject = JSON.parseObject(returnMsg);
                    String filePath = jsonObject.getString("filePath");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdminSealFile adminSealFile = new AdminSealFile();
                            adminSealFile.setFileName(fileName);
                            adminSealFile.setFileSize(FileUtils.formatFileSize(selectedFile));
                            adminSealFile.setFilePath(filePath);
                            sealFiles.add(adminSealFile);
                            refreshFileList();
                        }
                    });
                }
            });
        }catch (IOException e){
        }

    }

    /**
     * Removes every row and rebuilds all of them from sealFiles, so the list on screen always
     * matches the list in memory. Each delete button captures its row's index at build time. With
     * three files, deleting index 1 removes the middle entry, and the rebuild gives the two rows
     * left indices 0 and 1 again.
     */
    public final void refreshFileList(){
        fileListLayout.removeAllViews();
        for(int i = 0;i < sealFiles.size();i++){
            AdminSealFile item = sealFiles.get(i);
            View view = View.inflate(this, R.layout.item_file, null);
            TextView fileNameTv=view.findViewById(R.id.tv_filename);
            TextView fileSizeTv=view.findViewById(R.id.tv_file_size);
            ImageView deleteImg=view.findViewById(R.id.iv_del);
            LinearLayout fileLayout=view.findViewById(R.id.ll_item);
            fileNameTv.setText(item.getFileName());
            fileSizeTv.setText(item.getFileSize());
            fileListLayout.addView(view);

            int finalI = i;
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redrawing right after removing keeps each captured index in step with the
                    // shortened list.
                    sealFiles.remove(finalI);
                    refreshFileList();
                }
            });

            fileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SealActivity.this, WebViewActivity.class);
                    // The stored file path is UTF-8 encoded, Base64-encoded and then URI-encoded
                    // before being added as a query value. It opens in WebViewActivity with
                    // preview set to 1.
                    intent.putExtra("url","http://preview.example:8012/onlinePreview?url=" + Uri.encode(Base64Encoder.encode(item.getFilePath().getBytes(StandardCharsets.UTF_8))));
                    intent.putExtra("preview",1);
                    startActivity(intent);
                }
            });

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
        // Any permission tip shown before the request is dismissed first, whatever the outcome.
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 200) {
            // The picker opens only when every requested permission was granted. Otherwise a
            // dialog is shown asking the user to allow storage access.
            if (PermissionResults.allGranted(grantResults)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 200);

            }else{
                DialogUtils.showPermissionSettingsDialog(this,"请求存储权限","我们需要使用存储权限来选择文件，请允许访问！");
            }
        }
    }
}
