/*
 * Runs a form for filing an outgoing request. The user picks a start and end time from a
 * three-column day/hour/minute picker, types a reason, place and progress value, and submits.
 * initPickerData fills the day, hour and minute option lists, and initView wires the views and
 * builds the picker over those lists. Each picker selection writes a "yyyy-MM-dd HH:mm" string
 * into the shared record and, once both ends are set, its duration in hours. onClick validates the
 * record and submitRecord posts it as JSON, closing the screen on success.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.content.Context;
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

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkOutgoingRecord;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import listener.DateSelectListener;
import listener.OptionsSelectListener;

import app.view.InputLengthFilter;

import picker.view.TimePickerView;

import picker.builder.TimePickerBuilder;

import date.DateUtil;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import math.MathUtil;

/**
 * 外出申请页面。
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class OutGoingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One picker instance serves both time fields; selectedTimeType at the moment of confirming
     * decides which field a choice goes to.
     */
    public TimePickerView timePicker;  // 时间选择对话框
    public ImageView backButton;  // 后退
    public LinearLayout startTimeLayout;  // 外出开始时间
    public LinearLayout endTimeLayout;  // 外出结束时间
    public TextView submitView;  // 提交
    public TextView startTimeView;  // 外出开始
    public TextView endTimeView;  // 外出结束
    public EditText reasonEdit;  // 外出原因
    public LinearLayout timeTipsLayout;  // 外出时长
    public TextView timeView;  // 外出时长
    public EditText scheduleEdit;  // 工作进度
    public EditText placeEdit;  // 外出地点
    /**
     * Created in onCreate before initView, filled by picker selections and by the submit handler,
     * then serialized as the request body.
     */
    public WorkOutgoingRecord record;  // 外出信息

    /**
     * Set by the click on the start or end row just before the picker is shown, and read back in
     * onTimeSelect.
     */
    public int selectedTimeType;  // 0 为开始时间，1 为结束时间

    // 选择器的数据
    public final List<String> dateValues = new ArrayList<>();  // 日期，用于拼接时间
    /**
     * Parallel to dateValues: the same index names the same day, so a picker day index can be
     * turned into a "yyyy-MM-dd" string.
     */
    public final List<String> dayLabels = new ArrayList<>();  // 日期标签
    /**
     * One entry per day, each pointing to the same 24-item hour list.
     */
    public final List<List<String>> hourLists = new ArrayList<>();  // 小时列表
    /**
     * One entry per day, each pointing to the same 24-entry list whose items are all the same
     * 60-item minute list.
     */
    public final List<List<List<String>>> minuteLists = new ArrayList<>();  // 分钟列表

    // 组件默认选择的时间
    public int selectedDayIndex;  // 天数
    /**
     * Holds the last confirmed picker position, shared by the start and end fields, so either
     * picker reopens where the other was last left. Hour 0 and minute 0 together are read as
     * nothing chosen yet.
     */
    public int selectedHour;  // 小时
    public int selectedMinute;  // 分钟

    public InputMethodManager inputMethodManager;  // 键盘

    /**
     * 提交外出信息
     */
    public final void submitRecord() {
        // The loading dialog is dismissed through DialogUtils.alertDialog in both the error and
        // the success callbacks.
        DialogUtils.showLoadingDialog(this);
        String json = new Gson().toJson(record);
        HttpUtils.postJsonStringSecure("/system/outgorecord/addOutGoingRecord",json, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                DialogUtils.alertDialog.dismiss();
                // The toast and finish are posted with runOnUiThread so they touch the UI on the
                // main thread whatever thread delivers the response.
                OutGoingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(OutGoingActivity.this, "提交成功");
                        OutGoingActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // The decor view's window token is used, so no focused field has to be looked up.
        inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * description: 初始化时间数据
     */
    public final void initPickerData() {
        // 时间选择对话框相关
        LocalDate now = LocalDate.now();  // 当前时间
        // First day of the previous year: one year back, then month and day set to their minimum.
        LocalDate startDate = now.plusYears(-1).monthOfYear().withMinimumValue().dayOfMonth().withMinimumValue();   // 开始时间
        // Last day of the next year, so the loop below covers three whole calendar years, roughly
        // 1096 days.
        LocalDate endDate = now.plusYears(1).monthOfYear().withMaximumValue().dayOfMonth().withMaximumValue();  // 结束时间
        while (!startDate.isAfter(endDate)) {
            // Today is labelled with "今天" plus the weekday, and its index becomes the default day;
            // every other day shows month, day and weekday.
            if (now.equals(startDate)) {
                // 当前时间
                String format = startDate.toString(DateTimeFormat.forPattern("E"));
                selectedDayIndex = dayLabels.size();
                dayLabels.add("今天" + " " + format);
            } else {
                String format = startDate.toString(DateTimeFormat.forPattern("M月d日 E"));
                dayLabels.add(format);
            }

            // The same day in ISO form, kept at the same index as its label.
            String format = startDate.toString(DateTimeFormat.forPattern("yyyy-MM-dd"));
            dateValues.add(format);
            startDate = startDate.plusDays(1);
        }

        // 初始化 时-分 数组选项数据
        final List<String> days = new ArrayList<>();  // 分钟数组
        final List<String> hours = new ArrayList<>();  // 小时数据
        final List<List<String>> hourMinutes = new ArrayList<>();  // 小时分钟嵌套数据

        // 分钟数据
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                // Zero-padded so minutes read 00 to 59.
                days.add("0" + i);
            } else {
                days.add("" + i);
            }
        }
        // 小时数据
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hours.add("0" + i);
            } else {
                hours.add("" + i);
            }
            // Adds the same minute list object 24 times, one per hour; nothing here changes it
            // afterward.
            hourMinutes.add(days);
        }
        // 给 计算数据 赋值
        for (int i = 0; i < dayLabels.size(); i++) {
            // Every day gets the same hour list, so hourLists and dayLabels end up the same size.
            hourLists.add(hours);
        }

        for (int i = 0; i < hourLists.size(); i++) {
            // Loops over hourLists, whose size equals the day count, giving the minute level one
            // entry per day as the picker's three levels need.
            minuteLists.add(hourMinutes);
        }

    }

    public final void initView() {
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  // 键盘管理器
        // 后退
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        // 申请开始时间栏
        startTimeLayout = findViewById(R.id.ll_start_time);
        startTimeLayout.setOnClickListener(this);
        // 申请结束时间栏
        endTimeLayout = findViewById(R.id.ll_end_time);
        endTimeLayout.setOnClickListener(this);
        // 提交申请
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        // 开始时间
        startTimeView = findViewById(R.id.tv_start_time);
        // 结束时间
        endTimeView = findViewById(R.id.tv_end_time);
        // 外出原因
        reasonEdit = findViewById(R.id.et_reason);
        // 外出时长
        timeTipsLayout = findViewById(R.id.ll_time_tips);
        TextView unitView = findViewById(R.id.tv_time_tips); // 单位
        timeView = findViewById(R.id.tv_time);
        // 工作进度
        scheduleEdit = findViewById(R.id.et_schedule);
        // 外出地点
        placeEdit = findViewById(R.id.et_place);

        // 设置输入框最大输入限制
        reasonEdit.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});
        placeEdit.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});

        // Must run before setPicker below, which takes the lists this fills.
        initPickerData();

        timePicker = new TimePickerBuilder(this, new OptionsSelectListener() {
            @Override
            public void onTimeSelect(int day, int hour, int minute, View v) {
                // Joins the day's ISO string with the zero-padded hour and minute; the indices
                // double as values because the option lists start at 00, so hour 9 and minute 5
                // give the time part 09:05.
                String s = dateValues.get(day) + " " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
                selectedDayIndex = day;
                selectedHour = hour;
                selectedMinute = minute;
                // 0 means the start row opened the picker; any other value is treated as the end
                // row.
                if (selectedTimeType == 0) {
                    startTimeView.setText(s);
                    startTimeView.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));

                    record.setEgressTime(s);
                } else {
                    endTimeView.setText(s);
                    endTimeView.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));

                    record.setReturnTime(s);
                }

                // Duration is only shown once both ends exist, and it is recomputed on every later
                // selection of either end.
                if (record.getEgressTime() != null && record.getReturnTime() != null) {
                    // 显示时长
                    DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

                    // Both strings are parsed with the same pattern used to build them. The
                    // seconds between them are divided by 3600, with 1 passed as the last
                    // argument; for example, 09:00 to 11:30 is 9000 seconds, or 2.5 hours. An end
                    // before the start gives a negative value, and the later submit check refuses
                    // that order.
                    double time = MathUtil.divideAndRound(Duration.between(LocalDateTime.parse(record.getEgressTime(), dateTimeFormatter),
                            LocalDateTime.parse(record.getReturnTime(), dateTimeFormatter)).getSeconds(), 3600.0, 1);
                    timeTipsLayout.setVisibility(View.VISIBLE);
                    timeView.setText("" + time);
                    // 存储时长信息
                    record.setDuration(time);
                }
            }
        })
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(0xFF585858)
                .setLineSpacingMultiplier(3.0F)
                .setDateSelectListener(new DateSelectListener() {
                    @Override
                    public void onDateSelect(int day, int hour, int minute) {
                        // Gives a live preview: while the wheels turn, the title shows the time
                        // they point at, in the same format as a confirmed choice.
                        String s = dateValues.get(day) + " " + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
                        timePicker.setTitleText(s);
                    }
                })
                .build();

        // Three linked levels: day labels, hours per day and minutes per hour.
        timePicker.setPicker(dayLabels, hourLists, minuteLists);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_start_time:
                hideKeyboard();
                selectedTimeType = 0;
                // With no choice made yet, the picker opens on today's index at the current clock
                // hour and minute, with the current time as its title.
                if (selectedHour == 0 && selectedMinute == 0) {
                    org.joda.time.LocalDateTime now = org.joda.time.LocalDateTime.now();
                    org.joda.time.format.DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                    timePicker.setTitleText(now.toString(formatter));
                    timePicker.setSelectOptions(selectedDayIndex, now.getHourOfDay(), now.getMinuteOfHour());
                } else {
                    // Otherwise it reopens at the last confirmed position; the title shows the
                    // start text only if the field already has one.
                    if(startTimeView.getText().length() > 0){
                        // 加载已选择值
                        timePicker.setTitleText(startTimeView.getText().toString());
                    }
                    timePicker.setSelectOptions(selectedDayIndex, selectedHour, selectedMinute);
                }
                timePicker.show();
                break;
            case R.id.ll_end_time:
                hideKeyboard();
                selectedTimeType = 1;
                if (selectedHour == 0 && selectedMinute == 0) {
                    // 默认获取当前时间
                    org.joda.time.LocalDateTime now = org.joda.time.LocalDateTime.now();
                    org.joda.time.format.DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                    timePicker.setTitleText(now.toString(formatter));
                    timePicker.setSelectOptions(selectedDayIndex, now.getHourOfDay(), now.getMinuteOfHour());
                } else {
                    // Same as the start row, but the title comes from the end field.
                    if(endTimeView.getText().length() > 0){
                        timePicker.setTitleText(endTimeView.getText().toString());
                    }
                    timePicker.setSelectOptions(selectedDayIndex, selectedHour, selectedMinute);
                }
                timePicker.show();
                break;
            case R.id.tv_submit:
                // Reason and place are stored trimmed before the checks, so a rejected submit
                // still leaves them on the record.
                record.setReason(reasonEdit.getText().toString().trim());  // 外出原因
                record.setLocation(placeEdit.getText().toString().trim());  // 外出地点
                // 信息校验
                if(record.getEgressTime() == null){
                    ToastUtils.showToast(this, "开始时间不能为空");
                    return;
                }else if(record.getReturnTime() == null){
                    ToastUtils.showToast(this, "结束时间不能为空");
                    return;
                }
                // An empty progress field counts as 0; non-numeric text stops the submit with a
                // toast.
                double aDouble = 0;
                if(scheduleEdit.getText().length() > 0){
                    try {
                        aDouble = Double.valueOf(scheduleEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(this, "请输入正确的进度");
                        return;
                    }
                }

                // The allowed range is 0 to 100 inclusive, so 100 passes and 100.5 is refused.
                if(aDouble > 100 || aDouble < 0){
                    ToastUtils.showToast(this, "进度不能大于100并且不能小于0");
                    return;
                }

                // BigDecimal.valueOf goes through the double's string form, so 12.5 becomes
                // exactly 12.5.
                record.setSchedule(BigDecimal.valueOf(aDouble));
                // Equal start and end times pass; only a start strictly after the end is refused.
                if(DateUtil.parse(record.getEgressTime(),DateUtil.DATE_TIME_PATTERN).isAfter(DateUtil.parse(record.getReturnTime(),DateUtil.DATE_TIME_PATTERN))){
                    ToastUtils.showToast(this, "结束时间不能早于开始时间");
                    return;
                }

                // Reached only when both times are set, progress is in range and the start is not
                // after the end.
                submitRecord();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        // The layout is set before initView, which looks up views by id, and record is created
        // before any click can read it.
        setContentView(R.layout.activity_out_going);
        WatermarkHelper.getInstance().addWatermark(this);
        record = new WorkOutgoingRecord();
        initView();
    }
}
