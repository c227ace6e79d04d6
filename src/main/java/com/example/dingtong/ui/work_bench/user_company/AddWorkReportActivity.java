/*
 * Lets the user write a new work report or edit an existing one, then posts it to the server as
 * JSON. onCreate picks the mode from the "type" extra and either builds an empty WorkReport or
 * parses one from the "workReport" extra. The report-type radios, chat check and forward switch
 * write into that object as soon as they change, while the text fields are copied in only at
 * submit. Images and files pass through uploadFile, which adds each to the files list once the
 * server returns its path, and refreshAttachments redraws the form from that list. Recipients are
 * picked in DeptManagerActivity and read back from the application's shared dept list.
 */
package com.example.dingtong.ui.work_bench.user_company;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.MyCheckView;
import com.example.dingtong.config.my_view.MyRadioGroup;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.PgUserDept;
import com.example.dingtong.work.erp_entity.WorkReport;
import com.example.dingtong.work.erp_entity.WorkReportFile;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import date.DateUtil;
import listener.CheckListener;
import app.permission.PermissionResults;
import selector.PictureSelector;

public class AddWorkReportActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Loads image thumbnails and recipient avatars into the rows built by refreshAttachments and
     * showSendUsers.
     */
    ImageLoader imageLoader;
    private MyCheckView checkView;
    private LinearLayout titleLayout;
    private RadioButton dayRadio,yearRadio,monthRadio,weekRadio;
    private EditText titleEdit;
    private EditText finishWorkEdit,workSummaryEdit,workPlanEdit,workAssistEdit,unfinishWorkEdit;
    private LinearLayout sendAreaLayout,sendUserLayout,addFileLayout;
    private FrameLayout addImageLayout;
    private LinearLayout checkLayout,forwardedLayout;
    private ImageView backButton;
    private TextView submitButton;
    private Switch forwardedSwitch;
    private LinearLayout fileList;
    private FlexboxLayout imageList,sendUserList; //流式布局
    private MyRadioGroup reportTypeGroup;

    /**
     * Company of the current user, taken from the application; its id and name are passed to
     * DeptManagerActivity when picking recipients.
     */
    private UserCompany company;
    /**
     * Every attachment that has finished uploading, images and other files alike; submit stores
     * this list in the report as it stands.
     */
    private List<WorkReportFile> files;
    /**
     * Report being edited; listeners write into it as controls change, so it must exist before
     * initView attaches them.
     */
    private WorkReport workReport;
    private Myapplication app;
    /**
     * Guards against opening the recipient picker twice from quick taps; cleared on the first tap
     * and set again in onResume.
     */
    private boolean sendUserEnabled;
    /**
     * 0 creates a new report; any other value parses the passed report, though only 1 prefills the
     * form in initView.
     */
    private int activityType;
    /**
     * Number of image attachments (fileType 0) currently shown; caps the picker at four images in
     * total.
     */
    private int fileCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_add_work_report);
        app = (Myapplication)getApplication().getApplicationContext();
        // Clears any recipients left over from an earlier screen, so the 799 result and submit
        // only see people picked here.
        app.setDeptList(new ArrayList<PgUserDept>());
        company = app.getCompanyInfo();

        imageLoader = new ImageLoader();
        Intent intent = getIntent();
        // A missing extra defaults to 0, so the screen opens in create mode.
        activityType = intent.getIntExtra("type",0);
        if(activityType == 0){
            workReport = new WorkReport();
        }else {
            String workReportString = intent.getStringExtra("workReport");
            workReport = new Gson().fromJson(workReportString, WorkReport.class);
        }
        initView();
    }
    /**
     * Looks up every view, routes clicks to onClick and attaches the change listeners. In edit
     * mode it then fills the form from workReport.
     */
    private void initView(){
        // Starts empty in both modes; edit mode swaps in the report's own list further down.
        files = new ArrayList<>();
        forwardedLayout = findViewById(R.id.ll_forwarded);
        forwardedLayout.setOnClickListener(this);
        forwardedSwitch = findViewById(R.id.sw_forwarded);
        checkLayout = findViewById(R.id.ll_check);
        checkLayout.setOnClickListener(this);
        checkView= findViewById(R.id.my_check);
        titleLayout = findViewById(R.id.ll_title);
        titleEdit = findViewById(R.id.et_title);
        sendAreaLayout = findViewById(R.id.ll_send_area);
        sendUserLayout = findViewById(R.id.ll_send_user);
        sendUserLayout.setOnClickListener(this);
        sendUserList = findViewById(R.id.fbl_send_user_list);
        addFileLayout = findViewById(R.id.ll_add_file);
        addFileLayout.setOnClickListener(this);
        fileList = findViewById(R.id.ll_file_list);
        addImageLayout = findViewById(R.id.fl_add_image);
        addImageLayout.setOnClickListener(this);
        imageList = findViewById(R.id.fbl_image_list);
        workAssistEdit = findViewById(R.id.et_work_assist);
        unfinishWorkEdit = findViewById(R.id.et_un_finish_work);
        workPlanEdit = findViewById(R.id.et_work_plan);
        workSummaryEdit = findViewById(R.id.et_work_summary);
        finishWorkEdit = findViewById(R.id.et_finish_work);

        dayRadio = findViewById(R.id.rb_day);
        yearRadio = findViewById(R.id.rb_year);
        monthRadio = findViewById(R.id.rb_month);
        weekRadio = findViewById(R.id.rb_week);

        reportTypeGroup = findViewById(R.id.rd_g);

        backButton  = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);

        checkView.setListener(new CheckListener() {
            @Override
            public void onCheckChanged(boolean isCheck) {
                // The checked state is kept only on workReport; submit sends it with the rest of
                // the report.
                workReport.setSendChat(isCheck);
            }
        });
        //监听单选按钮操作事件
        reportTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Maps each radio to a report type (-1 day, 0 week, 1 month, 2 year) and fills in a
            // date-based default title. Year leaves the title empty for the user to type. The
            // title row stays hidden until a type is chosen.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_day:
                        workReport.setReportType(-1);
                        titleEdit.setText(DateUtil.getCurrentDate()+"工作汇报");
                        break;
                    case R.id.rb_week:
                        workReport.setReportType(0);
                        titleEdit.setText(DateUtil.getCurrentYearMonth()+"第"+ DateUtil.getWeekOfMonth() +"周工作汇报");
                        break;
                    case R.id.rb_month:
                        workReport.setReportType(1);
                        titleEdit.setText(DateUtil.getCurrentMonth()+"工作汇报");
                        break;
                    case R.id.rb_year:
                        workReport.setReportType(2);
                        titleEdit.setText("");
                        break;
                }
                titleLayout.setVisibility(View.VISIBLE);
            }
        });
        // Checking a radio here fires the listener above, which sets the report type and writes a
        // default title. The saved title is set afterwards so it replaces that default.
        if(activityType == 1) {
            int reportType = workReport.getReportType();
            switch (reportType){
                case -1:
                    dayRadio.setChecked(true);
                    break;
                case 0:
                    weekRadio.setChecked(true);
                    break;
                case 1:
                    monthRadio.setChecked(true);
                    break;
                case 2:
                    yearRadio.setChecked(true);
                    break;
            }
            titleEdit.setText(workReport.getTitle());
            finishWorkEdit.setText(workReport.getFinishWork());
            workSummaryEdit.setText(workReport.getWorkSummary());
            workPlanEdit.setText(workReport.getWorkPlan());
            workAssistEdit.setText(workReport.getWorkAssist());
            unfinishWorkEdit.setText(workReport.getUnfinishWork());
            // From here on, attachments are added to and removed from the report's own list rather
            // than the empty one made above.
            files = workReport.getWorkReportFiles();
            // Recipients are hidden when editing, so submitUpdate sends whatever the dept list
            // holds, which onCreate emptied unless a picker result came back.
            sendAreaLayout.setVisibility(View.GONE);
            refreshAttachments();
        }

        // Attached after the edit-mode fill, so prefilling never changes the forwarded flag; on is
        // stored as 1 and off as 0.
        forwardedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                workReport.setForwarded(isChecked?1:0);
            }
        });
    }
    /**
     * Rebuilds both attachment areas from files on every call. Images (fileType 0) become tiles in
     * imageList; any other type becomes a name row in fileList. Each tile or row gets its own
     * delete and preview handlers.
     */
    public void refreshAttachments() {
        fileList.removeAllViews(); // 清空现有的附件视图

        // Removes every child except the last, which stays in place; new image tiles are inserted
        // in front of it.
        imageList.removeViews(0, imageList.getChildCount()-1);
        fileCount = 0;
        for (int i = 0; i < files.size(); i++) {
            WorkReportFile attachment = files.get(i);
            if(attachment.getFileType() == 0){
                fileCount += 1;
                // With four images the add-image control is hidden. With one image it stays
                // visible and the picker allows 4 - 1 = 3 more.
                if(fileCount >= 4){
                    addImageLayout.setVisibility(View.GONE);
                }
                // 从布局中获取附件视图
                View imageItem = View.inflate(this, R.layout.item_image, null);
                RoundedImageView roundedImageView = imageItem.findViewById(R.id.iv_image);
                FrameLayout frameLayout = imageItem.findViewById(R.id.cancel_image);
                imageLoader.loadImage(roundedImageView,attachment.getFilePath());
                imageList.addView(imageItem,imageList.getChildCount()-1);
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike file rows, an image is deleted by removing only its own tile and
                        // adjusting the count, without a full refresh.
                        imageList.removeView(imageItem);
                        Iterator iterator = files.iterator();
                        while (iterator.hasNext()) {
                            WorkReportFile prReportManager = (WorkReportFile) iterator.next();
                            // Matches on server path, so every entry in files with this tile's
                            // path is removed.
                            if (prReportManager.getFilePath().equals(attachment.getFilePath())) {
                                iterator.remove();
                            }
                        }
                        fileCount = fileCount -1;
                        // Dropping from four images to three shows the add control again.
                        if(fileCount < 4){
                            addImageLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });
                roundedImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Previews only this one image, so the index is always 0.
                        ImagePreview.getInstance()
                                .setContext(AddWorkReportActivity.this)
                                .setIndex(0)
                                .setImage(attachment.getFilePath())
                                .setEnableClickClose(true)
                                .setEnableDragClose(true)
                                .start();
                    }
                });
                // Skips the file-row code below, which is only for non-image attachments.
                continue;
            }
            View view = View.inflate(this, R.layout.item_file, null);
            TextView filenameTextView = view.findViewById(R.id.tv_filename);
            TextView sizeTextView = view.findViewById(R.id.tv_file_size);
            // Uploaded entries carry no size, so the size label is hidden.
            sizeTextView.setVisibility(View.GONE);
            ImageView deleteImageView = view.findViewById(R.id.iv_del);
            LinearLayout itemLayout = view.findViewById(R.id.ll_item);
            // 设置附件信息
            filenameTextView.setText(attachment.getFileName());
            fileList.addView(view);
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is removed by reference, so it does not depend on the index
                    // captured when the row was built.
                    files.remove(attachment);
                    // A full rebuild also resets fileCount and the image tiles, so both lists
                    // match files again.
                    refreshAttachments();
                }
            });
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(AddWorkReportActivity.this, WebViewActivity.class);
                    // The server path is Base64-encoded from its UTF-8 bytes and then URI-encoded,
                    // so it fits in one query parameter of the preview URL opened in
                    // WebViewActivity.
                    intent.putExtra("url","http://preview.example:8012/onlinePreview?url="+ Uri.encode(Base64Encoder.encode(attachment.getFilePath().getBytes(StandardCharsets.UTF_8))));
                    intent.putExtra("preview",1);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image result is used without checking resultCode; a cancelled picker returning null
        // data is handled by the return below.
        if (requestCode == 97) {
            if (data == null) {
                return;
            }
            List<String> selectList = data.getStringArrayListExtra("select_result");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each picked image is sent as its own upload. Images appear as their
                        // uploads finish, which can differ from the order they were picked.
                        for(String path : selectList){
                            File file = new File(path);
                            WorkReportFile reportFile = new WorkReportFile();
                            // Type 0 marks an image, which refreshAttachments draws as a tile and
                            // counts toward the four-image limit.
                            reportFile.setFileType(0);
                            reportFile.setFileName(file.getName());
                            uploadFile(file,reportFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }else if(requestCode == 200 && resultCode == RESULT_OK){
            if (data == null || data.getData() == null){
                return;
            }
            Uri uri = data.getData();
            FileUtils.getDisplayName(uri,this);
            String subType = FileUtils.getMimeSubtype(uri,this);
            // The content URI is turned into a local File so it can be uploaded; its name becomes
            // the attachment name.
            File file = FileUtils.getFileFromUri(uri,subType,this);
            WorkReportFile reportFile = new WorkReportFile();
            // Type 1 marks a non-image file, shown as a name row that opens in the web preview.
            reportFile.setFileType(1);
            reportFile.setFileName(file.getName());
            uploadFile(file,reportFile);
        }else if(requestCode == 799){
            // The picker fills the application's dept list, so it is read back here and not from
            // the result intent.
            showSendUsers(app.getDeptList());
        }
    }

    /**
     * Uploads one file, then fills in the entry's server path and adds it to files. If the upload
     * fails or throws, the entry is never added and the form stays the same.
     */
    public void uploadFile(File file, WorkReportFile reportFile) {
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, AddWorkReportActivity.this, new ResponseCallback() {
                @Override
                public void myRespones(String response) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // The server's "filePath" is the only link to the upload; it later feeds image
                    // loading, preview URLs and deletion matching.
                    String filePath = jsonObject.getString("filePath");
                    reportFile.setFilePath(filePath);
                    files.add(reportFile);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The callback may run off the main thread, so the redraw is posted to
                            // the UI thread.
                            refreshAttachments();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_add_image:
                // Images need both storage and camera permission. If either is missing, it asks
                // for both and reopens the picker from onRequestPermissionsResult with request
                // code 201.
                if (!PermissionUtils.hasStoragePermissions(this) || !PermissionUtils.hasCameraPermission(this)) {
                    DialogUtils.showDualPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 201);
                } else {
                    PictureSelector
                            .create()
                            .showCamera(true)
                            .singleMode(false)
                            .maxCount(4-fileCount)
                            .canPreview(true)
                            .start(this, 97);
                }
                break;

            case R.id.tv_submit:
                // Text fields are copied and trimmed before checking, so input made only of spaces
                // counts as empty.
                workReport.setWorkReportFiles(files);
                workReport.setTitle(titleEdit.getText().toString().trim());
                workReport.setFinishWork(finishWorkEdit.getText().toString().trim());
                workReport.setWorkSummary(workSummaryEdit.getText().toString().trim());
                workReport.setWorkPlan(workPlanEdit.getText().toString().trim());
                workReport.setWorkAssist(workAssistEdit.getText().toString().trim());
                workReport.setUnfinishWork(unfinishWorkEdit.getText().toString().trim());
                // The type is null until a radio is chosen, because onCreate never sets it for a
                // new report.
                if(workReport.getReportType() == null){
                    ToastUtils.show(this,"请选择报告类型");
                    return;
                }
                if(StringUtils.isEmpty(workReport.getTitle())){
                    ToastUtils.show(this,"报告标题不能为空");
                    return;
                }
                if(StringUtils.isEmpty(workReport.getFinishWork())){
                    ToastUtils.show(this,"完成工作不能为空");
                    return;
                }
                // Only type, title, finished work and summary are required; plan, assist and
                // unfinished work may be empty.
                if(StringUtils.isEmpty(workReport.getWorkSummary())){
                    ToastUtils.show(this,"工作总结不能为空");
                    return;
                }
                // The set drops duplicates and null ids. If the same person is picked from two
                // departments, their id is sent once.
                Set<Integer> deptManagers = new HashSet<>();
                for(PgUserDept dept : app.getDeptList()){
                    if(dept.getUserId() != null){
                        deptManagers.add(dept.getUserId());
                    }
                }
                workReport.setSendIds(deptManagers);
                // Mode 0 creates the report; any other mode updates it.
                if(activityType == 0) {
                    submitNewReport();
                }else {
                    submitUpdate();
                }
                break;
            case R.id.ll_add_file:
                // Without storage permission, the chooser is opened later by
                // onRequestPermissionsResult, where code 200 is handled.
                if (!PermissionUtils.hasStoragePermissions(this)) {
                    //申请WRITE_EXTERNAL_STORAGE权限
                    DialogUtils.showPermissionTips(this,Manifest.permission.READ_EXTERNAL_STORAGE);
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            200);
                } else {
                    // The limit of ten covers every attachment, images included, but applies only
                    // to this button.
                    if(files.size() >= 10){
                        ToastUtils.show(this,"已达到文件限制");
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*"); // 设置类型为所有类型
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.ll_send_user:
                // Blocks a second tap until onResume runs again after the picker closes.
                if(!sendUserEnabled)return;
                sendUserEnabled = false;
                Intent intent = new Intent(this,DeptManagerActivity.class);
                intent.putExtra("companyId",company.getCompanyId());
                intent.putExtra("title",company.getCompanyName());
                // Type 5 is passed as-is to DeptManagerActivity.
                intent.putExtra("type",5);
                startActivityForResult(intent,799);
                break;
            case R.id.ll_check:
                checkView.update();

                break;
            case R.id.ll_forwarded:
                // Tapping the row flips the switch, and its listener then updates workReport.
                forwardedSwitch.setChecked(!forwardedSwitch.isChecked());
                break;
        }
    }

    /**
     * Shows a loading dialog and posts the whole report as JSON. On success it returns result code
     * 200 to the caller and closes; on error it only closes the dialog, so the user can try again.
     */
    private void submitNewReport(){
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/erp/work-report/addWorkReport", new Gson().toJson(workReport), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                // The dialog is reached through the static field set by showLoadingDialog.
                DialogUtils.alertDialog.dismiss();
            }
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.alertDialog.dismiss();
                        ToastUtils.show(AddWorkReportActivity.this,"提交成功");
                        setResult(200);
                        finish();
                    }
                });
            }
        });
    }
    /**
     * Same flow as submitNewReport against the update endpoint, but it returns result 201 with the
     * edited report as JSON. The caller can then show the changes without fetching the report
     * again.
     */
    private void submitUpdate(){
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonStringSecure("/erp/work-report/updateReport", new Gson().toJson(workReport), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.alertDialog.dismiss();
                        ToastUtils.show(AddWorkReportActivity.this,"提交成功");
                        Intent intent = new Intent();
                        intent.putExtra("workReport",new Gson().toJson(workReport));
                        setResult(201,intent);
                        finish();
                    }
                });
            }
        });
    }
    /**
     * Shows one avatar and name per chosen recipient. Tapping one removes it from the screen and
     * from the list passed in, which the submit step reads back from the application.
     */
    private void showSendUsers(final List<PgUserDept> userDepts){
        sendUserList.removeAllViews();
        if(userDepts.size() == 0){
            sendUserList.setVisibility(View.GONE);
        }else {
            sendUserList.setVisibility(View.VISIBLE);
            for(final PgUserDept dept : userDepts){
                final View userItem = View.inflate(this,R.layout.item_image_s,null);
                LinearLayout itemLayout = userItem.findViewById(R.id.ll_item);
                RoundedImageView roundedImageView = userItem.findViewById(R.id.iv_image);
                TextView textView = userItem.findViewById(R.id.tv_name);
                imageLoader.loadImage(roundedImageView,dept.getUserAvatar());
                textView.setText(dept.getUserName());
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendUserList.removeView(userItem);
                        Iterator iterator = userDepts.iterator();
                        while (iterator.hasNext()) {
                            PgUserDept prReportManager = (PgUserDept) iterator.next();
                            // Matches on user id, so every entry for that person is removed, even
                            // if they came from more than one department.
                            if (prReportManager.getUserId().equals(dept.getUserId())) {
                                iterator.remove();
                            }
                        }
                        if(userDepts.size() == 0){
                            sendUserList.setVisibility(View.GONE);
                        }
                    }
                });
                sendUserList.addView(userItem);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list again so the next screen that reads it does not get this
        // screen's recipients.
        app.setDeptList(new ArrayList<PgUserDept>());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Closes the explanation dialog shown before the request, whatever the user answered.
        DialogUtils.dismissPermissionTips(permissions);
        // Code 200 belongs to the file button and 201 to the image button. On a full grant, each
        // opens its picker with the same settings onClick would use.
        if(requestCode == 200){
            // 检查权限请求结果
            if (PermissionResults.allGranted(grantResults)) {
                // 权限已允许
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*"); // 设置类型为所有类型
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 200);
            } else {
                //提示打开存储设置
                DialogUtils.showPermissionSettingsDialog(this,"请求存储权限","我们需要使用存储权限来选择文件，请允许访问！");
            }
        } else if(requestCode == 201){
            if (PermissionResults.allGranted(grantResults)) {
                // 权限已允许
                PictureSelector
                        .create()
                        .showCamera(true)
                        .singleMode(false)
                        .maxCount(4-fileCount)
                        .canPreview(true)
                        .start(this, 97);
            } else {
                //提示打开存储设置
                DialogUtils.showPermissionSettingsDialog(this,"请求相册与相机权限","我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the recipient button each time the screen comes back, including the return from
        // DeptManagerActivity.
        sendUserEnabled = true;
    }
}
