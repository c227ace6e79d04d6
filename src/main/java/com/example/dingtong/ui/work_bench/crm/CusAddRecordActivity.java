/*
 * Collects a customer contact record (customer, contact person, contact time, contact type,
 * follow-up date and reminder, text, images and files) and posts it as JSON to add or update it on
 * the server. The activity reads a mode from the launching intent, fills the shared BusRecord from
 * pickers and other activities, and renders the attachment list from recordFiles. Each picked
 * image or file is uploaded first; its returned path is then stored on a BusRecordFile and the
 * attachment views are rebuilt from the list. Submit checks the required fields and then either
 * adds or updates the record.
 */
package com.example.dingtong.ui.work_bench.crm;

import android.Manifest;
import android.app.Activity;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.MySendUserView;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.work_bench.apply.adapter.LeaveTypeAdapter;
import com.example.dingtong.ui.work_bench.crm.contacts.ContactsActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.PgUserDept;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.example.dingtong.work.erp_entity.BusRecord;
import com.example.dingtong.work.erp_entity.BusRecordFile;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import builder.TimePickerBuilder2;
import picker.builder.TimePickerBuilder;

import date.DateUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import launcher.ActivityLauncher;

import listener.DateSelectListener;
import listener.OnTimeSelectListener;
import listener.OnTimeSelectChangeListener;
import listener.OptionsSelectListener;

import app.permission.PermissionResult;

import pickerview.TimePickerView2;
import picker.view.TimePickerView;

import selector.PictureSelector;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Child screens and pickers report back through onActivityResult, where some branches are matched
 * by request code and others by result code.
 */
public class CusAddRecordActivity extends AppCompatActivity implements View.OnClickListener {

    public Myapplication app;
    public BusContacts contacts;
    /**
     * Single record object edited by every picker and finally serialized as the request body; in
     * mode 1 it is replaced by the record passed in the intent.
     */
    public BusRecord record;
    /**
     * Attachments already uploaded; both attachment views are always rebuilt from this list, so it
     * is the source of truth for what gets submitted.
     */
    public List<BusRecordFile> recordFiles;
    /**
     * True from onResume until the next startActivityForResult call.
     */
    public boolean isResume;

    /**
     * 0 creates a new record, 1 edits the record passed as JSON, 2 creates a record for the
     * contact passed as JSON.
     */
    public int mode;
    /**
     * Number of image attachments, recounted by rebuildAttachments; the photo picker may add at
     * most 4 minus this value.
     */
    public int imageCount = 0;
    /**
     * Compared against a cap of 30 before the file chooser opens.
     */
    public int fileCount = 0;
    public LinearLayout fileListLayout;
    public LinearLayout addFileLayout;
    public List<String> contactTypes;
    public BottomSheetDialog typeDialog;

    public ImageLoader imageLoader;
    public Intent intent;

    public MySendUserView sendUserView;
    public ImageView backButton;
    public LinearLayout cusNameLayout;
    public LinearLayout dateLayout;
    public LinearLayout typeLayout;
    public LinearLayout lastDateLayout;
    public LinearLayout remindLayout;
    public TextView titleText;
    public TextView cusNameText;
    public TextView dateText;
    public TextView typeText;
    public TextView lastDateText;
    public RadioButton remindYesRadio;
    public FlexboxLayout imageListLayout;
    public FrameLayout addImageLayout;
    public EditText contentEdit;
    public TextView submitText;

    //contact
    public LinearLayout infoLayout;
    public TextView contactsNameText;
    public TextView phoneText;
    public LinearLayout contactsLayout;

    /**
     * One yyyy-MM-dd value per day in the picker range, at the same index as its label in
     * dateLabels.
     */
    public final List<String> dateValues = new ArrayList<>();
    public final List<String> dateLabels = new ArrayList<>();
    /**
     * First-level wheel data for the time picker: one hour list per date, each entry being the
     * same shared list object.
     */
    public final List<List<String>> hourOptions = new ArrayList<>();
    /**
     * Third-level wheel data: one per-hour minute table per entry of hourOptions, again all
     * sharing the same object.
     */
    public final List<List<List<String>>> minuteOptions = new ArrayList<>();

