/*
 * Lets a user fill in an overtime request, pick start and end times from a date-hour-minute wheel
 * picker, attach files, and post the record to the server. Picking a start time asks the server
 * for a matching end time. Any change to the end time then asks the server for the hours to
 * deduct, and the remaining span becomes the shown duration. The single WorkOvertimeRecord field
 * collects every value the screen gathers and is serialized whole on submit. The picker's select
 * listener reads the dates list and the three index fields, so initPickerData must run before the
 * picker is built.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.config.my_view.UploadFileView2;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.AdminOrderfile;
import com.example.dingtong.work.entity.WorkOvertimeRecord;
import com.google.gson.Gson;
import com.kwad.sdk.R;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import picker.builder.TimePickerBuilder;

import listener.DateSelectListener;
import listener.OptionsSelectListener;

import app.view.InputLengthFilter;

import picker.view.TimePickerView;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import upload.FileUploadListener;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import date.DateUtil;
import math.MathUtil;

/*
    加班申请
*/
@RequiresApi(api = Build.VERSION_CODES.O)
public class OverTimeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Files the upload view reports as added; it is attached to the record only at submit time.
     */
    public List<AdminOrderfile> attachments;

    public ImageView backIcon;
    public TextView startTimeText, endTimeText, durationText, submitText;
    public EditText reasonEdit, locationEdit, scheduleEdit;
    public LinearLayout startTimeLayout, endTimeLayout, timeTipsLayout;
    public UploadFileView2 uploadView;

    /**
     * One picker serves both time fields; pickerType decides which field a selection goes to.
     */
    public TimePickerView timePicker;
    /**
     * Holds "yyyy-MM-dd" strings kept index-aligned with dayLabels, so the picker's first wheel
     * index maps straight to a date string.
     */
    public final List<String> dates = new ArrayList<>();
    public final List<String> dayLabels = new ArrayList<>();
    /**
     * Per-day hour lists and per-day-per-hour minute lists, in the nested shape setPicker expects;
     * every entry refers to the same shared label lists.
     */
    public final List<List<String>> hours = new ArrayList<>();
    public final List<List<List<String>>> minutes = new ArrayList<>();

    /**
     * pickerType is 0 for the start field and 1 for the end field. The three indices are the last
     * picker selection and are shared by both fields, so opening the end picker starts from the
     * last start choice.
     */
    public int pickerType, dayIndex, hourIndex, minuteIndex;

    public WorkOvertimeRecord record;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(dingtong.saichuang.R.layout.activity_over_time);

        // Created before initView because the picker and response listeners write into it.
        record = new WorkOvertimeRecord();
        WatermarkHelper.getInstance().addWatermark(this);
        initView();
    }

    public final void initView() {
        attachments = new ArrayList();
        backIcon = this.findViewById(dingtong.saichuang.R.id.iv_back);
        backIcon.setOnClickListener(this);
        uploadView = this.findViewById(dingtong.saichuang.R.id.view_upload_file);
        startTimeLayout = this.findViewById(dingtong.saichuang.R.id.ll_start_time);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout = this.findViewById(dingtong.saichuang.R.id.ll_end_time);
        endTimeLayout.setOnClickListener(this);
        submitText = this.findViewById(dingtong.saichuang.R.id.tv_submit);
        submitText.setOnClickListener(this);

        startTimeText = this.findViewById(dingtong.saichuang.R.id.tv_start_time);
        endTimeText = this.findViewById(dingtong.saichuang.R.id.tv_end_time);
        reasonEdit = this.findViewById(dingtong.saichuang.R.id.et_reason);
        timeTipsLayout = this.findViewById(dingtong.saichuang.R.id.ll_time_tips);
        TextView timeTipsText = this.findViewById(dingtong.saichuang.R.id.tv_time_tips);
        durationText = this.findViewById(dingtong.saichuang.R.id.tv_time);
        locationEdit = this.findViewById(dingtong.saichuang.R.id.et_location);
        scheduleEdit = this.findViewById(dingtong.saichuang.R.id.et_schedule);

        reasonEdit.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});

        // Must precede building the picker: it fills the lists passed to setPicker and sets
        // dayIndex to today's position.
        initPickerData();

        timePicker = new TimePickerBuilder(this,
                new OptionsSelectListener() {
                    @Override
                    public void onTimeSelect(int options1, int option2, int options3, View v) {
                        // Builds "yyyy-MM-dd HH:mm" from the day's date string and the hour and
                        // minute indices, padded to two digits. This works because the index
                        // equals the value; for example, indices (n, 9, 5) give "<date> 09:05".
                        String date = dates.get(options1) + " " + (option2 < 10 ? ("0" + option2): option2) + ":" + (options3 < 10 ? ("0" + options3): options3);
                        dayIndex = options1;
                        hourIndex = option2;
                        minuteIndex = options3;
                        if (pickerType == 0) {
                            startTimeText.setText(date);
                            startTimeText.setTextColor(ColorUtils.getColor(R.color.black));
                            record.setOvertimeTime(date);
                            // The end time is requested asynchronously, so the duration is
                            // computed once that reply arrives.
                            fetchEndTimeHour(date);
                        } else {
                            endTimeText.setText(date);
                            endTimeText.setTextColor(ColorUtils.getColor(R.color.black));
                            record.setEndTime(date);
                        }
                        // Only an end selection triggers the calculation here; a start selection
                        // reaches it later through the end-time reply.
                        if (pickerType != 0 && record.getOvertimeTime() != null && record.getEndTime() != null) {
                            fetchLeaveHours();
                        }
                    }
                }
        ).setTitleText("选择时间").setContentTextSize(14).setTitleSize(14).setTitleBgColor(Color.WHITE)
                .setDividerColor(0xFF585858)
                .setLineSpacingMultiplier(3.0F)
                .setDateSelectListener(new DateSelectListener() {
                    @Override
                    public void onDateSelect(int options1, int option2, int options3) {
                        // Fires while the wheels move, so the title previews the time in the same
                        // format the selection will produce.
                        String date = dates.get(options1) + " " + (option2 < 10 ? ("0" + option2): option2) + ":" + (options3 < 10 ? ("0" + options3): options3);
                        timePicker.setTitleText(date);
                    }
                }).build();


        timePicker.setPicker(dayLabels, hours, minutes);

        uploadView.attach(this, new FileUploadListener() {
            @Override
            public void onFileAdded(String path, String fileName) {
                // Each added file becomes an AdminOrderfile holding its name and path.
                AdminOrderfile file = new AdminOrderfile();
                file.setFilename(fileName);
                file.setFilepath(path);
                attachments.add(file);
            }

            @Override
            public void onFileRemoved(String path) {
                // Removal matches by path and goes through the iterator, so every entry with that
                // path is dropped without a concurrent modification error.
                Iterator<AdminOrderfile> iterator = attachments.iterator();
                while (iterator.hasNext()) {
                    AdminOrderfile attachment = iterator.next();
                    if(attachment.getFilepath().equals(path))
                        iterator.remove();
                }
            }
        });
    }

    public final void initPickerData() {
        LocalDate nowDate = LocalDate.now();
        // The range runs from the first day of January of the previous year to the last day of
        // December of the following year, about three years of selectable days.
        LocalDate beginDate = nowDate.plusYears(-1).monthOfYear().withMinimumValue().dayOfMonth().withMinimumValue();
        LocalDate endDate = nowDate.plusYears(1).monthOfYear().withMaximumValue().dayOfMonth().withMaximumValue();
        LocalDate tmpDate = beginDate;

        while (!tmpDate.isAfter(endDate)) {
            // Today gets a "今天" prefix and records its index, so a fresh picker opens on today.
            if (nowDate.equals(tmpDate)) {
                String dateContent = tmpDate.toString(DateTimeFormat.forPattern("E"));

                dayIndex = dayLabels.size();
                dayLabels.add("今天 " + dateContent);
            } else {
                String dateContent = tmpDate.toString(DateTimeFormat.forPattern("M月d日 E"));

                dayLabels.add(dateContent);
            }
            // Kept in step with dayLabels: exactly one date string per label.
            dates.add(tmpDate.toString(DateTimeFormat.forPattern("yyyy-MM-dd")));
            tmpDate = tmpDate.plusDays(1);
        }

        List<String> minuteLabels = new ArrayList<>();
        List<String> hourLabels = new ArrayList<>();
        List<List<String>> minuteTable = new ArrayList<>();
        // Minutes 00–59 and hours 00–23 start at zero, so each wheel index equals the number it
        // shows.
        for (int i = 0; i < 60; i++) {
            if (i < 10) minuteLabels.add ("0" + i);
            else minuteLabels.add ("" + i);
        }
        for (int i = 0; i <= 23; i++) {
            if (i < 10) hourLabels.add ("0" + i);
            else hourLabels.add (i + "");
            // Each of the 24 hours refers to the same minute list rather than a copy.
            minuteTable.add(minuteLabels);
        }
        // Every day gets the same hour list, and the loop below gives every day the same minute
        // table, so all three nested lists have one entry per day.
        for (int j = 0; j < dayLabels.size(); j++) {
            hours.add (hourLabels);
        }
        for (int j = 0; j < hours.size(); j++) {
            minutes.add (minuteTable);
        }
    }



    public final void fetchLeaveHours() {
        Map<String, String> params = new HashMap<>();
        // Both values are in "yyyy-MM-dd HH:mm" form, whether they came from the picker or from
        // the end-time reply.
        params.put("startDate", record.getOvertimeTime());
        params.put("endDate", record.getEndTime());
        HttpUtils.getWithParams("/system/classes/getLeaveHour", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // The response's "data" number is the count of hours to deduct from the raw span.
                double parseInt = JSON.parseObject(respones).getDouble("data");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeTipsLayout.setVisibility(View.VISIBLE);

                        //计算时差
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
                        // Both strings must match the "yyyy-MM-dd HH:mm" pattern; otherwise
                        // LocalDateTime.parse throws DateTimeParseException on the UI thread.
                        LocalDateTime fromDateTime = LocalDateTime.parse(record.getOvertimeTime(),formatter);
                        LocalDateTime toDateTime = LocalDateTime.parse(record.getEndTime(), formatter);
                        Duration between = Duration.between(fromDateTime,toDateTime);
                        // Converts seconds to hours. For example, 18:00 to 21:30 is 12600 seconds,
                        // or 3.5 hours, and a deduction of 0.5 leaves a duration of 3.0.
                        double hour = MathUtil.divide(between.getSeconds(),3600.0,1);
                        double timeCount = MathUtil.subtract(hour, parseInt);

                        durationText.setText(timeCount + "");
                        // The computed duration goes into the record that submit serializes, as
                        // well as onto the screen.
                        record.setDuration(timeCount);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 97 is forwarded whatever the result code, while 98 is forwarded only on
        // RESULT_OK; a null intent is ignored in both cases.
        if (requestCode == 97 || (requestCode == 98 && resultCode == RESULT_OK)) {
            if(data == null) return;
            uploadView.handleActivityResult(requestCode, data);
        }
    }

    public final void submitRecord() {
        DialogUtils.showLoadingDialog(this);
        // Gson serializes the whole record, including reason, location, schedule, duration and
        // files set by the submit click handler.
        String json = new Gson().toJson(record);
        HttpUtils.postJsonString("/system/overtimerecord/addOverTimeRecord", json, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                // The loading dialog shown above is dismissed on both the error and the success
                // paths.
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(OverTimeActivity.this, "提交成功");
                        // The screen closes only after a successful response.
                        finish();
                    }
                });
            }
        });
    }

    //根据开始时间获取结束时间
    public final void fetchEndTimeHour(String date) {
        Map<String, String> params = new HashMap<>();
        // The chosen start time is sent as-is; the reply's "data" string becomes the end time.
        params.put("overtimeTime", date);
        HttpUtils.getWithParams("/system/overtimerecord/getImTodayEndTimeHour", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // The string is used directly as the end time, so later parsing in fetchLeaveHours
                // depends on the server returning the same minute-precision format.
                String data = JSON.parseObject(respones).getString("data");

                ThreadUtils.runOnUiThread(()-> {
                    // Replaces any end time already picked. Setting it here recomputes the
                    // duration.
                    endTimeText.setText(data);
                    endTimeText.setTextColor(ColorUtils.getColor(R.color.black));
                    record.setEndTime(data);
                    if (record.getOvertimeTime() != null && record.getEndTime() != null) {
                        fetchLeaveHours();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case dingtong.saichuang.R.id.iv_back:
                finish();
                break;
            case dingtong.saichuang.R.id.ll_start_time:
                pickerType = 0;
                // Both indices at zero means nothing has been picked yet, or 00:00 was picked; in
                // either case the picker opens at the current hour and minute on dayIndex.
                if (hourIndex == 0 && minuteIndex == 0) {
                    org.joda.time.LocalDateTime localDateTime = org.joda.time.LocalDateTime.now();
                    String timeStr = localDateTime.toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
                    timePicker.setTitleText(timeStr);
                    timePicker.setSelectOptions(dayIndex, localDateTime.getHourOfDay(), localDateTime.getMinuteOfHour());
                } else {
                    // The title is copied from the field only when it already has text; the wheels
                    // start at the shared last selection.
                    if(startTimeText.getText().length() > 0) {
                        timePicker.setTitleText(startTimeText.getText().toString());
                    }
                    timePicker.setSelectOptions(dayIndex, hourIndex, minuteIndex);
                }
                timePicker.show();
                break;
            case dingtong.saichuang.R.id.ll_end_time:
                pickerType = 1;
                if (hourIndex == 0 && minuteIndex == 0) {
                    org.joda.time.LocalDateTime localDateTime = org.joda.time.LocalDateTime.now();
                    String timeStr = localDateTime.toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
                    timePicker.setTitleText(timeStr);
                    timePicker.setSelectOptions(dayIndex, localDateTime.getHourOfDay(), localDateTime.getMinuteOfHour());
                } else {
                    if(endTimeText.getText().length() > 0) {
                        timePicker.setTitleText(endTimeText.getText().toString());
                    }
                    timePicker.setSelectOptions(dayIndex, hourIndex, minuteIndex);
                }
                timePicker.show();
                break;
            case dingtong.saichuang.R.id.tv_submit:
                // Reason and location are trimmed and stored before validation, so they are on the
                // record even if a check below stops submission.
                record.setReason(reasonEdit.getText().toString().trim());
                record.setLocation(locationEdit.getText().toString().trim());

                if (record.getOvertimeTime() == null) {
                    ToastUtils.show(this, "开始时间不能为空");
                    return;
                }
                if (record.getEndTime() == null) {
                    ToastUtils.show(this, "结束时间不能为空");
                    return;
                }

                // Checks run in order: start time, end time, location, progress, then time order,
                // and the first failure shows a toast and stops.
                if(StringUtils.isEmpty(record.getLocation())) {
                    ToastUtils.show(this, "加班不能为空");
                    return;
                }

                double progress = 0;

                // An empty progress field counts as 0. Text that is not a number shows the same
                // range message as an out-of-range value.
                if(scheduleEdit.getText().length() > 0) {
                    try {
                        progress = Double.valueOf(scheduleEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.show(this, "进度不能大于100并且不能小于0");
                        return;
                    }
                }

                // Both bounds are inclusive: 0 and 100 pass, while 100.5 or -1 fail.
                if(progress > 100 || progress < 0) {
                    ToastUtils.show(this, "进度不能大于100并且不能小于0");
                    return;
                }
                record.setSchedule(BigDecimal.valueOf(progress));

                // Only a start strictly after the end is rejected; equal start and end times pass.
                if(DateUtil.parse(record.getOvertimeTime(), DateUtil.DATE_TIME_PATTERN).isAfter(DateUtil.parse(record.getEndTime(), DateUtil.DATE_TIME_PATTERN))) {
                    ToastUtils.show(this, "结束时间不能早于开始时间");
                    return;
                }
                // The current attachment list is attached just before the request is built.
                record.setFiles(attachments);
                submitRecord();
                break;
        }
    }
}
