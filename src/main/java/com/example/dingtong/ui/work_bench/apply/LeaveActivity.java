/*
 * Collects a leave request on one screen and posts it to the server. The user first picks a leave
 * type from a bottom sheet. That choice clears both times and selects either an hour-and-minute
 * wheel or a day-only date picker. Each confirmed pick writes a formatted string into the shared
 * WorkLeaveRecord. Once both start and end are set, the screen asks the server for the duration
 * and displays it. Submit checks the record field by field, posts it as JSON and closes the screen
 * on success, while pickTarget tells the shared picker callbacks whether start or end is being
 * edited.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.LeaveTypeAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkLeaveRecord;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import listener.DateSelectListener;
import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener;

import app.view.InputLengthFilter;

import picker.builder.TimePickerBuilder;
import builder.TimePickerBuilder2;

import picker.view.TimePickerView;
import pickerview.TimePickerView2;

import date.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Serves as the click listener for the back, type, start, end and submit views, so every tap on
 * them goes through onClick.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class LeaveActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public LinearLayout leaveTypeLayout;
    public LinearLayout startTimeLayout;
    public LinearLayout endTimeLayout;
    public LinearLayout timeTipsLayout;
    public TextView submitButton;
    public EditText reasonEdit;
    public TextView leaveTypeText;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView timeTipsTitle;
    public TextView durationText;
    public BottomSheetDialog leaveTypeDialog;
    /**
     * The request being built: the type dialog and both pickers write into it, and Gson serializes
     * all of it on submit. Leave and end times are held as "yyyy-MM-dd HH:mm" strings, and null
     * means not chosen yet.
     */
    public WorkLeaveRecord record;


    // 日期选择 + 时间选择
    public int pickTarget;
    /**
     * 0 selects the hour-and-minute wheel and 1 the day-only date picker. The leave type dialog
     * sets it, and it starts at 0.
     */
    public int pickMode;
    /**
     * Parallel to dateLabels: entry i is the yyyy-MM-dd value behind wheel row i and is what goes
     * into the stored time string.
     */
    public final List<String> dateValues = new ArrayList<>();
    public final List<String> dateLabels = new ArrayList<>();
    /**
     * Second and third wheel levels, one hour list per day and one minute table per day, filled by
     * initDateOptions.
     */
    public final List<List<String>> hourOptions = new ArrayList<>();
    public final List<List<List<String>>> minuteOptions = new ArrayList<>();

    /**
     * Last confirmed wheel positions for start and end. The day index starts at today's row. Hour
     * and minute also serve as wheel indices because those lists begin at 00.
     */
    public int startDayIndex;
    public int startHour;
    public int startMinute;
    public int endDayIndex;
    public int endHour;
    public int endMinute;
    public TimePickerView timeWheel;
    public TimePickerView2 datePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_leave);
        record = new WorkLeaveRecord();
        WatermarkHelper.getInstance().addWatermark(this);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_leave_type:
                leaveTypeDialog.show();
                break;
            case R.id.ll_start_time:
                // The picker callbacks read pickTarget to choose which field to fill, so it must
                // be set before either picker is shown.
                pickTarget = 0;
                if (pickMode == 0) {
                    // With no start time yet, the title shows the current time and the wheel opens
                    // at startDayIndex on the current hour and minute. For example, 14:37 selects
                    // hour row 14 and minute row 37.
                    if (record.getLeaveTime() == null) {
                        LocalDateTime now = LocalDateTime.now();
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                        timeWheel.setTitleText(now.toString(formatter));
                        timeWheel.setSelectOptions(startDayIndex, now.getHourOfDay(), now.getMinuteOfHour());
                    }else{
                        timeWheel.setTitleText(startTimeText.getText().toString());
                        timeWheel.setSelectOptions(startDayIndex, startHour, startMinute);
                    }
                    timeWheel.show();
                } else {
                    // Day mode opens on today, or on the date parsed back from the stored start
                    // string, which has the full date-time pattern.
                    Calendar defaultCal = Calendar.getInstance();
                    if (record.getLeaveTime() == null) {
                        datePicker.setTitleText(DateUtil.formatDate(new Date()));
                    } else {
                        defaultCal.setTime(DateUtil.parseDate(DateUtil.DATE_TIME_PATTERN, record.getLeaveTime()));
                    }
                    datePicker.setDate(defaultCal);
                    datePicker.show();
                }
                break;
            case R.id.ll_end_time:
                pickTarget = 1;
                if (pickMode == 0) {
                    if (record.getEndTime() == null) {
                        LocalDateTime now = LocalDateTime.now();
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                        timeWheel.setTitleText(now.toString(formatter));
                        timeWheel.setSelectOptions(endDayIndex, now.getHourOfDay(), now.getMinuteOfHour());
                    } else {
                        timeWheel.setTitleText(endTimeText.getText().toString());
                        timeWheel.setSelectOptions(endDayIndex, endHour, endMinute);
                    }
                    timeWheel.show();
                } else {
                    // Same as the start branch, but it reads and restores the end time.
                    Calendar defaultCal = Calendar.getInstance();
                    if (record.getEndTime() == null) {
                        datePicker.setTitleText(DateUtil.formatDate(new Date()));
                    } else {
                        defaultCal.setTime(DateUtil.parseDate(DateUtil.DATE_TIME_PATTERN,record.getEndTime()));
                    }
                    datePicker.setDate(defaultCal);
                    datePicker.show();
                }
                break;
            case R.id.tv_submit:
                // 校验
                record.setReason(reasonEdit.getText().toString().trim());
                // Checks run in this order and stop at the first failure: type, start, end,
                // reason, then ordering. The reason was trimmed above, so input made only of
                // whitespace counts as empty.
                if (record.getType() == null) {
                    ToastUtils.show(this, "请假类型不能为空");
                    return;
                }
                if (record.getLeaveTime() == null) {
                    ToastUtils.show(this, "开始时间不能为空");
                    return;
                }
                if (record.getEndTime() == null) {
                    ToastUtils.show(this, "结束时间不能为空");
                    return;
                }
                if (StringUtils.isEmpty(record.getReason())) {
                    ToastUtils.show(this, "请假事由不能为空");
                    return;
                }
                // Uses a strict isAfter, so equal start and end times pass. A single-day request
                // in day mode compares 00:00 with 23:59.
                if (DateUtil.parseLocalDateTime(record.getLeaveTime(), DateUtil.DATE_TIME_PATTERN)
                        .isAfter(DateUtil.parseLocalDateTime(record.getEndTime(), DateUtil.DATE_TIME_PATTERN))) {
                    ToastUtils.show(this, "结束时间不能早于开始时间");
                    return;
                }
                submitLeave();
                break;
        }
    }

    /**
     * Shows a loading dialog and posts the whole record. The dialog is dismissed through the
     * shared DialogUtils.alertDialog in both the error and success paths.
     */
    public final void submitLeave() {
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonString("/system/leaverecord/addLeaveRecord", new Gson().toJson(record), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                // The toast and finish are posted to the main thread because the response callback
                // may arrive on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(LeaveActivity.this, "提交成功");
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Day-mode duration. It sends the two stored strings as startDate and endDate and reads "days"
     * and "hours" from the JSON body. Days is shown and stored as text such as "3天", and hours
     * goes into hourDuration.
     */
    public final void fetchLeaveDays() {
        Map<String, String> params = new HashMap<>();
        params.put("startDate", record.getLeaveTime());
        params.put("endDate", record.getEndTime());
        HttpUtils.getWithParamsSecure("/system/classes/getLeaveDays", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                int days = JSON.parseObject(respones).getInteger("days");
                double hourDuration = JSON.parseObject(respones).getDouble("hours");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeTipsLayout.setVisibility(View.VISIBLE);
                        timeTipsTitle.setText("时长 (天)");
                        durationText.setText(days + "");
                        record.setDuration(days + "天");
                        record.setHourDuration(hourDuration);
                    }
                });

            }
        });
    }

    /**
     * Hour-mode duration. A single number under "data" serves as both the shown text and
     * hourDuration, so 2.5 becomes "2.5小时".
     */
    public final void fetchLeaveHours() {
        Map<String, String> params = new HashMap<>();
        params.put("startDate", record.getLeaveTime());
        params.put("endDate", record.getEndTime());
        HttpUtils.getWithParamsSecure("/system/classes/getLeaveHour", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                double hours = JSON.parseObject(respones).getDouble("data");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeTipsLayout.setVisibility(View.VISIBLE);
                        timeTipsTitle.setText("时长 (小时)");
                        durationText.setText(hours + "");
                        record.setDuration(hours + "小时");
                        record.setHourDuration(hours);
                    }
                });

            }
        });
    }

    /**
     * Builds the wheel data once. There is one row per calendar day from the start of last year to
     * the end of next year, each with the same 24 hours and 60 minutes.
     */
    public final void initDateOptions() {
        LocalDate today = LocalDate.now();
        // Moves back a year, then pushes month and day to their minimum, which gives January 1 of
        // the previous year.
        LocalDate start = today.plusYears(-1).monthOfYear().withMinimumValue().dayOfMonth().withMinimumValue();
        // Pushes month and day to their maximum a year ahead, which gives December 31 of the next
        // year. For a current year Y, the rows span three full years, about 1096 days.
        LocalDate end = today.plusYears(1).monthOfYear().withMaximumValue().dayOfMonth().withMaximumValue();

        LocalDate cursor = start;
        while (!cursor.isAfter(end)) {
            // Today's row gets a special label, and its index seeds both start and end day indices
            // so that both wheels first open on today.
            if (today.equals(cursor)) {    //今日
                DateTimeFormatter formatter = DateTimeFormat.forPattern("E");
                String dayOfWeek = cursor.toString(formatter);
                startDayIndex = dateLabels.size();
                endDayIndex = dateLabels.size();
                dateLabels.add("今天 " + dayOfWeek);
            } else {
                DateTimeFormatter formatter = DateTimeFormat.forPattern("M月d日 E");
                String dateStr = cursor.toString(formatter);
                dateLabels.add(dateStr);
            }
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
            String dateStr = cursor.toString(formatter);
            // Because a value is added for every row, dateValues and dateLabels stay the same
            // length and index-aligned.
            dateValues.add(dateStr);
            cursor = cursor.plusDays(1);
        }

        List<String> minutes = new ArrayList<>();
        List<String> hours = new ArrayList<>();
        List<List<String>> minute = new ArrayList<>();
        // Zero-padded labels 00–59 here and 00–23 below, so a wheel index equals its numeric
        // value.
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i);
            } else {
                minutes.add("" + i);
            }
        }
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hours.add("0" + i);
            } else {
                hours.add(i + "");
            }
            // Every hour shares one minute list, and every day shares one hour list and one minute
            // table. This gives days×24×60 choices without building separate lists.
            minute.add(minutes);
        }

        for (int i = 0; i < dateLabels.size(); i++) {
            hourOptions.add(hours);
        }

        for (int i = 0; i < hourOptions.size(); i++) {
            minuteOptions.add(minute);
        }

    }

    /**
     * Builds the type bottom sheet once. Picking an item records the type, resets the time fields
     * and sets pickMode for the next time selection.
     */
    public final void showLeaveTypeDialog(List<String> options) {
        View inflate = View.inflate(this, R.layout.dialog_list, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        ImageView dialog_close = inflate.findViewById(R.id.dialog_close);
        RecyclerView recy_list = inflate.findViewById(R.id.recy_list);
        leaveTypeDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        leaveTypeDialog.setContentView(inflate);
        leaveTypeDialog.setCanceledOnTouchOutside(true);
        tv_title.setText("请假类型");
        recy_list.setLayoutManager(new LinearLayoutManager(this));
        LeaveTypeAdapter leaveTypeAdapter = new LeaveTypeAdapter();
        recy_list.setAdapter(leaveTypeAdapter);
        leaveTypeAdapter.setNewData(options);
        leaveTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tracks the chosen position in the adapter before the sheet closes.
                leaveTypeAdapter.setSelectPosition(position);
                leaveTypeDialog.dismiss();
                leaveTypeText.setText(options.get(position));
                leaveTypeText.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
                // Stores the list position as the type, so the order of options built in initView
                // defines the codes that are sent.
                record.setType(position);

                startTimeLayout.setVisibility(View.VISIBLE);
                endTimeLayout.setVisibility(View.VISIBLE);
                // Changing the type clears both times and hides the duration, because the new type
                // may use the other picker mode.
                record.setLeaveTime(null);
                record.setEndTime(null);
                startTimeText.setText("请选择");
                endTimeText.setText("请选择");
                startTimeText.setTextColor(ColorUtils.getColor(R.color.text_color));
                endTimeText.setTextColor(ColorUtils.getColor(R.color.text_color));

                timeTipsLayout.setVisibility(View.GONE);
                // 年假、事假、病假、调休假、哺乳假可精确到小时，其余按天选择
                if (position == 0 || position == 1 || position == 2 || position == 3 || position == 8) {
                    // Positions 0, 1, 2, 3 and 8 match 年假, 事假, 病假, 调休假 and 哺乳假 in the initView
                    // list. They get the hour wheel, and every other type picks whole days.
                    pickMode = 0;
                } else {
                    pickMode = 1;
                }
            }
        });
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveTypeDialog.dismiss();
            }
        });
    }

    /**
     * Binds views and listeners, caps the reason at 200 characters, builds the type sheet and the
     * wheel data, and then creates both pickers. The wheel needs initDateOptions to have run
     * first.
     */
    public final void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        leaveTypeLayout = findViewById(R.id.ll_leave_type);
        leaveTypeLayout.setOnClickListener(this);
        startTimeLayout = findViewById(R.id.ll_start_time);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout = findViewById(R.id.ll_end_time);
        endTimeLayout.setOnClickListener(this);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        reasonEdit = findViewById(R.id.et_reason);
        timeTipsLayout = findViewById(R.id.ll_time_tips);
        timeTipsTitle = findViewById(R.id.tv_time_tips);
        durationText = findViewById(R.id.tv_time);
        // 文本长度限制
        reasonEdit.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});

        leaveTypeText = findViewById(R.id.tv_leave_type);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        List<String> leaveTypeOptions = new ArrayList<>();
        leaveTypeOptions.add("年假");
        leaveTypeOptions.add("事假");
        leaveTypeOptions.add("病假");
        leaveTypeOptions.add("调休假");
        leaveTypeOptions.add("婚假");
        leaveTypeOptions.add("产假");
        leaveTypeOptions.add("陪产假");
        leaveTypeOptions.add("丧假");
        leaveTypeOptions.add("哺乳假");
        // Built once here, and the same dialog is shown on every tap of the type row.
        showLeaveTypeDialog(leaveTypeOptions);

        // 时间选择
        initDateOptions();

        // Wheel confirm: options1 is the day row, and option2 and options3 are the hour and minute
        // padded to two digits. Day row d with 9 and 5 gives dateValues[d] + " 09:05".
        timeWheel = new TimePickerBuilder(this, (options1, option2, options3, v) -> {
            StringBuilder datetime = new StringBuilder();
            datetime.append(dateValues.get(options1)).append(" ");
            datetime.append(option2 < 10 ? "0" + option2 : option2).append(":");
            datetime.append(options3 < 10 ? "0" + options3 : options3);

            if (pickTarget == 0) {
                startDayIndex = options1;
                startHour = option2;
                startMinute = options3;
                startTimeText.setText(datetime.toString());
                startTimeText.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
                record.setLeaveTime(datetime.toString());
            } else {
                endDayIndex = options1;
                endHour = option2;
                endMinute = options3;
                endTimeText.setText(datetime.toString());
                endTimeText.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
                record.setEndTime(datetime.toString());
            }

            // 都选择完请假开始/结束时间后获取时长
            if (record.getLeaveTime() != null && record.getEndTime() != null) {
                // Only the wheel path asks for an hour-based duration, and the date picker path
                // asks for days.
                fetchLeaveHours();
            }
        }).setTitleText("选择时间")
                .setSubmitTextSize(14)
                .setCancelTextSize(14)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(0xFF585858)
                .setLineSpacingMultiplier(3.0F)
                .setDateSelectListener(new DateSelectListener() {
                    // Updates the title live while scrolling, using the same string format as the
                    // confirm callback.
                    @Override
                    public void onDateSelect(int options1, int option2, int options3) {
                        StringBuilder datetime = new StringBuilder();
                        datetime.append(dateValues.get(options1)).append(" ");
                        datetime.append(option2 < 10 ? "0" + option2 : option2).append(":");
                        datetime.append(options3 < 10 ? "0" + options3 : options3) ;
                        timeWheel.setTitleText(datetime.toString());
                    }
                }).build();
        // Loads the three linked levels: day labels, hours per day and minutes per hour.
        timeWheel.setPicker(dateLabels, hourOptions, minuteOptions);

        // Date picker range, matching the wheel's span: day 1 of last year through December 31 of
        // next year.
        Calendar oldCalendar = Calendar.getInstance();
        oldCalendar.add(Calendar.YEAR, -1);
        oldCalendar.set(Calendar.DAY_OF_YEAR, 1);

        Calendar newCalendar = Calendar.getInstance();
        newCalendar.add(Calendar.YEAR, 1);
        newCalendar.set(Calendar.MONTH, 11);
        newCalendar.set(Calendar.DAY_OF_MONTH, 31);


        // Day-only picker. setType below shows only year, month and day columns.
        datePicker = new TimePickerBuilder2(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String datetime = DateUtil.formatDate(date);
                if (pickTarget == 0) {
                    startTimeText.setText(datetime);
                    startTimeText.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
                    // Start is stored at 00:00 and end at 23:59 below, so both strings match the
                    // wheel's pattern and cover whole days.
                    record.setLeaveTime(datetime + " 00:00");
                } else {
                    endTimeText.setText(datetime);
                    endTimeText.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
                    record.setEndTime(datetime + " 23:59");
                }
                // 都选择完请假开始/结束时间后获取时长
                if (record.getLeaveTime() != null && record.getEndTime() != null) {
                    // Asks for the duration once both ends are chosen, so picking only one side
                    // triggers no request.
                    fetchLeaveDays();
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // Keeps the title in step with the date under the wheel while it scrolls.
                datePicker.setTitleText(DateUtil.formatDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setSubmitTextSize(14)
                .setCancelTextSize(14)
                .setBgColor(Color.WHITE)
                .setSubmitColor(0xFF585858)
                .setLineSpacingMultiplier(3.0F)
                .setRangeDate(oldCalendar, newCalendar)
                .build();
    }
}