    public TimePickerView timePicker;
    /**
     * Index of today in dateLabels until the user picks a time, then the picked date index.
     */
    public int dateIndex;
    /**
     * Hour and minute last picked; both still 0 means no pick has been made, which onClick uses to
     * decide whether to preselect the current time.
     */
    public int hourOfDay;
    public int minuteOfHour;
    public TimePickerView2 datePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarStyle(this,true,R.color.white);
        setContentView(R.layout.activity_cus_add_record);
        app = (Myapplication) getApplication();
        record = new BusRecord();
        recordFiles = new ArrayList<>();
        imageLoader = new ImageLoader();

        Intent intent = getIntent();
        // A missing "type" extra gives mode 0. The record and contact must be parsed before
        // initView, because initView reads mode, record and contacts.
        mode = intent.getIntExtra("type",0);
        if(mode == 1){
            String recordJson = intent.getStringExtra("record");
            record = new Gson().fromJson(recordJson, BusRecord.class);
        }else if(mode == 2){
            String contactJson = intent.getStringExtra("contacts");
            contacts = new Gson().fromJson(contactJson,BusContacts.class);
        }

        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
        // Request 200 is the storage request from the add-file row: once granted, the file chooser
        // opens directly, without the tap having to be repeated.
        if (requestCode == 200) {
            if (PermissionResult.allGranted(grantResults)) {
                // 权限已被授予
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.setType("*/*");
                intent1.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent1, 200);
            } else {
                DialogUtils.showPermissionSettingsDialog(this,"请求存储权限","我们需要使用存储权限来选择文件，请允许访问！");
            }
        }else if(requestCode == 201){
            // Request 201 comes from the add-image tile; once granted, the photo picker opens with
            // result code 97, capped so the total stays at 4 images (with 1 image already
            // attached, up to 3 more).
            if (PermissionResult.allGranted(grantResults)) {
                // 权限已被授予
                PictureSelector.create()
                        .showCamera(true)
                        .isGif(false)
                        .maxCount(4 - imageCount)
                        .isCompress(true)
                        .start(this,97);
            } else {
                DialogUtils.showPermissionSettingsDialog(this,"请求相册与相机权限","我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Photo picker result: each path becomes an image attachment (type 0) and is uploaded on
        // its own; it shows up only after its upload returns.
        if(requestCode == 97){
            if(data == null){
                return;
            }
            List<String> selectResult = data.getStringArrayListExtra("select_result");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null "select_result" list throws here, and the exception is caught and
                        // printed, so nothing is added.
                        for (String s : selectResult) {
                            File file = new File(s);
                            BusRecordFile item = new BusRecordFile();
                            item.setFileType(0);
                            item.setFileName(file.getName());
                            uploadFile(file, item);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            return;
        }else if(requestCode == 200){
            // File chooser result: only RESULT_OK with a URI is handled. The customer picker also
            // uses request code 200 but answers with result code 200, so it skips this branch and
            // is handled below.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                // 获取选中文件的URI
                Uri uri = data.getData();
                FileUtils.getDisplayName(uri, this);
                // A File is obtained for the URI and stored as a non-image attachment (type 1)
                // with a formatted size for the file row.
                File file = FileUtils.getFileFromUri(uri, FileUtils.getMimeSubtype(uri, this), this);
                BusRecordFile item = new BusRecordFile();
                item.setFileType(1);
                item.setFileName(file.getName());
                item.setFileSize(FileUtils.formatFileSize(file));
                uploadFile(file, item);
            }
        }

        // These result-code branches are checked after the request-code branches, whatever request
        // was used.
        if(resultCode == 200){
            if(data == null){
                return;
            }
            String customerJson = data.getStringExtra("customer");
            Gson gson = new Gson();
            BusCustomer busCustomer = gson.fromJson(customerJson, BusCustomer.class);
            cusNameText.setText(busCustomer.getFullname());
            cusNameText.setTextColor(getColor(R.color.black));
            record.setCusid(busCustomer.getId());
            record.setFullname(busCustomer.getFullname());

            // A new customer makes any earlier contact invalid, so the contact name, phone and id
            // are cleared; submit then asks for a contact again.
            contactsNameText.setText("");
            phoneText.setText("");
            record.setOpposidi(null);
            infoLayout.setVisibility(View.VISIBLE);
        }else if(resultCode == 799){
            List<PgUserDept> list = app.getDeptList();
            sendUserView.setPgUserDeptList(list);
        }else if(resultCode == 201){
            if(data == null){
                return;
            }
            String contactsJson = data.getStringExtra("contacts");
            Gson gson = new Gson();
            BusContacts contacts = gson.fromJson(contactsJson, BusContacts.class);

            contactsNameText.setText(contacts.getName());
            contactsNameText.setTextColor(getColor(R.color.black));
            record.setOpposidi(contacts.getId());
            record.setName(contacts.getName());
            // Telephone takes priority over phone; if both are empty the phone text keeps its
            // previous content, and that text is still stored as the record's information.
            if(!StringUtils.isEmpty(contacts.getTelephone())){
                phoneText.setText(contacts.getTelephone());
            }else if(!StringUtils.isEmpty(contacts.getPhone())){
                phoneText.setText(contacts.getPhone());
            }
            record.setInformation(phoneText.getText().toString());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_contacts:
                // The contact list is filtered by customer id, so this row does nothing until a
                // customer has been chosen.
                if(record.getCusid() == null){
                    return;
                }
                intent = new Intent(this,ContactsActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("cusid",record.getCusid());
                startActivityForResult(intent,201);
                break;
            case R.id.ll_add_file:
                // Without storage permission the tap only shows a hint and asks for permission
                // under code 200; onRequestPermissionsResult then opens the chooser.
                if (PermissionUtils.hasStoragePermissions(this)) {
                    // 有权限，继续你的操作

                } else {
                    // 没有权限，请求权限
                    DialogUtils.showPermissionTips(this,Manifest.permission.READ_EXTERNAL_STORAGE);
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},200);
                    return;
                }
                if(fileCount >= 30){
                    ToastUtils.show(this,"已达到文件限制");
                }else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent,200);
                }
                break;
            // Uses request code 200 like the file chooser; onActivityResult tells the replies
            // apart by result code.
            case R.id.ll_cus_name:
                intent = new Intent(this,CustomerActivity.class);
                intent.putExtra("type",1);
                startActivityForResult(intent,200);
                break;
            case R.id.ll_date:
                // Both 0 means no time has been picked yet (or 00:00 was picked): the title shows
                // the current time and the wheels preselect dateIndex and the current hour and
                // minute, which works because the hour and minute wheels start at 0.
                if (hourOfDay == 0 && minuteOfHour == 0){
                    LocalDateTime now = LocalDateTime.now();
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                    String formattedDate = now.toString(formatter);
                    timePicker.setTitleText(formattedDate);
                    timePicker.setSelectOptions(dateIndex,now.getHourOfDay(), now.getMinuteOfHour());
                }else {
                    // Before any pick in edit mode the text shows the stored record time, and the
                    // wheels start from the indices saved by the last pick.
                    if(dateText.getText().length() > 0){
                        timePicker.setTitleText(dateText.getText().toString());
                    }
                    timePicker.setSelectOptions(dateIndex,hourOfDay, minuteOfHour);
                }
                timePicker.show();
                break;
            case R.id.ll_type:
                typeDialog.show();
                break;
            case R.id.ll_last_date:
                Calendar selectedDate = Calendar.getInstance();
                // With no follow-up date the calendar stays at now; otherwise it is parsed from
                // the stored date so the picker opens on it.
                if(record.getLasttime() == null){
                    datePicker.setTitleText(DateUtil.formatDate(new Date()));
                }else {
                    selectedDate.setTime(DateUtil.parse(DateUtil.DATE_PATTERN, record.getLasttime()));
                }
                datePicker.setDate(selectedDate);
                datePicker.show();
                break;
            case R.id.fl_add_image:
                // The image picker needs storage and camera; if either is missing, all three
                // permissions are requested under code 201 and the picker opens from the grant
                // handler.
                if (PermissionUtils.hasStoragePermissions(this)
                        && PermissionUtils.hasCameraPermission(this)) {
                    // 有权限，继续你的操作

                } else {
                    // 没有权限，请求权限
                    DialogUtils.showDualPermissionTips(this,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(this, new String[]{

                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                    },201);
                    return;
                }
                PictureSelector.create()
                        .showCamera(true)
                        .isGif(false)
                        .maxCount(4 - imageCount)
                        .isCompress(true)
                        .start(this,97);
                break;

            case R.id.tv_submit:
                // Checks run in this order: customer, contact, contact type, then content, and
                // each failure shows a toast and stops before any request is sent.
                if(record.getCusid() == null){
                    ToastUtils.show(this,"请选择客户");
                    return;
                }
                if(record.getOpposidi() == null){
                    ToastUtils.show(this,"请选择联系人");
                    return;
                }
                if(record.getType() == null){
                    ToastUtils.show(this,"请选择联系方式");
                    return;
                }
                // Content is trimmed before the empty check, so text made only of whitespace
                // counts as empty.
                record.setContent(contentEdit.getText().toString().trim());
                record.setSendChat(sendUserView.isChecked());
                record.setSendIds(sendUserView.getSendIds());
                if(record.getContent().length() == 0){
                    ToastUtils.show(this,"请输入联系内容");
                    return;
                }
                record.setRecordFiles(recordFiles);
                // Modes 0 and 2 both create a record; only mode 1 updates an existing one.
                if(mode == 0 || mode == 2){
                    addRecord();
                }else {
                    updateRecord();
                }
                break;
        }
    }



    /**
     * Redraws both attachment areas from recordFiles: images go into the thumbnail grid,
     * everything else into the file list. It is called after each upload and after a file is
     * deleted, so the views always match the list at that moment.
     */
    public final void rebuildAttachments() {
        fileListLayout.removeAllViews();
        // Keeps the last child of the image grid, which is where new thumbnails are inserted in
        // front of; all earlier thumbnails are removed.
        imageListLayout.removeViews(0, imageListLayout.getChildCount() - 1);
        // Recounted from the list, so the count stays right after removals made elsewhere.
        imageCount = 0;

        for (int i = 0; i < recordFiles.size(); i++) {
            BusRecordFile file = recordFiles.get(i);
            final int index = i;
            if (file.getFileType() == 0) {
                imageCount++;
                // At the fourth image the add tile is hidden, since the picker only allows up to 4
                // images in total.
                if (imageCount >= 4) {
                    // 达到 4 张，隐藏添加按钮
                    addImageLayout.setVisibility(View.GONE);
                }
                View view = View.inflate(this, R.layout.item_image, null);
                RoundedImageView imageView = view.findViewById(R.id.iv_image);
                FrameLayout cancelButton = view.findViewById(R.id.cancel_image);
                imageLoader.displayImage(imageView,file.getFilePath());
                // Inserted before the last child so that child stays at the end of the grid.
                imageListLayout.addView(view, imageListLayout.getChildCount() - 1);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the thumbnail and every entry with the same file path, without a
                        // full rebuild, then shows the add tile again because the count is now
                        // under 4.
                        imageListLayout.removeView(view);
                        Iterator<BusRecordFile> iterator = recordFiles.iterator();
                        while (iterator.hasNext()) {
                            BusRecordFile b = iterator.next();
                            if (b.getFilePath().equals(file.getFilePath())) {
                                iterator.remove(); // 使用iterator的remove方法安全删除
                            }
                        }
                        imageCount--;
                        if (imageCount < 4) {
                            // 如果图片数量小于4，显示添加按钮
                            addImageLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePreview.getInstance()
                                .setContext(CusAddRecordActivity.this)
                                .setIndex(0)
                                .setImage(file.getFilePath())
                                .setEnableClickClose(true)
                                .setEnableDragClose(true)
                                .start();
                    }
                });
            } else {
                View view = View.inflate(this,R.layout.item_file,null);
                TextView name = view.findViewById(R.id.tv_filename);
                TextView size = view.findViewById(R.id.tv_file_size);
                ImageView del = view.findViewById(R.id.iv_del);
                LinearLayout item = view.findViewById(R.id.ll_item);
                name.setText(file.getFileName());
                size.setText(file.getFileSize());
                fileListLayout.addView(view);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes this row's own entry, so it does not depend on positions
                        // that may have shifted since the last rebuild.
                        recordFiles.remove(file);
                        // Rebuilding redraws both the file rows and the thumbnails from the list
                        // as it now stands.
                        rebuildAttachments();
                    }
                });
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CusAddRecordActivity.this, WebViewActivity.class);
                        // The file path is encoded as UTF-8 bytes, then Base64, then URI-escaped,
                        // and passed as the url query parameter of an online preview page opened
                        // in the web view.
                        intent.putExtra("url","http://files.example:8012/onlinePreview?url="+ Uri.encode(Base64Encoder.encode(file.getFilePath().getBytes(StandardCharsets.UTF_8))));
                        intent.putExtra("preview",1);
                        startActivity(intent);
                    }
                });
            }
        }
    }


    /**
     * Posts the whole record as JSON. On success the result code is 100, or 202 when launched from
     * a contact (mode 2), and the screen closes; on error only the loading dialog is dismissed and
     * the form stays open.
     */
    public final void addRecord(){
        DialogUtils.showLoadingDialog(this);
        String json = new Gson().toJson(record);
        HttpUtils.postJsonString("/crm/record/addRecord",json,this,new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String body) {
                super.myRespones(body);
                DialogUtils.alertDialog.dismiss();
                // Set before the UI-thread block; in mode 2 it is then replaced by 202.
                CusAddRecordActivity.this.setResult(100);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(CusAddRecordActivity.this,"提交成功");
                        if(mode == 2){
                            setResult(202);
                        }
                        finish();
                    }
                });
            }
        });
    }


    /**
     * Builds the three-level data for the record-time picker: every day from January 1 of last
     * year to December 31 of next year, then 24 hours per day and 60 minutes per hour. If today is
     * in year Y, the days run from Y-1 to Y+1, about 1096 entries.
     */
    public final void initDateOptions(){
        LocalDate today = LocalDate.now();
        // Moving back one year and then to the first month and first day gives January 1 of the
        // previous year; the end date uses the maximum month and day the same way.
        LocalDate startDate = today.plusYears(-1).monthOfYear().withMinimumValue()
                .dayOfMonth().withMinimumValue();
        LocalDate endDate = today.plusYears(1).monthOfYear().withMaximumValue()
                .dayOfMonth().withMaximumValue();
        for (LocalDate date = startDate; !date.isAfter(endDate); date = date.plusDays(1)) {
            // Today is labeled specially, and its index is saved in dateIndex so the picker can
            // preselect it before any pick.
            if(today.equals(date)){
                String week = date.toString(DateTimeFormat.forPattern("E"));
                dateIndex = dateLabels.size();
                dateLabels.add("今天 " + week);
            }else {
                String label = date.toString(DateTimeFormat.forPattern("M月d日 E"));
                dateLabels.add(label);
            }

            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");

            String formattedDate = date.toString(formatter);
            dateValues.add(formattedDate);
        }

        // Two-digit strings, so minute 5 is shown as "05"; the position in the list equals the
        // minute value, which the select callbacks rely on.
        List<String> minuteLevelOptions = new ArrayList<>();
        List<String> hourLevelOptions = new ArrayList<>();
        List<List<String>> minuteLevelOptionsForHour = new ArrayList<>();

         //创建 60 个数字
        for (int i = 0; i < 60; i++) {
            if(i < 10){
                minuteLevelOptions.add("0" + i);
            }else {
                minuteLevelOptions.add("" + i);
            }
        }
        //创建小时选项
        for (int i = 0; i <= 23; i++) {
            if(i < 10){
                hourLevelOptions.add("0" + i);
            }else {
                hourLevelOptions.add("" + i);
            }
            minuteLevelOptionsForHour.add(minuteLevelOptions);
        }
        // 日期 → 小时
        for (int m = 0; m < dateLabels.size(); m++) {
            // Every date gets the same hour list object, so the memory used does not grow with the
            // number of days.
            hourOptions.add(hourLevelOptions);
        }
        // 小时 → 分钟
        for (int i = 0; i < hourOptions.size(); i++) {
            // The loop follows hourOptions.size(), which equals the number of dates, so there is
            // one minute table per date, each shared.
            minuteOptions.add(minuteLevelOptionsForHour);
        }
    }

    /**
     * Builds the contact-type bottom sheet once; a tap stores the list position as the record type
     * and closes the sheet.
     */
    public final void showContactTypeDialog(){
        // The order here has to match the switch in initView that turns a stored type back into
        // its label, because only the position is saved.
        contactTypes = Arrays.asList("客户面谈","电话交流","邮件往来","讯达交流","微信交流","其他方式");
        View timeDialog = View.inflate(this, R.layout.dialog_list,null);
        ImageView closeView = timeDialog.findViewById(R.id.dialog_close);
        RecyclerView timeList = timeDialog.findViewById(R.id.recy_list);
        ((TextView) timeDialog.findViewById(R.id.tv_title)).setText("联系方式");
        typeDialog = new BottomSheetDialog(this,R.style.GroupListTheme);
        typeDialog.setContentView(timeDialog);

        typeDialog.setCanceledOnTouchOutside(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });
        timeList.setLayoutManager(new LinearLayoutManager(this));
        LeaveTypeAdapter timeAdapter = new LeaveTypeAdapter(1);
        timeList.setAdapter(timeAdapter);
        timeAdapter.setNewData(contactTypes);
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                timeAdapter.setSelectPosition(position);
                // The stored type is the index 0 to 5 in contactTypes, not the label.
                record.setType(position);
                typeText.setText(contactTypes.get(position));
                typeText.setTextColor(getColor(R.color.black));
                typeDialog.dismiss();
            }
        });
    }










    /**
     * Binds views and click listeners, builds both pickers and the type dialog, and then fills the
     * form from the record (mode 1) or the contact (mode 2).
     */
    public final void initView(){
        sendUserView = findViewById(R.id.send_view);
        // Launches from the send-user view go through this activity, so their results (such as
        // 799) arrive in onActivityResult.
        sendUserView.setListener(new ActivityLauncher() {
            @Override
            public void startActivity(Intent intent, int requestCode) {
                startActivityForResult(intent,requestCode);
            }
        });
        // Choosing who gets notified is only offered when creating a record in mode 0.
        if(mode != 0){
            sendUserView.setVisibility(View.GONE);
        }
        titleText = findViewById(R.id.tv_view_title);
        remindLayout = findViewById(R.id.ll_remind);
        infoLayout = findViewById(R.id.ll_ct);
        phoneText = findViewById(R.id.tv_phone);
        contactsLayout = findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);
        contactsNameText = findViewById(R.id.tv_contacts_name);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        cusNameLayout = findViewById(R.id.ll_cus_name);
        cusNameLayout.setOnClickListener(this);
        dateLayout = findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);
        typeLayout = findViewById(R.id.ll_type);
        typeLayout.setOnClickListener(this);
        lastDateLayout = findViewById(R.id.ll_last_date);
        lastDateLayout.setOnClickListener(this);
        cusNameText = findViewById(R.id.tv_cus_name);
        dateText = findViewById(R.id.tv_date);
        typeText = findViewById(R.id.tv_type);
        lastDateText = findViewById(R.id.tv_last_date);
        RadioButton r1 = findViewById(R.id.rb_no);
        remindYesRadio = findViewById(R.id.rb_yes);
        contentEdit = findViewById(R.id.et_content);
        imageListLayout = findViewById(R.id.fbl_image_list);
        addImageLayout = findViewById(R.id.fl_add_image);
        addImageLayout.setOnClickListener(this);
        fileListLayout = findViewById(R.id.ll_file_list);
        addFileLayout = findViewById(R.id.ll_add_file);
        addFileLayout.setOnClickListener(this);
        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);

        remindYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The stored value is inverted: checked "yes" stores 0 and otherwise 1; edit mode
                // reads it back with the same mapping.
                record.setRemind(isChecked ? 0 : 1);
            }
        });

        // Day of year 1 of last year; the end date is December 31 of next year, matching the range
        // in initDateOptions.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        endDate.set(Calendar.MONTH, Calendar.DECEMBER);
        endDate.set(Calendar.DAY_OF_MONTH, 31);
        // Must run before the time picker is given its data, since setPicker reads the three
        // lists.
        initDateOptions();
        timePicker = new TimePickerBuilder(this, new OptionsSelectListener() {
            @Override
            public void onTimeSelect(int select1, int select2, int select3, View v) {
                // The wheel indices are the hour and minute values. For example select2 = 9 and
                // select3 = 5 give the date value followed by " 09:05".
                String time1 = dateValues.get(select1) + " " +
                        (select2 < 10 ? "0" + select2 : select2) + ":" +
                        (select3 < 10 ? "0" + select3 : select3);
                // Indices are saved so the picker reopens on the last pick.
                dateIndex = select1;
                hourOfDay = select2;
                minuteOfHour = select3;
                dateText.setText(time1);
                dateText.setTextColor(getColor(R.color.black));
                record.setRecordtime(time1);
            }
        }).setTitleText("选择时间")
                .setSubmitTextSize(14)
                .setTitleSize(14)
                .setTitleBgColor(0xFFFFFFFF)
                .setTextColorCenter(0xFF585858)
                .setLineSpacingMultiplier(3.0f)
                .setDateSelectListener(new DateSelectListener() {
                    @Override
                    public void onDateSelect(int select1, int select2, int select3) {
                        // Updates only the title while the wheels move; the record is changed only
                        // when a pick is confirmed.
                        String time1 = dateValues.get(select1) + " " +
                                (select2 < 10 ? "0" + select2 : select2) + ":" +
                                (select3 < 10 ? "0" + select3 : select3);
                        timePicker.setTitleText(time1);
                    }
                })
                .build();
        timePicker.setPicker(dateLabels, hourOptions, minuteOptions);

        // New records default to the current date and time; edit mode keeps the stored time.
        if (mode != 1) {
            record.setRecordtime(DateUtil.formatDateTime(new Date()));
        }
        dateText.setText(record.getRecordtime());
        dateText.setTextColor(getColor(R.color.black));
        showContactTypeDialog();
        // Date-only picker (year, month, day) for the follow-up date; choosing one reveals the
        // reminder row.
        datePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time1 = DateUtil.formatDate(date);
                remindLayout.setVisibility(View.VISIBLE);
                lastDateText.setText(time1);
                lastDateText.setTextColor(getColor(R.color.black));
                record.setLasttime(time1);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                datePicker.setTitleText(DateUtil.formatDate(date));
            }
        }).setType(new boolean[]{true,true,true,false,false,false})
                .setTitleText("选择时间")
                .setSubmitTextSize(14)
                .setTitleSize(14)
                .setTitleBgColor(0xffffffff)
                .setTextColorCenter(0xFF585858)
                .setLineSpacingMultiplier(3.0f)
                .setRangeDate(startDate,endDate)
                .build();
        // Edit mode shows the stored values and the stored attachments.
        if (mode == 1){
            titleText.setText("修改联系记录");
            cusNameText.setText(record.getFullname());
            cusNameText.setTextColor(getColor(R.color.black));
            contactsNameText.setTextColor(getColor(R.color.black));
            infoLayout.setVisibility(View.VISIBLE);
            contactsNameText.setText(record.getName());
            phoneText.setText(record.getInformation());
            dateText.setText(record.getRecordtime());
            if(record.getType() != null){
                typeText.setTextColor(getColor(R.color.black));
                switch (record.getType()){
                    case 0:
                        typeText.setText("客户面谈");
                        break;
                    case 1:
                        typeText.setText("电话交流");
                        break;
                    case 2:
                        typeText.setText("邮件往来");
                        break;
                    case 3:
                        typeText.setText("讯达交流");
                        break;
                    case 4:
                        typeText.setText("微信交流");
                        break;
                    case 5:
                        typeText.setText("其他方式");
                        break;
                }
            }
            if(record.getLasttime() != null){
                lastDateText.setText(record.getLasttime());
                lastDateText.setTextColor(getColor(R.color.black));
                remindLayout.setVisibility(View.VISIBLE);
                remindYesRadio.setChecked(record.getRemind() == 0);
            }
            contentEdit.setText(record.getContent());
            // The record's own list becomes recordFiles, so uploads and removals change the list
            // that will be submitted.
            recordFiles = record.getRecordFiles();
            rebuildAttachments();
        }else if(mode == 2){
            // Customer and contact ids come from the passed contact, so submit accepts the form
            // without a further pick.
            record.setCusid(contacts.getCusid());
            record.setOpposidi(contacts.getId());
            record.setFullname(contacts.getCusName());
            cusNameText.setText(contacts.getCusName());
            cusNameText.setTextColor(getColor(R.color.black));
            contactsNameText.setTextColor(getColor(R.color.black));
            infoLayout.setVisibility(View.VISIBLE);
            contactsNameText.setText(contacts.getName());
            if(!StringUtils.isEmpty(contacts.getTelephone())){
                phoneText.setText(contacts.getTelephone());
            }else if (!StringUtils.isEmpty(contacts.getPhone())) {
                phoneText.setText(contacts.getPhone());
            }
        }
    }

    /**
     * Posts the edited record; on success it returns result 200 with the updated record as JSON,
     * which replaces the 100 set just before.
     */
    public final void updateRecord(){
        DialogUtils.showLoadingDialog(this);
        String json = new Gson().toJson(record);
        HttpUtils.postJsonString("/crm/record/updateRecord",json,this,new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String body) {
                super.myRespones(body);
                DialogUtils.alertDialog.dismiss();
                CusAddRecordActivity.this.setResult(100);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(CusAddRecordActivity.this,"修改成功");
                        Intent intent1 = new Intent();
                        Gson gson = new Gson();
                        String json = gson.toJson(record);
                        intent1.putExtra("record",json);
                        setResult(200,intent1);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * After each launch the resume flag is cleared, and onResume sets it again.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if(!isResume){
            return;
        }
        isResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
    }

    /**
     * Uploads one file and, once the server returns, stores its path on the given attachment,
     * appends it and redraws the views on the UI thread. If the upload fails, nothing is added.
     */
    public void uploadFile(File file,BusRecordFile busRecordFile){
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, this, new ResponseCallback() {
                @Override
                public void myRespones(String body) {
                    // The response body is read as a JSON object whose filePath field becomes the
                    // attachment's path, which is later used for thumbnails, removal matching and
                    // preview links.
                    JSONObject object = JSON.parseObject(body);
                    String filePath = object.getString("filePath");
                    busRecordFile.setFilePath(filePath);
                    recordFiles.add(busRecordFile);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rebuildAttachments();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
