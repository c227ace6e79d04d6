/*
 * Lets the user pick a past day, loads that day's punch records from the server, narrows them to
 * abnormal ones, and submits a repair request for one chosen record with a repair time and a
 * reason. Confirming the bottom-sheet date picker calls loadRepairList, which replaces the shared
 * WorkPunchRepairRecord. When the response arrives, showExceptionPunches filters the records and
 * preselects the first one. Tapping another entry in the record sheet, or picking a time in the
 * wheel picker, writes into that same record, and each wheel pick also recomputes the allowed
 * repair window. Submission treats the window hint's visibility as the out-of-range check before
 * posting the record as JSON.
 */
package com.example.dingtong.ui.work_bench.apply;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import date.DateUtil;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;
import app.view.InputLengthFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.ui.work_bench.punch.adapter.ExceptionPunchAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Punch;
import com.example.dingtong.work.entity.WorkPunchRepairRecord;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import listener.DateSelectListener;
import listener.OptionsSelectListener;

import picker.view.TimePickerView;
import picker.builder.TimePickerBuilder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * 打卡补卡
 */
public class PunchRepairActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView ivBack;
    public TextView tvRangeTime;

    public TextView tvSearchDate, tvExceptionMsg, tvTips;
    public LinearLayout llExceptionDate, llExceptionRecord;

    public EditText etReason;
    public TextView tvSubmit;

    public BottomSheetDialog recordDialog;
    public BottomSheetDialog dateDialog;

    public TextView tvPunchTime;
    public LinearLayout llPunchTime;

    /**
     * Day being queried, as yyyy-MM-dd; it starts from the intent extra or today and is
     * overwritten by every date-picker change.
     */
    public String date;

    /**
     * Request body for submission; null until the first loadRepairList call, and replaced by a
     * fresh instance on every load, so earlier selections are dropped.
     */
    public WorkPunchRepairRecord record;

    public ExceptionPunchAdapter exceptionAdapter;

    /**
     * Record the repair window is computed against; only applySelectedPunch sets it.
     */
    public Punch selectedPunch;

    public TimePickerView timePicker;

    // 日期选项数据
    public final List<String> dateValues = new ArrayList<>(); // 格式：yyyy-MM-dd
    public final List<String> dateLabels = new ArrayList<>(); // 格式：M月d日 E
    /**
     * One entry per date label, but every row of hourOptions is the same hours list and every row
     * of minuteOptions is the same 24-entry minute list, so these are shared references rather
     * than separate lists.
     */
    public final List<List<String>> hourOptions = new ArrayList<>();
    public final List<List<List<String>>> minuteOptions = new ArrayList<>();

    /**
     * Full, unfiltered list from the last getRepairList response; the repair-window neighbour
     * lookup searches this list, not the filtered one.
     */
    public List<Punch> punches;
    /**
     * Wheel positions restored when the picker reopens; selectedDateIndex indexes dateValues and
     * dateLabels.
     */
    public int selectedDateIndex;
    public int selectedHour;
    public int selectedMinute;
    /**
     * Position of today in dateValues, used as the origin when a date is converted into a wheel
     * position.
     */
    public int todayIndex;
    /**
     * Inclusive bounds of the allowed repair time, recomputed on each wheel selection.
     */
    public LocalDateTime minRepairTime, maxRepairTime;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_punch_repair);
        WatermarkHelper.getInstance().addWatermark(this);

        // This is only the query date: nothing loads until the user confirms the date sheet, which
        // calls loadRepairList.
        date = getIntent().getStringExtra("date");
        if (date == null)
            date = DateUtil.getTodayDate();

        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void initView() {
        tvRangeTime = findViewById(R.id.tv_range_time);
        tvPunchTime = findViewById(R.id.tv_punch_time);
        llPunchTime = findViewById(R.id.ll_punch_time);
        llPunchTime.setOnClickListener(this);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        llExceptionDate = findViewById(R.id.ll_exception_date);
        llExceptionDate.setOnClickListener(this);
        llExceptionRecord = findViewById(R.id.ll_exception_record);
        llExceptionRecord.setOnClickListener(this);
        etReason = findViewById(R.id.et_rp_reason);
        // 输入框长度限制
        etReason.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        tvSearchDate = findViewById(R.id.tv_search_date);
        tvExceptionMsg = findViewById(R.id.tv_exception_msg);
        tvTips = findViewById(R.id.tv_tips);

        // Order matters: showRecordDialog creates exceptionAdapter, and initDateOptions must fill
        // the option lists and todayIndex before they are handed to the picker below.
        showDatePicker();
        showRecordDialog();
        initDateOptions();

        // 初始化选择器
        timePicker = new TimePickerBuilder(this, new OptionsSelectListener() {
            @Override
            public void onTimeSelect(int dateIndex, int hour, int minute, View v) {
                // Turns the wheel positions back into a "yyyy-MM-dd HH:mm" string with zero-padded
                // hour and minute; e.g. hour 7 and minute 5 give "07:05" after the date value.
                String selectedDateStr = dateValues.get(dateIndex);
                String selectedTime = selectedDateStr + " " +
                        (hour < 10 ? "0" + hour : hour) + ":" +
                        (minute < 10 ? "0" + minute : minute);

                selectedDateIndex = dateIndex;
                selectedHour = hour;
                selectedMinute = minute;

                tvPunchTime.setText(selectedTime);
                tvPunchTime.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
                // record is non-null here because onClick checks for null before it shows the
                // picker.
                record.setRepairTime(selectedTime);

                if (selectedPunch != null && punches != null) {

                    // 查找选中打卡记录的位置
                    int targetPosition = 0;
                    // Searches the full punches list by id, so the neighbours are the day's
                    // adjacent records; if no id matches, the position stays 0.
                    for (int i = 0; i < punches.size(); i++) {
                        if (selectedPunch.getId().equals(punches.get(i).getId())) {
                            targetPosition = i;
                            break;
                        }
                    }

                    // Type 0 records (shown as a work start) get a window that ends at their
                    // required time and starts at the previous record's required time, or one hour
                    // earlier if there is none; e.g. a 09:00 requirement with no previous record
                    // gives 08:00 to 09:00.
                    if (selectedPunch.getType() == 0) {
                        Punch prevPunch = null;
                        try {
                            // At position 0 this index is -1; the list throws, and the caught
                            // exception leaves prevPunch null.
                            prevPunch = punches.get(targetPosition - 1);
                        } catch (Exception ignored) {
                        }

                        // 计算最小补卡时间
                        if (prevPunch != null) {
                            minRepairTime = DateUtil.parseDateTime(prevPunch.getRequireTime());
                        } else {
                            minRepairTime = DateUtil.parseDateTime(selectedPunch.getRequireTime()).minusHours(1);
                        }
                        // 最大补卡时间
                        maxRepairTime = DateUtil.parseDateTime(selectedPunch.getRequireTime());

                    } else {
                        // Other types get a window that starts at their required time and ends at
                        // the next record's required time, or two hours later (minusHours(-2) adds
                        // two hours); e.g. a lone 18:00 requirement gives 18:00 to 20:00.
                        Punch nextPunch = null;
                        try {
                            nextPunch = punches.get(targetPosition + 1);
                        } catch (Exception ignored) {
                        }

                        // 计算最大补卡时间
                        if (nextPunch != null) {
                            maxRepairTime = DateUtil.parseDateTime(nextPunch.getRequireTime());
                        } else {
                            maxRepairTime = DateUtil.parseDateTime(selectedPunch.getRequireTime()).minusHours(-2);
                        }
                        // 最小补卡时间
                        minRepairTime = DateUtil.parseDateTime(selectedPunch.getRequireTime());
                    }

                    // Both bounds are inclusive: the hint is hidden only when minRepairTime <=
                    // pick <= maxRepairTime. Submission checks the hint's visibility, so it also
                    // acts as the out-of-range flag.
                    LocalDateTime pickTime = DateUtil.parseWithFormat(selectedTime, DateUtil.MINUTE_FORMAT);
                    // 若补卡时间在指定的区间时则隐藏提示
                    if (pickTime.isAfter(minRepairTime) || pickTime.isEqual(minRepairTime)) {
                        if (!pickTime.isAfter(maxRepairTime)) {
                            tvRangeTime.setVisibility(View.GONE);
                        } else {
                            tvRangeTime.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvRangeTime.setVisibility(View.VISIBLE);
                    }
                    // 设置补卡区间显示
                    tvRangeTime.setText("可补卡时间：" + DateUtil.formatDateTime(minRepairTime) + " - " +
                            DateUtil.formatDateTime(maxRepairTime));
                }
            }
        })
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(0xFF585858)
                .setLineSpacingMultiplier(3f)
                .setDateSelectListener(new DateSelectListener() {
                    @Override
                    public void onDateSelect(int dateIndex, int hour, int minute) {
                        // 选项滚动变化时回调
                        String selectedDateStr = dateValues.get(dateIndex);
                        String selectedTime = selectedDateStr + " " +
                                (hour < 10 ? "0" + hour : hour) + ":" +
                                (minute < 10 ? "0" + minute : minute);

                        // Only the title changes while the wheels scroll; nothing is written to
                        // record until onTimeSelect.
                        timePicker.setTitleText(selectedTime);
                    }
                })
                .build();

        // The lists line up by index: one hour list per date label, with minuteOptions holding one
        // entry for each hourOptions entry.
        timePicker.setPicker(dateLabels, hourOptions, minuteOptions);

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void showExceptionPunches(String searchDate) {
        // 过滤掉状态正常及异常状态为1、2的打卡记录
        List<Punch> tempList = new ArrayList<>();
        // Works on a copy so the full punches list stays intact for the neighbour lookup in
        // onTimeSelect.
        tempList.addAll(punches);
        Iterator<Punch> it = tempList.iterator();
        while (it.hasNext()) {
            Punch recordPunch = it.next();
            // A record is kept only if its status is non-zero and its exState is neither 1 nor 2;
            // any record failing one of these is removed.
            if (recordPunch.getStatus() != 0 &&
                    recordPunch.getExState() != 1 &&
                    recordPunch.getExState() != 2) {
                continue;
            }
            it.remove();
        }
        // 仅查当日才需走此流程
        if (DateUtil.getTodayDate().equals(searchDate)) {
            // 时间校验
            for (int i = 0; i < tempList.size(); i++) {
                Punch checkPunch;
                try {
                    checkPunch = tempList.get(i);
                } catch (Exception e) {
                    break;
                }

                // now is recomputed on every iteration and compared with each record's required
                // time.
                LocalDateTime now = DateUtil.parseDateTime(DateUtil.dateToString(new Date()));
                // 未打卡：当前时间大于打卡时间才显示
                if (checkPunch.getPunchTime() == null) {
                    // 上班
                    if (checkPunch.getType() == 0) {
                        // A missing type 0 punch is listed only once now has reached its required
                        // time; e.g. a 09:00 requirement viewed at 08:30 is removed.
                        if (!now.isBefore(DateUtil.parseDateTime(checkPunch.getRequireTime()))) {
                            continue;
                        } else {
                            tempList.remove(i);
                        }
                    } else {
                        // For other types the deadline is the next remaining record's required
                        // time, so a missing punch on the last remaining record is removed when
                        // viewing the current day.
                        Punch nextPunch = null;
                        try {
                            nextPunch = tempList.get(i + 1);
                        } catch (Exception ignored) {
                        }

                        // 下班：没有下一条或下一条还没到打卡时间则不显示
                        if (nextPunch != null) {
                            if (!now.isBefore(DateUtil.parseDateTime(nextPunch.getRequireTime()))) {
                                continue;
                            } else {
                                tempList.remove(i);
                            }
                        } else {
                            tempList.remove(i);
                        }
                    }
                    // This runs only after a removal, because the keep branches continue past it;
                    // stepping back makes the loop revisit the element that shifted into index i.
                    i--;
                }
            }
        }

        exceptionAdapter.setNewData(tempList);

        // An empty result shows a placeholder and hides the repair-time row, so the time picker
        // cannot be reached.
        if (tempList.size() == 0) {
            TextView emptyView = new TextView(this);
            emptyView.setText("当日没有异常记录");
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setHeight(DensityUtil.dp2px(300.0F));
            exceptionAdapter.setEmptyView(emptyView);

            llPunchTime.setVisibility(View.GONE);

        } else {
            llPunchTime.setVisibility(View.VISIBLE);

            Punch firstPunch = tempList.get(0);
            String status = "";

            // 迟到、早退、未打卡
            if (firstPunch.getStatus() == 1) {
                status = "迟到";
            } else if (firstPunch.getStatus() == 2) {
                status = "早退";
            } else if (firstPunch.getPunchTime() == null) {
                status = "未打卡";
            }

            // getToday() == 1 adds a next-day prefix before the required time.
            tvExceptionMsg.setText((firstPunch.getType() == 0 ? "应上班 " : "应下班 ") +
                    (firstPunch.getToday() == 1 ? "次日 " : "") +
                    DateUtil.formatTime(firstPunch.getRequireTime()) + "，" + status);
            tvExceptionMsg.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));

            {
                // 默认选中第一个
                record.setWpId(firstPunch.getId());
                // A record without a punch time is sent with punchStatus 3; otherwise its own
                // status is copied. The record-dialog click handler repeats this mapping, so both
                // must change together.
                if (firstPunch.getPunchTime() == null) {
                    record.setPunchStatus(3);
                } else {
                    record.setPunchStatus(firstPunch.getStatus());
                }
                record.setPunchTime(firstPunch.getCreateTime());
                record.setPunchRequireTime(firstPunch.getRequireTime());
                record.setType(firstPunch.getType());
                record.setRealPunchTime(firstPunch.getPunchTime());
            }

            // 设置选中时间
            applySelectedPunch(firstPunch);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showDatePicker() {
        View view = View.inflate(this, R.layout.dialog_bottom_date_picker, null);
        TextView cancel = view.findViewById(R.id.tc_cancel);
        TextView tvComplete = view.findViewById(R.id.tv_complete);
        DatePicker dp = view.findViewById(R.id.date_picker);
        // Dates after today cannot be chosen.
        dp.setMaxDate(DateUtil.toMillis(new Date()));

        dateDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        dateDialog.setContentView(view);
        dateDialog.setCanceledOnTouchOutside(true);

        cancel.setOnClickListener(v -> dateDialog.dismiss());
        // Confirming shows the date, resets the record summary to its placeholder and reloads.
        // Cancelling loads nothing, but any date scrolled to has already been written to date by
        // the change listener.
        tvComplete.setOnClickListener(v -> {
            dateDialog.dismiss();
            tvSearchDate.setText(date);
            tvSearchDate.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
            tvExceptionMsg.setText("请选择");
            tvExceptionMsg.setTextColor(ColorUtils.getColor(R.color.text_color));
            loadRepairList();
        });

        // The month from DatePicker is zero-based, hence +1. Parts are zero-padded, so the
        // third month's fifth day ends in "-03-05". Without a change, date keeps the intent extra or
        // today.
        dp.setOnDateChangedListener((datePicker, i, i1, i2) -> date = i + "-" +
                (i1 + 1 < 10 ? "0" : "") + (i1 + 1) + "-" + (i2 < 10 ? "0" : "") + i2);
    }

    public final void showRecordDialog() {
        View layout = View.inflate(this, R.layout.dialog_list, null);

        // 返回键
        ImageView iv_back = layout.findViewById(R.id.dialog_close);
        // 列表
        RecyclerView lv_item = layout.findViewById(R.id.recy_list);

        recordDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        recordDialog.setContentView(layout);
        recordDialog.setCanceledOnTouchOutside(true);

        // 返回键点击事件
        iv_back.setOnClickListener(v -> recordDialog.dismiss());

        lv_item.setLayoutManager(new LinearLayoutManager(PunchRepairActivity.this));
        // The adapter starts empty; showExceptionPunches fills it after each load.
        exceptionAdapter = new ExceptionPunchAdapter();
        lv_item.setAdapter(exceptionAdapter);
        exceptionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 设置时间
                Punch punch = exceptionAdapter.getItem(position);
                // Marks the tapped record as selected, then fills record with the same field
                // mapping used for the default first selection.
                exceptionAdapter.setSelectedPunchId(punch.getId());
                recordDialog.dismiss();

                {
                    record.setWpId(punch.getId());
                    if (punch.getPunchTime() == null) {
                        record.setPunchStatus(3);
                    } else {
                        record.setPunchStatus(punch.getStatus());
                    }
                    record.setPunchTime(punch.getCreateTime());
                    record.setPunchRequireTime(punch.getRequireTime());
                    record.setType(punch.getType());
                    record.setRealPunchTime(punch.getPunchTime());
                }

                String status = "";
                // 迟到、早退、未打卡
                if (punch.getStatus() == 1) {
                    status = "迟到";
                } else if (punch.getStatus() == 2) {
                    status = "早退";
                } else if (punch.getPunchTime() == null) {
                    status = "未打卡";
                }

                tvExceptionMsg.setText((punch.getType() == 0 ? "应上班 " : "应下班 ") +
                        (punch.getToday() == 1 ? "次日 " : "") +
                        DateUtil.formatTime(punch.getRequireTime()) + "，" + status);
                tvExceptionMsg.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));

                // applySelectedPunch needs API 26. Below that, the summary and record still
                // update, but the repair time is not reset to the new record's required time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    applySelectedPunch(punch);
                }
            }
        });
    }


    public void loadRepairList() {
        // A fresh record per load clears any earlier selection and repair time, so the user must
        // choose again after changing the date.
        record = new WorkPunchRepairRecord();

        Map<String, String> params = new HashMap<>();
        // The chosen day is sent as the createTime parameter.
        params.put("createTime", date);

        HttpUtils.getWithParams("/system/punch/getRepairList", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                JSONObject jsonObject = JSON.parseObject(json);
                String data = jsonObject.getString("data");
                // prCount only feeds the tips line; e.g. a prCount of 2 shows this month's 3rd
                // repair.
                int prCount = jsonObject.getInteger("prCount");

                Type type = new TypeToken<List<Punch>>() {
                }.getType();

                // punches is assigned in the callback before the UI work is posted, so
                // showExceptionPunches reads the new list.
                punches = new Gson().fromJson(data, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新异常记录
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            showExceptionPunches(date);
                        }

                        tvTips.setText("当月第" + (prCount + 1) + "次补卡");
                        tvTips.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    public final void initDateOptions() {
        // 生成从去年年初到明年年末的日期
        LocalDate today = LocalDate.now();

        // Spans January 1 of last year to December 31 of next year, one entry per day, using
        // Joda-Time.
        LocalDate startDate = today.plusYears(-1).monthOfYear().withMinimumValue().dayOfMonth().withMinimumValue();
        LocalDate endDate = today.plusYears(1).monthOfYear().withMaximumValue().dayOfMonth().withMaximumValue();

        LocalDate currentDate = startDate;
        while (!currentDate.isAfter(endDate)) {
            String displayText;
            // Today's label gets a today prefix, and its position sets both todayIndex and the
            // default selectedDateIndex.
            if (today.equals(currentDate)) {
                displayText = "今天 " + currentDate.toString(DateTimeFormat.forPattern("E"));
                todayIndex = selectedDateIndex = dateLabels.size();
            } else {
                displayText = currentDate.toString(DateTimeFormat.forPattern("M月d日 E"));
            }
            dateLabels.add(displayText);
            // The values are added in step with the labels, so an index taken from the wheel maps
            // straight to a yyyy-MM-dd string.
            dateValues.add(currentDate.toString(DateTimeFormat.forPattern("yyyy-MM-dd")));
            currentDate = currentDate.plusDays(1);
        }

        // 生成时间选项
        List<String> minutes = new ArrayList<>();
        List<String> hours = new ArrayList<>();
        List<List<String>> minuteList = new ArrayList<>();
        // 分钟
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i);
            } else {
                minutes.add("" + i);
            }
        }

        // 小时
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hours.add("0" + i);
            } else {
                hours.add("" + i);
            }
            // 每个小时对应全部分钟
            minuteList.add(minutes);
        }


        for (int i = 0; i < dateLabels.size(); i++) {
            // 每一天对应全部小时
            hourOptions.add(hours);
        }

        for (int i = 0; i < hourOptions.size(); i++) {
            // 每一天的每个小时对应全部分钟
            minuteOptions.add(minuteList);
        }

    }

    // 应用选中的打卡记录
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void applySelectedPunch(Punch punch) {
        selectedPunch = punch;

        // Hiding the hint treats the required time itself as in range, so submission is allowed
        // until a wheel pick falls outside the window.
        tvRangeTime.setVisibility(View.GONE);

        LocalDateTime punchTime = DateUtil.parseDateTime(punch.getRequireTime());
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

        // 更新UI
        tvPunchTime.setText(punchTime.format(formatter));
        tvPunchTime.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        // The repair time defaults to the record's required time until the user picks another.
        record.setRepairTime(punchTime.format(formatter));

        // 选择器默认选中位置
        {
            // 日期选项
            java.time.LocalDate today = java.time.LocalDate.now();
            java.time.LocalDate selectedDate = punchTime.toLocalDate();
            // Converts the punch date into a wheel position relative to today; e.g. a punch dated
            // yesterday gives daysDiff -1 and index todayIndex - 1, and a next-day requirement
            // gives todayIndex + 1.
            int daysDiff = (int) ChronoUnit.DAYS.between(today, selectedDate);

            selectedDateIndex = todayIndex + daysDiff;
            selectedHour = punchTime.getHour();
            selectedMinute = punchTime.getMinute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_exception_date:
                dateDialog.show();
                break;

            case R.id.ll_exception_record:
                // The record sheet opens only after a date has been confirmed, since that is when
                // tvSearchDate gets its text.
                if (tvSearchDate.getText().length() > 0)
                    recordDialog.show();
                break;

            case R.id.ll_punch_time:
                // record exists only once a date has been confirmed and loadRepairList has run.
                if (record == null) {
                    ToastUtils.showToast(this, "请先选择异常日期");
                    return;
                }

                // With no repair time yet, the wheels open at the current hour and minute on the
                // stored date index.
                if (record.getRepairTime() == null) {
                    // 显示当前时间
                    org.joda.time.LocalDateTime now = org.joda.time.LocalDateTime.now();
                    String currentTime = now.toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
                    timePicker.setTitleText(currentTime);
                    timePicker.setSelectOptions(selectedDateIndex, now.getHourOfDay(), now.getMinuteOfHour());
                } else {
                    // 设置当前选择的时间
                    timePicker.setTitleText(tvPunchTime.getText().toString());
                    timePicker.setSelectOptions(selectedDateIndex, selectedHour, selectedMinute);
                }

                timePicker.show();
                break;

            case R.id.tv_submit:
                // 校验字段
                if (record == null || record.getWpId() == null) {
                    ToastUtils.showToast(this, "请先选择异常打卡记录");
                    return;
                }

                if (etReason.getText().toString().trim().length() == 0) {
                    ToastUtils.showToast(this, "补卡缘由不能为空");
                    return;
                }

                // 超出可选时间范围
                if (tvRangeTime.getVisibility() == View.VISIBLE) {
                    ToastUtils.showToast(this, "补卡时间超出可选范围");
                    return;
                }

                record.setRpReason(etReason.getText().toString().trim());

                submitRepair();
                break;

            default:
                break;
        }
    }

    public final void submitRepair() {
        // The loading dialog opened here is closed through DialogUtils.alertDialog in both the
        // error and the success callback.
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonString("/system/punchrepair/addPunchRepairRecord", new Gson().toJson(record), this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                DialogUtils.alertDialog.dismiss();
            }

            @Override
            public void myRespones(String json) {
                super.myRespones(json);
                DialogUtils.alertDialog.dismiss();
                // The toast and finish() run on the UI thread, and the activity closes after a
                // successful submission.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(PunchRepairActivity.this, "提交成功");
                        finish();
                    }
                });
            }
        });
    }
}
