/*
 * Collects a vehicle-use request on one screen and sends it as JSON. The request covers the users,
 * start and end time, vehicle requirement, destination, reason and attachments, all gathered in
 * one AdminVehicleUseRecord. initView wires the views and builds a single time picker from lists
 * that initTimeOptions fills. pickerTarget decides whether a pick sets the start or the end, and
 * every pick recomputes the duration once both ends exist. Users arrive through onActivityResult
 * from the application-wide department list, which onDestroy empties. Submitting validates the
 * record, and submitUseRecord then posts it and closes the screen on success.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.UploadFileView;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.AdminOrderfile;
import com.example.dingtong.work.entity.AdminVehicleUseRecord;
import com.example.dingtong.work.entity.PgUserDept;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import app.view.InputLengthFilter;

import picker.builder.TimePickerBuilder;

import dingtong.saichuang.R;

import listener.DateSelectListener;
import listener.OptionsSelectListener;

import picker.view.TimePickerView;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import upload.FileSelectListener;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import math.MathUtil;

public class VehicleActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public UploadFileView uploadView;
    public LinearLayout userLayout;
    public TextView userText;
    public LinearLayout startTimeLayout;
    public LinearLayout endTimeLayout;
    public TextView submitButton;
    public Myapplication app;
    /**
     * Attachments reported by the upload view; they are copied into useRecord only when submit
     * passes validation.
     */
    public List<AdminOrderfile> files;
    public InputMethodManager inputMethodManager;
    /**
     * Single record that every picker, result and submit step writes into; its fields are filled
     * piecemeal and read back for validation.
     */
    public AdminVehicleUseRecord useRecord;

    public LinearLayout timeTipsLayout;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView durationText;
    public EditText vehicleRequireEdit;
    public EditText destinationEdit;
    public EditText reasonEdit;

    public TimePickerView timePicker;
    /**
     * dates holds yyyy-MM-dd strings and dateLabels the displayed text for the same day at the
     * same index, so a picker index selects both.
     */
    public final List<String> dates = new ArrayList<>();
    public final List<String> dateLabels = new ArrayList<>();
    /**
     * One hour list per day and one minute list per hour per day, the nested shape setPicker
     * expects; all entries share the same list objects.
     */
    public final List<List<String>> hours = new ArrayList<>();
    public final List<List<List<String>>> minutes = new ArrayList<>();
    /**
     * Starts as today's index, set by initTimeOptions, and then holds the last picked day for both
     * start and end.
     */
    public int dateIndex;
    /**
     * Because hour and minute lists start at 00, these option indices equal the picked hour and
     * minute values.
     */
    public int hourIndex;
    public int minuteIndex;
    /**
     * 0 routes the next pick to the start time, 1 to the end time; set by onClick just before the
     * picker is shown.
     */
    public int pickerTarget;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        app = (Myapplication) getApplication();
        setContentView(R.layout.activity_vehicle);
        WatermarkHelper.getInstance().addWatermark(this);
        initView();
    }

    /**
     * files and useRecord are created first because the picker and upload callbacks write into
     * them, and initTimeOptions must fill the lists before setPicker receives them.
     */
    public final void initView(){
        files = new ArrayList<>();
        useRecord = new AdminVehicleUseRecord();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 返回按钮
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        // 附件上传view
        uploadView = findViewById(R.id.view_upload_file);
        // 用车人员
        userLayout = findViewById(R.id.ll_user_s);
        userLayout.setOnClickListener(this);
        userText = findViewById(R.id.tv_user_s);

        startTimeLayout = findViewById(R.id.ll_start_time);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout = findViewById(R.id.ll_end_time);
        endTimeLayout.setOnClickListener(this);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        timeTipsLayout = findViewById(R.id.ll_time_tips);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        durationText = findViewById(R.id.tv_time);
        vehicleRequireEdit = findViewById(R.id.et_vehicle_require);
        destinationEdit = findViewById(R.id.et_destination);
        reasonEdit = findViewById(R.id.et_reason);

        // Each text field gets its own filter with a limit of 200.
        vehicleRequireEdit.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});
        destinationEdit.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});
        reasonEdit.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});

        initTimeOptions();
        timePicker = new TimePickerBuilder(this, new OptionsSelectListener() {
            @Override
            public void onTimeSelect(int dateIndexValue, int hour, int minute, View view) {
                String selectedTime;
                // Rebuilds the value in the yyyy-MM-dd HH:mm form that the parser below expects,
                // padding single digits: hour 9 and minute 5 become 09:05.
                selectedTime = dates.get(dateIndexValue) + " " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
                dateIndex = dateIndexValue;
                hourIndex = hour;
                minuteIndex = minute;
                if (pickerTarget == 0) {
                    startTimeText.setText(selectedTime);
                    startTimeText.setTextColor(ColorUtils.getColor(R.color.black));
                    useRecord.setStartTime(selectedTime);
                } else {
                    endTimeText.setText(selectedTime);
                    endTimeText.setTextColor(ColorUtils.getColor(R.color.black));
                    useRecord.setEndTime(selectedTime);
                }
                // Duration needs both ends; the java.time classes used here exist only from API 26
                // (Android O), so older devices skip the calculation and no duration is shown.
                if (useRecord.getStartTime() != null && useRecord.getEndTime() != null
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
                    //转换
                    LocalDateTime startDate = LocalDateTime.parse(useRecord.getStartTime(), formatter);
                    LocalDateTime endDate = LocalDateTime.parse(useRecord.getEndTime(), formatter);

                    // Example: start 09:00 and end 11:30 on the same day give 9000 seconds; an end
                    // before the start gives a negative count, which submit later rejects.
                    long seconds = Duration.between(startDate,endDate).getSeconds();
                    // The seconds go to MathUtil.round together with 3600.0 and 1; the result is
                    // both displayed and stored on the record.
                    double duration = MathUtil.round(seconds, 3600.0, 1);

                    timeTipsLayout.setVisibility(View.VISIBLE);
                    durationText.setText("" + duration);
                    useRecord.setDuration(duration);
                }
            }
        })
                .setTitleText("选择时间")
                .setSubmitTextSize(14)
                .setCancelTextSize(14)
                .setTitleColor(Color.WHITE)
                .setTextColorCenter(0xFF585858)
                .setLineSpacingMultiplier(3f)
                .setDateSelectListener(new DateSelectListener() {
                    @Override
                    public void onDateSelect(int dateIndex, int hours, int minute) {
                        // Fires while the wheels move, so the title tracks the current choice
                        // before it is confirmed.
                        String date = dates.get(dateIndex) + " " + (hours < 10 ? "0" + hours : hours) + ":" + (minute < 10 ? "0" + minute : minute);
                        timePicker.setTitleText(date);
                    }
                })
                .build();
        // Labels are shown for the day wheel, while onTimeSelect looks the day up in dates by the
        // same index.
        timePicker.setPicker(dateLabels, hours, minutes);

        uploadView.setHost(this, new FileSelectListener() {
            @Override
            public void onFileSelected(String fileUrl, String fileParams) {
                // A null URL empties the whole attachment list; otherwise each selected file is
                // appended with its URL and its parameter string as the name.
                if (fileUrl == null){
                    files.clear();
                } else {
                    AdminOrderfile file = new AdminOrderfile();
                    file.setFilepath(fileUrl);
                    file.setFilename(fileParams);
                    files.add(file);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 97 and 98 belong to the upload view: 97 is forwarded regardless of resultCode, 98
        // only when RESULT_OK, and both need a non-null data Intent.
        if (requestCode == 97 || (requestCode == 98 && resultCode == RESULT_OK)) { // 上传文件结果
            if (data==null) return;
            uploadView.onActivityResult(requestCode, data);
        } else if (resultCode == 799){
            // The user picker leaves its choice in the application's shared department list, which
            // is read here to fill both the ids and the shown names.
            List<PgUserDept> depts = app.getDeptList();
            Integer[] userIds = new Integer[depts.size()];
            String users = "";
            for (int i = 0; i < depts.size(); i++){
                PgUserDept dept = depts.get(i);
                userIds[i] = dept.getUserId();
                // Names are joined with a full-width comma, so two users show as "A，B".
                if (i == 0){
                    users = users + dept.getUserName();
                } else {
                    users = users + "，" + dept.getUserName();
                }
            }
            userText.setText(users);
            useRecord.setUserIds(userIds);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_start_time:
                hideKeyboard();
                pickerTarget = 0;
                // Both indices at zero counts as nothing picked yet, so the picker opens on
                // today's index at the current hour and minute, which work as indices because the
                // lists start at 00.
                if (hourIndex == 0 && minuteIndex == 0) { // 用户还未选择过时间，默认当前时间
                    org.joda.time.LocalDateTime now = org.joda.time.LocalDateTime.now();
                    org.joda.time.format.DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                    timePicker.setTitleText(now.toString(dtf));
                    timePicker.setSelectOptions(dateIndex, now.getHourOfDay(), now.getMinuteOfHour());
                } else {
                    if (startTimeText.getText().length() > 0) {
                        timePicker.setTitleText(startTimeText.getText().toString());
                    }
                    // Start and end share one set of indices, so the picker reopens at whichever
                    // time was picked last.
                    timePicker.setSelectOptions(dateIndex, hourIndex, minuteIndex);
                }
                timePicker.show();
                break;

            case R.id.ll_end_time:
                hideKeyboard();
                pickerTarget = 1;
                if (hourIndex == 0 && minuteIndex == 0) { // 用户还未选择过时间，默认当前时间
                    org.joda.time.LocalDateTime now = org.joda.time.LocalDateTime.now();
                    org.joda.time.format.DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                    timePicker.setTitleText(now.toString(dtf));
                    timePicker.setSelectOptions(dateIndex, now.getHourOfDay(), now.getMinuteOfHour());
                } else {
                    if (endTimeText.getText().length() > 0) {
                        timePicker.setTitleText(endTimeText.getText().toString());
                    }
                    timePicker.setSelectOptions(dateIndex, hourIndex, minuteIndex);
                }
                timePicker.show();
                break;
            case R.id.ll_user_s:
                UserCompany userCompany = app.getCompanyInfo();
                Intent intent = new Intent(this, DeptManagerActivity.class);
                // Passes the company id, name as title and type 5 to the department screen; its
                // answer is matched in onActivityResult by resultCode 799.
                intent.putExtra("companyId", userCompany.getCompanyId());
                intent.putExtra("title", userCompany.getCompanyName());
                intent.putExtra("type", 5);
                startActivityForResult(intent, 799);
                break;
            case R.id.tv_submit:
                // Text is trimmed first so input of only spaces fails the emptiness checks below;
                // the vehicle requirement itself is optional.
                useRecord.setVehicleRequire(vehicleRequireEdit.getText().toString().trim());
                useRecord.setDestination(destinationEdit.getText().toString().trim());
                useRecord.setReason(reasonEdit.getText().toString().trim());

                // Both times must be set, and the stored duration must not be negative, before the
                // other checks run.
                if (!StringUtils.isEmpty(useRecord.getStartTime()) && !StringUtils.isEmpty(useRecord.getEndTime()) ){
                    if (useRecord.getDuration() < 0){
                        ToastUtils.show(this, "结束时间不能早于开始时间");
                        return;
                    }
                } else {
                    ToastUtils.show(this, "开始和结束时间不能为空");
                    return;
                }

                if (StringUtils.isEmpty(useRecord.getDestination())){
                    ToastUtils.show(this, "目的地不能为空");
                    return;
                }

                if (StringUtils.isEmpty(useRecord.getReason())){
                    ToastUtils.show(this, "用车事由不能为空");
                    return;
                }

                // Attachments are attached last, only after all checks pass.
                useRecord.setFiles(files);
                submitUseRecord();
                break;
            default:
                break;

        }
    }

    public void hideKeyboard() {
        // Uses the decor view's window token so the keyboard closes whichever field had focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public final void initTimeOptions() {
        LocalDate current = LocalDate.now();
        //设置日期的最小值
        LocalDate startDate = current.plusYears(-1).monthOfYear().withMinimumValue().dayOfMonth().withMinimumValue();
        LocalDate endDate = current.plusYears(1).monthOfYear().withMaximumValue().dayOfMonth().withMaximumValue();

        // Walks one day at a time, adding a label and a date string per day so both lists stay the
        // same length.
        while (!startDate.isAfter(endDate)) {//当前日期是否在结束日期之后，在 返回true
            if (current.equals(startDate)) {
                String week = startDate.toString(DateTimeFormat.forPattern("E"));
                // Records today's position before adding it, making dateIndex the index of the
                // "今天" entry.
                dateIndex = dateLabels.size();
                dateLabels.add("今天 " + week);
            } else {
                String label = startDate.toString(DateTimeFormat.forPattern("M月d日 E"));
                dateLabels.add(label);
            }
            org.joda.time.format.DateTimeFormatter forPattern = DateTimeFormat.forPattern("yyyy-MM-dd");
            String date = startDate.toString(forPattern);
            dates.add(date);
            startDate = startDate.plusDays(1);
        }

        // A single minute list and a single hour list are built and reused by reference for every
        // hour and every day instead of being copied.
        List<String> minutesValues = new ArrayList<>();
        List<String> hoursValues = new ArrayList<>();
        List<List<String>> minuteGroup = new ArrayList<>();

        for (int minute = 0; minute < 60; minute++) {
            if (minute < 10) {
                minutesValues.add("0" + minute);
            } else {
                minutesValues.add("" + minute);
            }

        }

        for (int hour = 0; hour <= 23; hour++) {
            if (hour < 10) {
                hoursValues.add("0" + hour);
            } else {
                hoursValues.add("" + hour);
            }
            minuteGroup.add(minutesValues);
        }

        // hours gets one entry per label, and minutes one per hours entry, so all three wheel
        // levels have matching sizes.
        for (int day = 0; day < dateLabels.size(); day++) {
            hours.add(hoursValues);
        }

        for (int day = 0; day < hours.size(); day++) {
            minutes.add(minuteGroup);
        }
    }

    public final void submitUseRecord(){
        DialogUtils.showLoadingDialog(this);
        Gson gson = new Gson();
        String json = gson.toJson(useRecord);
        // The record is serialized whole, so unset fields go out however Gson renders them; the
        // loading dialog is dismissed on both error and success.
        HttpUtils.postJsonStringSecure("/system/vehicleuserecord/addVehicleUseRecord", json, this, new ResponseCallback(this){
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                // The toast and finish are posted to the UI thread through runOnUiThread, and the
                // screen closes only after a successful response.
                VehicleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(VehicleActivity.this, "提交成功");
                        VehicleActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared department list so a selection made here is not read back by the next
        // screen that uses it.
        app.setDeptList(new ArrayList<>());
    }
}
