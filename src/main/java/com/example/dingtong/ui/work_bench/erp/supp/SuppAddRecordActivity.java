/*
 * Screen for adding or editing one supplier contact record. The user picks a supplier and one of
 * its contacts through other screens, a contact method from a bottom sheet, a record time and an
 * optional follow-up date, then types the content and attaches up to four images plus other files.
 * Every picker and handler writes straight into the shared record object. Uploaded attachments
 * gather in the files list, which refreshAttachments redraws from scratch. onCreate must set up
 * record and files before initView, since initView reads them. Submit checks the required fields,
 * then posts the record as JSON to the add or update endpoint chosen by the launch extra "type".
 */
package com.example.dingtong.ui.work_bench.erp.supp;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.MySendUserView;
import com.example.dingtong.ui.home.WebViewActivity;
import com.example.dingtong.ui.work_bench.apply.adapter.LeaveTypeAdapter;
import com.example.dingtong.ui.work_bench.crm.SuppActivity;
import com.example.dingtong.ui.work_bench.crm.contacts.SuppContactsActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.PgUserDept;
import com.example.dingtong.work.erp_entity.ErpSupp;
import com.example.dingtong.work.erp_entity.ErpSuppcontacts;
import com.example.dingtong.work.erp_entity.ErpSupprecord;
import com.example.dingtong.work.erp_entity.ErpSupreconFile;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import app.util.Base64Encoder;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import picker.builder.TimePickerBuilder;
import builder.TimePickerBuilder2;

import image.ImageLoader;

import listener.DateSelectListener;
import listener.OnTimeSelectChangeListener;
import listener.OptionsSelectListener;
import listener.OnTimeSelectListener;

import app.permission.PermissionResults;

import picker.view.TimePickerView;
import pickerview.TimePickerView2;

import launcher.ActivityLauncher;

import date.DateUtil;

import selector.PictureSelector;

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
 * Serves as the click handler for the whole form; each clickable view in initView is wired to this
 * instance and told apart by id in onClick.
 */
