/*
 * Screen for editing a punch schedule: the user picks working weekdays, either a single work
 * duration or a list of shifts, and an overtime threshold, then the choices go back to the caller.
 * onCreate reads the incoming extras into fields, and initView then builds the views from those
 * fields. onClick toggles weekday codes in selectedWeeks and opens one shared time picker;
 * timeTarget decides which field the picker writes. On submit the weekdays are sorted and joined,
 * and the result is returned with the shift JSON, workTime and workOvertime under result code 798.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dingtong.config.MyLinearLayoutManager;
import com.example.dingtong.ui.work_bench.punch.adapter.ClassesAdapter;
import com.example.dingtong.work.entity.WorkClasses;
import com.google.gson.Gson;
import com.kwad.sdk.R;

import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import picker.builder.TimePickerBuilder;

import listener.OptionsSelectListener;

import picker.view.TimePickerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PunchTimeSetActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView mondayText;
    public TextView tuesdayText;
    public TextView wednesdayText;
    public TextView thursdayText;
    public TextView fridayText;
    public TextView saturdayText;
    public TextView sundayText;
    public FrameLayout mondayLayout;
    public FrameLayout tuesdayLayout;
    public FrameLayout wednesdayLayout;
    public FrameLayout thursdayLayout;
    public FrameLayout fridayLayout;
    public FrameLayout saturdayLayout;
    public FrameLayout sundayLayout;
    public LinearLayout workTimeLayout;
    public LinearLayout overtimeLayout;
    public TextView workTimeView;
    public TextView workOvertimeView;
    public TextView tipsText;
    public TextView overtimeTipsText;
    public RecyclerView classesRecycler;
    public ClassesAdapter classesAdapter;
    public ImageView backButton;
    public TextView submitText;
    /**
     * Mode taken from the "type" extra. Value 1 means duration-only; onClick also tests for 0 when
     * deciding which validation to run.
     */
    public int punchType;
    /**
     * Weekday codes as strings, "0" for Sunday through "6" for Saturday, kept in click order until
     * submit sorts them.
     */
    public List<String> selectedWeeks;
    /**
     * Which field the shared picker writes: 0 for workTime, anything else for workOvertime.
     * onClick sets it before showing the picker.
     */
    public int timeTarget;
    /**
     * Both durations are held as zero-padded "HH:mm" strings, the form onTimeSelect produces and
     * setDurationText and onClick parse.
     */
    public String workTime;
    public String workOvertime;
    public List<WorkClasses> classes;
    /**
     * A single picker instance serves both the work-time row and the overtime row.
     */
    public TimePickerView timePicker;
    /**
     * Hour labels "00" to "23". They are the picker's first column, so an index equals the hour
     * value.
     */
    public final List<String> hourOptions = new ArrayList<>();
    /**
     * Holds one minute list per hour, 24 in all, each being the same 60-label list.
     */
    public final List<List<String>> minuteOptions = new ArrayList<>();

    /**
     * Turns an "H:M" string into a readable duration. Null or empty input returns early and leaves
     * the view's old text in place. The input must contain a colon, and both parts must be
     * integers.
     */
    public final void setDurationText(String time, TextView view) {
        if (StringUtils.isEmpty(time)) {
            return;
        }
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);
        String durationText = hour + "小时" + minute + "分钟";
        // The checks run in order and each later one overrides the earlier ones. "08:30" gives
        // "8小时30分钟", "00:45" gives "45分钟", "02:00" gives "2小时", and "00:00" falls through to the
        // last check and clears the text.
        if (hour == 0) {
            durationText = minute + "分钟";
        }
        if (minute == 0) {
            durationText = hour + "小时";
        }
        if (hour == 0 && minute == 0) {
            durationText = "";
        }
        view.setText(durationText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(dingtong.saichuang.R.layout.activity_punch_time_set);
        WatermarkHelper.getInstance().addWatermark(this);
        Intent intent = getIntent();
        String classesJson = intent.getStringExtra("classesList");
        String weeks = intent.getStringExtra("weeks");
        // With no weekdays passed in, the default "1,2,3,4,5" selects Monday to Friday.
        if (StringUtils.isEmpty(weeks)) {
            weeks = "1,2,3,4,5";
        }
        // 1：只设置工作时长，其他：使用班次列表
        punchType = intent.getIntExtra("type", 0);
        // The overtime value is read in both modes; the work time is read only in duration-only
        // mode.
        workOvertime = intent.getStringExtra("workOvertime");
        if (punchType == 1) {
            workTime = intent.getStringExtra("workTime");
        } else {
            // The shift list is read only when the mode is not 1.
            if (classesJson != null) {
                Type type = new com.google.gson.reflect.TypeToken<List<WorkClasses>>() {
                }.getType();
                classes = new Gson().fromJson(classesJson, type);
            } else {
                classes = new ArrayList<>();
                WorkClasses workClasses = new WorkClasses();
                classes.add(workClasses);
            }
        }
        selectedWeeks = new ArrayList<>();
        if (weeks != null) {
            // "1,3,5" becomes "1", "3" and "5". Parts are not trimmed, so " 3" would match no day
            // in highlightSelectedWeeks or onClick.
            String[] split = weeks.split(",");
            for (String week : split) {
                selectedWeeks.add(week);
            }
        }
        // Runs last because initView reads classes, selectedWeeks, workTime and workOvertime,
        // which were just filled in.
        initView();
    }

    public final void initView() {
        workTimeLayout = findViewById(dingtong.saichuang.R.id.ll_work_time);
        overtimeLayout = findViewById(dingtong.saichuang.R.id.ll_work_overtime);
        workTimeLayout.setOnClickListener(this);
        overtimeLayout.setOnClickListener(this);
        workTimeView = findViewById(dingtong.saichuang.R.id.tv_work_time);
        workOvertimeView = findViewById(dingtong.saichuang.R.id.tv_work_overtime);
        tipsText = findViewById(dingtong.saichuang.R.id.tv_tips);
        overtimeTipsText = findViewById(dingtong.saichuang.R.id.tv_overtime_tips);
        sundayText = findViewById(dingtong.saichuang.R.id.tv_sunday);
        saturdayText = findViewById(dingtong.saichuang.R.id.tv_saturday);
        fridayText = findViewById(dingtong.saichuang.R.id.tv_friday);
        thursdayText = findViewById(dingtong.saichuang.R.id.tv_thursday);
        wednesdayText = findViewById(dingtong.saichuang.R.id.tv_wednesday);
        tuesdayText = findViewById(dingtong.saichuang.R.id.tv_tuesday);
        mondayText = findViewById(dingtong.saichuang.R.id.tv_monday);
        sundayLayout = findViewById(dingtong.saichuang.R.id.fl_sunday);
        sundayLayout.setOnClickListener(this);
        saturdayLayout = findViewById(dingtong.saichuang.R.id.fl_saturday);
        saturdayLayout.setOnClickListener(this);
        fridayLayout = findViewById(dingtong.saichuang.R.id.fl_friday);
        fridayLayout.setOnClickListener(this);
        thursdayLayout = findViewById(dingtong.saichuang.R.id.fl_thursday);
        thursdayLayout.setOnClickListener(this);
        wednesdayLayout = findViewById(dingtong.saichuang.R.id.fl_wednesday);
        wednesdayLayout.setOnClickListener(this);
        tuesdayLayout = findViewById(dingtong.saichuang.R.id.fl_tuesday);
        tuesdayLayout.setOnClickListener(this);
        mondayLayout = findViewById(dingtong.saichuang.R.id.fl_monday);
        mondayLayout.setOnClickListener(this);
        backButton = findViewById(dingtong.saichuang.R.id.iv_back);
        backButton.setOnClickListener(this);
        submitText = findViewById(dingtong.saichuang.R.id.tv_submit);
        submitText.setOnClickListener(this);
        classesRecycler = findViewById(dingtong.saichuang.R.id.recy_list);
        // Row edits in the adapter persist in its data list, which submit reads back through
        // getData.
        classesRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        classesAdapter = new ClassesAdapter(this);
        classesRecycler.setAdapter(classesAdapter);
        classesAdapter.setNewData(classes);
        // Paints only the selected days. Unselected days keep their layout defaults.
        highlightSelectedWeeks();
        // Must run before setPicker below, which receives hourOptions and minuteOptions.
        initTimeOptions();
        timePicker = new TimePickerBuilder(this, new OptionsSelectListener() {
            @Override
            public void onTimeSelect(int hour, int minute, int second, View v) {
                // Pads single digits with a leading zero, so hour 8 and minute 5 give "08:05". The
                // third picker value is ignored.
                String time = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
                // timeTarget was set by the row click that opened the picker, so the choice lands
                // in the matching field and its label.
                if (timeTarget == 0) {
                    workTime = time;
                    setDurationText(workTime, workTimeView);
                } else {
                    workOvertime = time;
                    setDurationText(workOvertime, workOvertimeView);
                }
            }
        }).setTitleText("工作时长").setContentTextSize(16)
                .setTitleBgColor(Color.WHITE)
                .setDividerColor(0xff585858)
                .setLineSpacingMultiplier(3.0F).build();
        // Only two columns, hours and minutes, are given; the third level is null.
        timePicker.setPicker(hourOptions, minuteOptions, null);

        // In duration-only mode the work-time row is shown, the overtime row is hidden, and the
        // shift list is made INVISIBLE, so it keeps its space but is not drawn. The existing work
        // time is then displayed.
        if (punchType == 1) {
            workTimeLayout.setVisibility(View.VISIBLE);
            overtimeLayout.setVisibility(View.GONE);
            classesRecycler.setVisibility(View.INVISIBLE);
            tipsText.setVisibility(View.GONE);
            setDurationText(workTime, workTimeView);
            overtimeTipsText.setText("超过工作时长多久后算加班");
        }
        // The overtime label is filled in every mode. It stays unchanged when no overtime was
        // passed in.
        setDurationText(workOvertime, workOvertimeView);
    }

    /**
     * Appends to the final option lists, so it must run only once; initView is its only caller.
     */
    public final void initTimeOptions() {
        // Despite its name, this list holds the minute labels "00" to "59".
        List<String> second = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                second.add("0" + i);
            } else {
                second.add(i + "");
            }
        }
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hourOptions.add("0" + i);
            } else {
                hourOptions.add(i + "");
            }
        }
        // Adds the same minute list instance once per hour label, giving 24 entries, so every hour
        // offers minutes 0 to 59.
        for (int i = 0; i < hourOptions.size(); i++) {
            minuteOptions.add(second);
        }
    }

    public final void highlightSelectedWeeks() {
        // Codes other than "0" to "6" match no branch and are ignored.
        for (String week : selectedWeeks) {
            if (week.equals("0")) {
                sundayText.setTextColor(getColor(R.color.white));
                sundayLayout.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
            } else if (week.equals("1")) {
                mondayText.setTextColor(getColor(R.color.white));
                mondayLayout.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
            } else if (week.equals("2")) {
                tuesdayText.setTextColor(getColor(R.color.white));
                tuesdayLayout.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
            } else if (week.equals("3")) {
                wednesdayText.setTextColor(getColor(R.color.white));
                wednesdayLayout.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
            } else if (week.equals("4")) {
                thursdayText.setTextColor(getColor(R.color.white));
                thursdayLayout.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
            } else if (week.equals("5")) {
                fridayText.setTextColor(getColor(R.color.white));
                fridayLayout.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
            } else if (week.equals("6")) {
                saturdayText.setTextColor(getColor(R.color.white));
                saturdayLayout.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case dingtong.saichuang.R.id.iv_back:
                finish();
                break;
            case dingtong.saichuang.R.id.tv_submit:
                // Validation depends on the mode. Type 0 needs at least one weekday; any other
                // type needs a work duration.
                if (punchType == 0) {
                    if (selectedWeeks.size() == 0) {
                        ToastUtils.show(this, "工作日不能为空");
                        return;
                    }
                } else {
                    if (StringUtils.isEmpty(workTime)) {
                        ToastUtils.show(this, "工作时长不能为空");
                        return;
                    }
                }
                // All codes are single characters, so string order matches numeric order. "5",
                // "1", "0" sorts to "0", "1", "5".
                Collections.sort(selectedWeeks);
                String selectedWeeksText = "";
                // Joins the codes with commas and no trailing comma, so the example gives "0,1,5",
                // and an empty list gives "".
                for (int i = 0; i < selectedWeeks.size(); i++) {
                    String week = selectedWeeks.get(i);
                    if (i == selectedWeeks.size() - 1) {
                        selectedWeeksText += week;
                    } else {
                        selectedWeeksText += week + ",";
                    }
                }
                // The shift rows as currently edited in the adapter are serialized under the same
                // "classesList" key that onCreate reads.
                List<WorkClasses> data = classesAdapter.getData();
                Intent intent = new Intent();
                intent.putExtra("classesList", new Gson().toJson(data));
                intent.putExtra("weeks", selectedWeeksText);
                intent.putExtra("workTime", workTime);
                intent.putExtra("workOvertime", workOvertime);
                // The caller tells this result apart by code 798; the extra keys match the ones
                // onCreate reads.
                setResult(798, intent);
                finish();
                break;
            case dingtong.saichuang.R.id.ll_work_time:
                timeTarget = 0;
                // Opens the picker at 8:00 when no work time is set, otherwise at the current
                // value. An "HH:mm" value gives its hour and minute, which equal the column
                // indexes because both option lists start at "00".
                if (StringUtils.isEmpty(workTime)) {
                    timePicker.setSelectOptions(8, 0, 0);
                } else {
                    String[] parts1 = workTime.split(":");
                    int hour1 = Integer.parseInt(parts1[0]);
                    int minute1 = Integer.parseInt(parts1[1]);
                    timePicker.setSelectOptions(hour1, minute1, 0);
                }
                timePicker.show();
                break;
            case dingtong.saichuang.R.id.ll_work_overtime:
                timeTarget = 1;
                // The title is changed to the overtime label here. The work-time branch does not
                // set it.
                timePicker.setTitleText("加班计算");
                if (StringUtils.isEmpty(workOvertime)) {
                    // Overtime defaults to 0 hours 30 minutes in the picker when nothing is set.
                    timePicker.setSelectOptions(0, 30, 0);
                } else {
                    String[] parts = workOvertime.split(":");
                    int hour = Integer.parseInt(parts[0]);
                    int minute = Integer.parseInt(parts[1]);
                    timePicker.setSelectOptions(hour, minute, 0);
                }
                timePicker.show();
                break;
            // Each weekday frame toggles its code. If the code is present, it is removed and the
            // day is painted unselected with the main colour; otherwise it is appended and painted
            // selected in white. remove(Object) deletes the first match, and add keeps codes
            // unique because it only runs when the code is absent.
            case dingtong.saichuang.R.id.fl_monday:
                if (selectedWeeks.contains("1")) {
                    selectedWeeks.remove("1");
                    mondayText.setTextColor(getColor(dingtong.saichuang.R.color.main));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_normal));
                } else {
                    selectedWeeks.add("1");
                    mondayText.setTextColor(getColor(R.color.white));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
                }
                break;
            case dingtong.saichuang.R.id.fl_tuesday:
                if (selectedWeeks.contains("2")) {
                    selectedWeeks.remove("2");
                    tuesdayText.setTextColor(getColor(dingtong.saichuang.R.color.main));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_normal));
                } else {
                    selectedWeeks.add("2");
                    tuesdayText.setTextColor(getColor(R.color.white));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
                }
                break;
            case dingtong.saichuang.R.id.fl_wednesday:
                if (selectedWeeks.contains("3")) {
                    selectedWeeks.remove("3");
                    wednesdayText.setTextColor(getColor(dingtong.saichuang.R.color.main));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_normal));
                } else {
                    selectedWeeks.add("3");
                    wednesdayText.setTextColor(getColor(R.color.white));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
                }
                break;
            case dingtong.saichuang.R.id.fl_thursday:
                if (selectedWeeks.contains("4")) {
                    selectedWeeks.remove("4");
                    thursdayText.setTextColor(getColor(dingtong.saichuang.R.color.main));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_normal));
                } else {
                    selectedWeeks.add("4");
                    thursdayText.setTextColor(getColor(R.color.white));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
                }
                break;
            case dingtong.saichuang.R.id.fl_friday:
                if (selectedWeeks.contains("5")) {
                    selectedWeeks.remove("5");
                    fridayText.setTextColor(getColor(dingtong.saichuang.R.color.main));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_normal));
                } else {
                    selectedWeeks.add("5");
                    fridayText.setTextColor(getColor(R.color.white));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
                }
                break;
            case dingtong.saichuang.R.id.fl_saturday:
                if (selectedWeeks.contains("6")) {
                    selectedWeeks.remove("6");
                    saturdayText.setTextColor(getColor(dingtong.saichuang.R.color.main));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_normal));
                } else {
                    selectedWeeks.add("6");
                    saturdayText.setTextColor(getColor(R.color.white));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
                }
                break;
            // Sunday uses code "0", matching highlightSelectedWeeks.
            case dingtong.saichuang.R.id.fl_sunday:
                if (selectedWeeks.contains("0")) {
                    selectedWeeks.remove("0");
                    sundayText.setTextColor(getColor(dingtong.saichuang.R.color.main));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_normal));
                } else {
                    selectedWeeks.add("0");
                    sundayText.setTextColor(getColor(R.color.white));
                    view.setBackground(getDrawable(dingtong.saichuang.R.drawable.round_selected));
                }
                break;
        }
    }
}