public class SuppAddRecordActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout cusNameLayout;
    private LinearLayout dateLayout;
    private LinearLayout typeLayout;
    private LinearLayout lastDateLayout;
    private LinearLayout remindLayout;
    private LinearLayout contactInfoLayout;
    private TextView cusNameText;
    private TextView dateText;
    private TextView typeText;
    private TextView lastDateText;
    private RadioButton remindYes;
    private EditText contentEdit;
    private TextView phoneText;
    private TextView contactsNameText;
    private FlexboxLayout imageList;
    private FrameLayout addImageLayout;
    private LinearLayout fileList;
    private LinearLayout addFileLayout;
    private TextView submitText;
    /**
     * Reused for each launch of another screen or the document picker; only the most recent intent
     * is kept.
     */
    private Intent launchIntent;
    private LinearLayout contactsLayout;
    /**
     * Uploaded attachments, where fileType 0 marks an image and 1 any other file; submit copies
     * this list into the record. An entry is only added once its upload has returned a server
     * path.
     */
    private List<ErpSupreconFile> files;
    //0表示添加。1表示修改
    private int recordType;
    /**
     * The single model of the form; every picker, dialog and result handler writes into it, and
     * submit serializes it as it stands.
     */
    private ErpSupprecord record;
    //录入的图片数量
    private int imageCount = 0;
    //录入的文件数量
    private int fileCount = 0;
    private boolean canClick; //防止连续点收到消息
    /**
     * Built once by showTypeDialog and shown again on each tap of the type row.
     */
    private BottomSheetDialog typeDialog;
    /**
     * Labels for the contact method; a label's list position is what gets stored as the record
     * type.
     */
    private List<String> contactTypes;
    private Myapplication app;
    /**
     * Lets the user choose recipients to notify; it is only visible when adding, and its checked
     * state and ids are copied into the record on submit.
     */
    private MySendUserView sendUserView;
    private ImageLoader imageLoader;

    private void initView() {
        // The recipient picker starts screens itself, so it is handed a launcher that routes them
        // through this activity's startActivityForResult, letting their results come back to
        // onActivityResult.
        sendUserView = findViewById(R.id.send_view);
        sendUserView.setListener(new ActivityLauncher() {
            @Override
            public void startActivity(Intent intent, int requestCode) {
                SuppAddRecordActivity.this.startActivityForResult(intent, requestCode);
            }
        });
        // Any mode other than 0 hides the recipient picker, so an update carries no recipients
        // chosen on this screen.
        if (recordType != 0) {
            sendUserView.setVisibility(View.GONE);
        }
        titleText = findViewById(R.id.tv_view_title);
        remindLayout = findViewById(R.id.ll_remind);
        phoneText = findViewById(R.id.tv_phone);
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
        RadioButton remindNo = findViewById(R.id.rb_no);
        remindYes = findViewById(R.id.rb_yes);
        contentEdit = findViewById(R.id.et_content);
        imageList = findViewById(R.id.fbl_image_list);
        addImageLayout = findViewById(R.id.fl_add_image);
        addImageLayout.setOnClickListener(this);
        fileList = findViewById(R.id.ll_file_list);
        addFileLayout = findViewById(R.id.ll_add_file);
        addFileLayout.setOnClickListener(this);
        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        contactInfoLayout = findViewById(R.id.ll_ct);
        contactsLayout = findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);
        // The mapping is inverted: checking "yes" stores 0 and unchecking stores 1. The edit-mode
        // restore further down uses the same rule, so both must change together.
        remindYes.setOnCheckedChangeListener((compoundButton, b) -> record.setRemind(b ? 0 : 1));
        // Sets the range for the follow-up date picker, from the first day of last year to the
        // last day of next year. This is the same span that initDateOptions builds for the record
        // time picker.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        startDate.set(Calendar.DAY_OF_YEAR, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        endDate.set(Calendar.MONTH, 11);
        endDate.set(Calendar.DATE, 31);
        // Must run before the time picker is built and fed, because it fills dates, dayLabels and
        // the option lists and sets selectedDateIndex to today's position.
        initDateOptions();
        // Builds a three-column picker for day, hour and minute. On confirm it keeps the chosen
        // positions so the next opening restores them, and writes the text to both the label and
        // the record.
        timePicker = new TimePickerBuilder(SuppAddRecordActivity.this, new OptionsSelectListener() {
            @Override
            public void onTimeSelect(int date, int hour, int minute, View v) {
                // The day index picks the yyyy-MM-dd text from dates, not the display label. For
                // example, hour 7 and minute 5 append " 07:05" to that day's date text.
                String text = dates.get(date) + " " + (hour < 10 ? "0" + hour : hour)
                        + ":" + (minute < 10 ? "0" + minute : minute);
                selectedDateIndex = date;
                selectedHour = hour;
                selectedMinute = minute;
                dateText.setText(text);
                dateText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                record.setRecordtime(text);
            }
        })
                .setTitleText("选择时间").setContentTextSize(14).setTitleSize(14)
                .setBgColor(Color.WHITE)
                .setTextColorCenter(0xff585858)
                .setLineSpacingMultiplier(3)
                .setDateSelectListener(new DateSelectListener() {
                    @Override
                    public void onDateSelect(int selectedDate, int selectedHour, int selectedMinute) {
                        // Fires while the wheels move, so the title previews the full time before
                        // the user confirms; the record is untouched until onTimeSelect runs.
                        String text = dates.get(selectedDate) + " " + (selectedHour < 10 ? "0" + selectedHour : selectedHour)
                                + ":" + (selectedMinute < 10 ? "0" + selectedMinute : selectedMinute);
                        timePicker.setTitleText(text);
                    }
                })
                .build();
        // Every day shares the same hour list and every hour the same minute list, so the wheels
        // stay aligned by index with dates and dayLabels.
        timePicker.setPicker(dayLabels, hourOptions, minuteOptions);


        // A new record starts with the current time; an edited one keeps the time it was loaded
        // with.
        if (record.getRecordtime() == null) {
            record.setRecordtime(DateUtil.formatDateTime(new Date()));
        }
        dateText.setText(record.getRecordtime());
        dateText.setTextColor(getColor(com.kwad.sdk.R.color.black));
        // Only builds the dialog; onClick is what shows it.
        showTypeDialog();

        // Date-only picker for the follow-up date. The type flags enable year, month and day and
        // hide the three time columns.
        datePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String text = DateUtil.formatDate(date);
                // The reminder choice only appears once a follow-up date exists.
                remindLayout.setVisibility(View.VISIBLE);
                lastDateText.setText(text);
                lastDateText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                // Saved as DateUtil.formatDate text; onClick parses it back with
                // DateUtil.dateFormat when the picker reopens.
                record.setLasttime(text);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        datePicker.setTitleText(DateUtil.formatDate(date));
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间").setContentTextSize(14).setTitleSize(14).setBgColor(Color.WHITE).setTextColorCenter(0xff585858)
                .setLineSpacingMultiplier(3).setRangeDate(startDate, endDate)
                .build();

        // Edit mode fills every field from the loaded record. Labels turn black to show they hold
        // a real value rather than a placeholder.
        if (recordType == 1) {
            titleText.setText("修改联系记录");
            cusNameText.setText(record.getFullname());
            cusNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            contactsNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            contactInfoLayout.setVisibility(View.VISIBLE);
            contactsNameText.setText(record.getContactsName());
            phoneText.setText(record.getInformation());
            dateText.setText(record.getRecordtime());
            if (record.getType() != null) {
                typeText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                // Maps the stored index back to a label. These cases must match the order of the
                // array in showTypeDialog, and any other number leaves the label unchanged.
                switch (record.getType()) {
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
                        typeText.setText("星桥交流");
                        break;
                    case 4:
                        typeText.setText("微信交流");
                        break;
                    case 5:
                        typeText.setText("其他方式");
                        break;
                }
            }
            if (record.getLasttime() != null) {
                lastDateText.setText(record.getLasttime());
                lastDateText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                remindLayout.setVisibility(View.VISIBLE);
                remindYes.setChecked(record.getRemind() == 0);
            }
            contentEdit.setText(record.getContent());
            // Edit mode adopts the record's own attachment list, so later uploads and removals
            // change it directly.
            files = record.getRecordFiles();
            refreshAttachments();
        }
    }

    /**
     * Parallel to dayLabels by index: dates holds the yyyy-MM-dd text used in the saved value,
     * while dayLabels holds the text shown on the wheel.
     */
    private final List<String> dates = new ArrayList<>();
    private final List<String> dayLabels = new ArrayList<>(); // labels shown in the picker

    private final List<List<String>> hourOptions = new ArrayList<>();
    private final List<List<List<String>>> minuteOptions = new ArrayList<>();

    /**
     * Picker positions from the last confirmed time. selectedDateIndex starts at today's position
     * from initDateOptions, and hour and minute start at 0.
     */
    private int selectedDateIndex;
    private int selectedHour;
    private int selectedMinute;
    private TimePickerView timePicker;
    private TimePickerView2 datePicker;
    private void initDateOptions() {
        // Walks every day from the first day of last year to the last day of next year. That
        // covers three calendar years, so about 1,095 or 1,096 entries.
        LocalDate today = LocalDate.now();
        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("M月d日 E");
        LocalDate start = today.plusYears(-1).monthOfYear().withMinimumValue().dayOfMonth().withMinimumValue();
        LocalDate end = today.plusYears(1).monthOfYear().withMaximumValue().dayOfMonth().withMaximumValue();
        while (!start.isAfter(end)) {
            // Today's label is a prefix plus the weekday, and its index is recorded so the picker
            // opens on today.
            if (today.equals(start)) {
                String dateStr = start.toString(DateTimeFormat.forPattern("E"));
                selectedDateIndex = dayLabels.size();
                dayLabels.add("今天 " + dateStr);
            } else {
                dayLabels.add(start.toString(dateFormatter));
            }
            String date1 = start.toString(DateTimeFormat.forPattern("yyyy-MM-dd"));
            dates.add(date1);
            start = start.plusDays(1);
        }
        // Builds zero-padded strings: minutes "00" to "59" and hours "00" to "23".
        List<String> minutes = new ArrayList<>();
        List<String> hours = new ArrayList<>();
        List<List<String>> minuteOptions1 = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(i < 10 ? "0" + i : "" + i);
        }
        for (int i = 0; i <= 23; i++) {
            hours.add(i < 10 ? "0" + i : "" + i);
            // The same minutes list object is added 24 times, once per hour, so changing it would
            // change every hour's column.
            minuteOptions1.add(minutes);
        }
        for (int i = 0; i < dayLabels.size(); i++) {
            hourOptions.add(hours);
        }
        // hourOptions has one entry per day, so this adds one minute table per day as well; all of
        // them reference the same objects.
        for (int i = 0; i < hourOptions.size(); i++) {
            minuteOptions.add(minuteOptions1);
        }
    }


    private void showTypeDialog() {
        // The order of this array defines the stored type codes 0 to 5 and must match the switch
        // in initView.
        String[] typeArray = {"客户面谈", "电话交流", "邮件往来", "星桥交流", "微信交流", "其他方式"};
        contactTypes = Arrays.asList(typeArray);
        View dialogView = View.inflate(SuppAddRecordActivity.this, R.layout.dialog_list, null);
        ImageView closeImage = dialogView.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recy_list);
        TextView titleText = dialogView.findViewById(R.id.tv_title);
        typeDialog = new BottomSheetDialog(SuppAddRecordActivity.this, R.style.GroupListTheme);
        titleText.setText("联系方式");
        typeDialog.setContentView(dialogView);
        typeDialog.setCanceledOnTouchOutside(true);
        closeImage.setOnClickListener(v -> typeDialog.dismiss());
        recyclerView.setLayoutManager(new LinearLayoutManager(SuppAddRecordActivity.this));
        LeaveTypeAdapter typeAdapter = new LeaveTypeAdapter(1);
        recyclerView.setAdapter(typeAdapter);
        typeAdapter.setNewData(contactTypes);
        // Selecting a row stores its position as the type, shows its label and closes the sheet.
        typeAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            typeAdapter.setSelectPosition(i);
            record.setType(i);
            typeText.setText(contactTypes.get(i));
            typeText.setTextColor(getColor(com.kwad.sdk.R.color.black));
            typeDialog.dismiss();
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cus_name:
                // Blocks double taps. After the first launch, further taps are ignored until
                // onResume sets canClick again.
                if (!canClick) {
                    return;
                }
                canClick = false;
                launchIntent = new Intent(SuppAddRecordActivity.this, SuppActivity.class);
                launchIntent.putExtra("type", 1);
                // Uses request code 200. SuppActivity's pick is read in onActivityResult under
                // result code 200.
                startActivityForResult(launchIntent, 200);
                break;
            case R.id.ll_type:
                typeDialog.show();
                break;
            case R.id.ll_contacts:
                // Contacts are listed per supplier, so this row does nothing until a supplier has
                // been chosen; the supplier's id is passed as supId.
                if (!canClick || record.getSuid() == null) {
                    return;
                }
                canClick = false;
                launchIntent = new Intent(SuppAddRecordActivity.this, SuppContactsActivity.class);
                launchIntent.putExtra("type", 1);
                launchIntent.putExtra("supId", record.getSuid());
                startActivityForResult(launchIntent, 201);
                break;
            case R.id.ll_date:
                // An hour and minute that are both zero are treated as nothing picked yet, so the
                // picker opens on today's index at the current hour and minute. Otherwise it
                // reopens on the last confirmed position.
                if (selectedHour != 0 || selectedMinute != 0) {
                    if (dateText.getText().length() > 0) {
                        timePicker.setTitleText(dateText.getText().toString());
                    }
                    timePicker.setSelectOptions(selectedDateIndex, selectedHour, selectedMinute);
                } else {
                    LocalDateTime now = LocalDateTime.now();
                    String dateStr = now.toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
                    timePicker.setTitleText(dateStr);
                    timePicker.setSelectOptions(selectedDateIndex, now.getHourOfDay(), now.getMinuteOfHour());
                }

                timePicker.show();
                break;
            case R.id.ll_last_date:
                // The picker opens on today unless a follow-up date is stored, in which case that
                // date is parsed back and shown.
                Calendar now = Calendar.getInstance();
                if (record.getLasttime() == null) {
                    datePicker.setTitleText(DateUtil.formatDate(new Date()));
                } else {
                    Date date = DateUtil.parseDate(DateUtil.dateFormat, record.getLasttime());
                    now.setTime(date);
                }
                datePicker.setDate(now);
                datePicker.show();
                break;
            case R.id.tv_submit:
                // The checks run in this order and stop at the first gap: supplier, contact,
                // contact method, then content.
                if (record.getSuid() == null) {
                    ToastUtils.showToast(SuppAddRecordActivity.this, "请选择客户");
                    return;
                }
                if (record.getOpposidi() == null) {
                    ToastUtils.showToast(SuppAddRecordActivity.this, "请选择联系人");
                    return;
                }
                if (record.getType() == null) {
                    ToastUtils.showToast(SuppAddRecordActivity.this, "请选择联系方式");
                    return;
                }
                // Content is trimmed first, so text made only of spaces counts as empty.
                record.setContent(contentEdit.getText().toString().trim());
                record.setSendChat(sendUserView.isChecked());
                record.setSendIds(sendUserView.getSendIds());
                if (record.getContent().length() == 0) {
                    ToastUtils.showToast(SuppAddRecordActivity.this, "请输入联系内容");
                    return;
                }
                // Attachments are only copied into the record at submit time; until then they live
                // in files.
                record.setRecordFiles(files);
                // recordType 0 posts to the add endpoint; any other value posts to the update
                // endpoint.
                if (recordType == 0) {
                    //添加，，，，，
                    submitAddRecord();
                } else {
                    //修改，，，，
                    submitUpdateRecord();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_add_image:
                // Images need both storage and camera access. Without them the user sees a tip and
                // a request goes out under code 201, which onRequestPermissionsResult uses to
                // start the selector once access is granted.
                if (!PermissionUtils.hasStoragePermissions(this) || !PermissionUtils.hasCameraPermission(this)) {
                    DialogUtils.showDualPermissionTips(SuppAddRecordActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 201);
                    break;
                }
                // At most four images are allowed in total, and maxCount is what is left. For
                // example, with one image already attached the selector allows three more. Results
                // come back under request code 97.
                PictureSelector
                        .create()
                        .showCamera(true)
                        .singleMode(false)
                        .maxCount(4 - imageCount)
                        .multiMode(true)
                        .start(SuppAddRecordActivity.this, 97);
                break;
            case R.id.ll_add_file:
                // Without storage access, the picker is started later from
                // onRequestPermissionsResult under code 200.
                if (!PermissionUtils.hasStoragePermissions(this)) {
                    DialogUtils.showPermissionTips(SuppAddRecordActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                    return;
                }
                if (fileCount >= 30) {
                    ToastUtils.showToast(SuppAddRecordActivity.this, "已达到文件限制");
                    break;
                }
                // Opens the system document picker for any type of openable file; the chosen Uri
                // comes back under request code 200.
                launchIntent = new Intent(Intent.ACTION_GET_CONTENT);
                launchIntent.setType("*/*"); // 设置MIME类型为任意类型
                launchIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(launchIntent, 200);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tip shown before the request is dismissed whatever the outcome.
        DialogUtils.dismissPermissionTips(permissions);
        // Permission codes are separate from activity request codes. Code 200 resumes the file
        // picker and 201 the image selector, both with the same settings as in onClick.
        if (requestCode == 200) {
            if (PermissionResults.allGranted(grantResults)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*"); // 设置MIME类型为任意类型
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 200);
            } else {
                // When access is denied, the user is pointed to the settings instead.
                DialogUtils.showPermissionSettingsDialog(SuppAddRecordActivity.this, "请求存储权限", "我们需要使用存储权限来选择文件，请允许访问！");
            }
        } else if (requestCode == 201) {
            if (PermissionResults.allGranted(grantResults)) {
                PictureSelector
                        .create()
                        .showCamera(true)
                        .singleMode(false)
                        .maxCount(4 - imageCount)
                        .multiMode(true)
                        .start(SuppAddRecordActivity.this, 97);
            } else {
                DialogUtils.showPermissionSettingsDialog(SuppAddRecordActivity.this, "请求相册与相机权限", "我们需要访问您的相册或拍照以选择内容，请允许访问！");
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image selector is handled first and returns early, so its results never reach the
        // result-code switch below.
        if (requestCode == 97) {
            if (data == null) {
                return;
            }
            // Each selected path is uploaded as an image attachment (fileType 0) named after the
            // file. The catch wraps the whole loop, so an exception on one path skips the paths
            // after it.
            final List<String> selected = data.getStringArrayListExtra("select_result");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (String s : selected) {
                            File file = new File(s);
                            ErpSupreconFile attachment = new ErpSupreconFile();
                            attachment.setFileType(0);
                            attachment.setFileName(file.getName());
                            uploadFile(file, attachment);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        // A picked document is copied into a File through FileUtils, given fileType 1 and a
        // formatted size, then uploaded.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            FileUtils.getDisplayName(uri, SuppAddRecordActivity.this);
            String subtype = FileUtils.getMimeSubtype(uri, SuppAddRecordActivity.this);
            File file = FileUtils.getFileFromUri(uri, subtype, SuppAddRecordActivity.this);
            ErpSupreconFile attachment = new ErpSupreconFile();
            attachment.setFileType(1);
            attachment.setFileName(file.getName());
            attachment.setFileSize(FileUtils.formatFileSize(file));
            uploadFile(file, attachment);
        }

        // Results from other screens are told apart here by result code, not by request code.
        switch (resultCode) {
            // Result code 799 refreshes the recipient picker with the application's department
            // list.
            case 799:
                List<PgUserDept> deptList = app.getDeptList();
                sendUserView.setPgUserDeptList(deptList);
                break;
            // A new supplier clears the chosen contact and its phone, because contacts belong to
            // one supplier; submit then requires a contact again.
            case 200:
                if (data != null) {
                    Gson gson = new Gson();
                    ErpSupp supp = gson.fromJson(data.getStringExtra("supp"), ErpSupp.class);
                    cusNameText.setText(supp.getFullname());
                    cusNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                    record.setSuid(supp.getId());
                    record.setFullname(supp.getFullname());
                    contactsNameText.setText("");
                    phoneText.setText("");
                    record.setOpposidi(null);
                    contactInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 201:
                if (data != null) {
                    Gson gson = new Gson();
                    ErpSuppcontacts contacts = gson.fromJson(data.getStringExtra("contacts"), ErpSuppcontacts.class);
                    contactsNameText.setText(contacts.getName());
                    contactsNameText.setTextColor(getColor(com.kwad.sdk.R.color.black));
                    record.setOpposidi(contacts.getId());
                    record.setContactsName(contacts.getName());
                    // The telephone field wins over the phone field. If both are empty the label
                    // keeps its current text, and whatever the label shows is what gets saved as
                    // the contact information.
                    if (!StringUtils.isEmpty(contacts.getTelephone())) {
                        phoneText.setText(contacts.getTelephone());
                    } else if (!StringUtils.isEmpty(contacts.getPhone())) {
                        phoneText.setText(contacts.getPhone());
                    }
                    record.setInformation(phoneText.getText().toString());
                }
                break;
            default:
        }

    }

    /**
     * Uploads one file, and when the server answers, stores the returned path on the attachment,
     * adds it to files and redraws the lists on the UI thread. An exception while starting the
     * upload is only printed, and the attachment is then never added.
     */
    public void uploadFile(File file, ErpSupreconFile attachment) {
        try {
            HttpUtils.uploadFileToSecureServer("/file-manager/uploadChatFile", file, SuppAddRecordActivity.this, new ResponseCallback() {
                @Override
                public void myRespones(String response) {
                    // Reads the "filePath" key of the JSON response; the attachment only joins
                    // files after this point.
                    String filePath = JSON.parseObject(response).getString("filePath");
                    attachment.setFilePath(filePath);
                    files.add(attachment);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAttachments();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //刷新下方新增的图片与文件列表项
    private void refreshAttachments() {
        // Rebuilds both lists from files each time, so callers only need to change files and then
        // call this.
        fileList.removeAllViews();
        // Keeps the last child of the image grid; each image item below is inserted just before
        // it.
        imageList.removeViews(0, imageList.getChildCount() - 1);
        imageCount = 0;
        for (int i = 0; i < files.size(); i++) {
            ErpSupreconFile file = files.get(i);
            // fileType 0 is drawn as an image; any other value is drawn as a file row.
            if (file.getFileType() == 0) {
                imageCount++;
                // The add tile is hidden once four images are shown, which matches the limit given
                // to the selector.
                if (imageCount >= 4) {
                    addImageLayout.setVisibility(View.GONE);
                }
                View imageItem = View.inflate(SuppAddRecordActivity.this, R.layout.item_image, null);
                RoundedImageView imageView = imageItem.findViewById(com.kc.openset.R.id.iv_image);
                FrameLayout cancelImage = imageItem.findViewById(R.id.cancel_image);
                imageLoader.displayImage(imageView, file.getFilePath());
                imageList.addView(imageItem, imageList.getChildCount() - 1);
                cancelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the item in place without a full redraw. Every entry with the
                        // same server path leaves files, and the add tile returns when fewer than
                        // four images remain.
                        imageList.removeView(imageItem);
                        Iterator<ErpSupreconFile> it = files.iterator();
                        while (it.hasNext()) {
                            ErpSupreconFile record = it.next();
                            if (record.getFilePath().equals(file.getFilePath())) {
                                it.remove();
                            }
                        }
                        imageCount--;
                        if (imageCount < 4) {
                            addImageLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Previews only this one image, hence index 0.
                        ImagePreview
                                .getInstance()
                                .setContext(SuppAddRecordActivity.this)
                                .setIndex(0)
                                .setImage(file.getFilePath())
                                .setEnableClickClose(true)
                                .setEnableDragClose(true)
                                .start();
                    }
                });
            } else {
                //文件
                View fileItem = View.inflate(SuppAddRecordActivity.this, R.layout.item_file, null);
                TextView fileName = fileItem.findViewById(R.id.tv_filename);
                TextView fileSize = fileItem.findViewById(R.id.tv_file_size);
                ImageView cancelFile = fileItem.findViewById(R.id.iv_del);
                LinearLayout fileLayout = fileItem.findViewById(R.id.ll_item);
                fileName.setText(file.getFileName());
                fileSize.setText(file.getFileSize());
                fileList.addView(fileItem);
                cancelFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // removed by object: images deleted in place shift the list indices
                        files.remove(file);
                        refreshAttachments();
                    }
                });
                fileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SuppAddRecordActivity.this, WebViewActivity.class);
                        // Opens an online preview: the file's server path is Base64-encoded from
                        // its UTF-8 bytes, then URI-encoded, and passed as the url parameter to
                        // the WebView screen.
                        intent.putExtra("url", "http://preview.example:8012/onlinePreview?url=" + Uri.encode(Base64Encoder.encode(file.getFilePath().getBytes(StandardCharsets.UTF_8))));
                        intent.putExtra("preview", 1);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_supp_add_record);
        app = (Myapplication) getApplication();
        // record and files must exist before initView, whose listeners and edit-mode code write to
        // them. Edit mode then replaces record with the one passed in as JSON.
        record = new ErpSupprecord();
        files = new ArrayList<>();
        imageLoader = new ImageLoader();
        Intent intent = getIntent();
        // A value of 0, which is also the default when the extra is missing, means add. A value of
        // 1 means edit and needs a "record" extra.
        recordType = intent.getIntExtra("type", 0);
        if (recordType == 1) {
            String recordStr = intent.getStringExtra("record");
            Gson gson = new Gson();
            record = gson.fromJson(recordStr, ErpSupprecord.class);
        }
        initView();
    }

    private void submitAddRecord() {
        // The loading dialog is closed on both the error path and the success path.
        DialogUtils.showLoadingDialog(SuppAddRecordActivity.this);
        Gson gson = new Gson();
        HttpUtils.postJsonStringSecure("/erp/supprecord/addRecord", gson.toJson(record), this, new ResponseCallback(SuppAddRecordActivity.this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                // Result code 100 tells the caller that a record was added.
                setResult(100);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(SuppAddRecordActivity.this, "提交成功");
                        finish();
                    }
                });
            }
        });
    }

    private void submitUpdateRecord() {
        DialogUtils.showLoadingDialog(SuppAddRecordActivity.this);
        Gson gson = new Gson();
        HttpUtils.postJsonStringSecure("/erp/supprecord/updateRecord", gson.toJson(record), this, new ResponseCallback(SuppAddRecordActivity.this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                // The 100 set here is overwritten by the later setResult(200, intent) before
                // finish, so the caller receives 200 together with the updated record as JSON.
                setResult(100);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(SuppAddRecordActivity.this, "修改成功");
                        Intent intent = new Intent();
                        intent.putExtra("record", new Gson().toJson(record));
                        setResult(200, intent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the supplier and contact rows after returning from another screen.
        canClick = true;
    }
}
