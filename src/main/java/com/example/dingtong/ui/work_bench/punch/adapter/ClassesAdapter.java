/*
 * Shows up to three work shifts as rows of start and end times, and lets the user edit, add and
 * delete them. Tapping a row's start or end area stores three things: the row's item, which field
 * is being edited (timeType), and the TextView to update. It then opens one time picker shared by
 * all rows, and the picker callback writes the chosen time and day flag back into that item and
 * that TextView. Times are stored as "HH:mm" with a separate day flag, where 1 means the next day
 * and is shown as a "次日 " prefix.
 */
package com.example.dingtong.ui.work_bench.punch.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.WorkClasses;

import util.StringUtils;

import dingtong.saichuang.R;

import picker.builder.TimePickerBuilder;

import listener.OptionsSelectListener;

import picker.view.TimePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义工作时间设置
 */
public class ClassesAdapter extends BaseQuickAdapter<WorkClasses, BaseViewHolder> {
    public final TimePickerView timePicker;//选择时间控件

    public final List<String> todayOption = new ArrayList<>();//仅当日的天选项
    public final List<String> dayOptions = new ArrayList<>();//时间选择的候选串
    public final List<List<String>> hourOptions = new ArrayList<>();//时间选择的候选串
    public final List<List<List<String>>> minuteOptions = new ArrayList<>();//时间选择的候选串

    /**
     * Shared by every row, and each tap overwrites it together with timeType and currentClasses,
     * so the picker result goes to the row tapped last.
     */
    public TextView selectedTimeView;//编辑中的TextView
    public int timeType;//0是上班时间，1是下班时间
    /**
     * The picker callback changes this item in place and updates only the TextView, without
     * notifying the adapter.
     */
    public WorkClasses currentClasses;//当前设置的上下班时间

    public ClassesAdapter(Activity ac) {
        super(R.layout.item_classes);

        //初始化时间选择器选项
        initOptions();

        //时间选择器
        timePicker = new TimePickerBuilder(ac, new OptionsSelectListener() {
            @Override
            public void onTimeSelect(int day, int hour, int minute, View v) {
                // Null until a start or end area has been tapped, so a callback before that
                // changes nothing.
                if (selectedTimeView != null) {
                    //格式化时间
                    String newTime = "";
                    // Pads single digits, e.g. hour 9 and minute 5 give "09:05".
                    newTime = (hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute);

                    if (timeType == 0) {
                        currentClasses.setWorkTime(newTime);
                        currentClasses.setWorkToday(day);
                    } else {
                        currentClasses.setClosingTime(newTime);
                        currentClasses.setClosingToday(day);
                    }
                    // The "次日 " prefix is for display only; the stored time stays plain "HH:mm" so
                    // the click handlers can split it on ":" again.
                    newTime = (day == 1 ? "次日 " : "") + newTime;
                    selectedTimeView.setText(newTime);
                }
            }
        })
                .setTitleText("选择时间")
                .setContentTextSize(16)
                .setBgColor(Color.WHITE)
                .setTextColorCenter(0xFF585858)
                .setLineSpacingMultiplier(3f)
                .build();
    }

    @Override
    public void convert(@NonNull BaseViewHolder myHolder, WorkClasses item) {
        TextView tvTips = myHolder.getView(R.id.tv_tips);
        TextView tvWorkTime = myHolder.getView(R.id.tv_work_time);
        TextView tvClosingTime = myHolder.getView(R.id.tv_closing_time);
        TextView tvDelete = myHolder.getView(R.id.tv_delete);
        LinearLayout llWork = myHolder.getView(R.id.ll_work);
        LinearLayout llClosing = myHolder.getView(R.id.ll_closing);
        LinearLayout llAddClasses = myHolder.getView(R.id.ll_add_classes);
        LinearLayout llAddArea = myHolder.getView(R.id.ll_add_area);

        //首个班次不可删除
        tvDelete.setVisibility(myHolder.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
        tvTips.setText("第" + (myHolder.getAdapterPosition() + 1) + "次上下班");//显示上下班序号
        if (item.getWorkToday() == 0) {
            tvWorkTime.setText(item.getWorkTime());
        } else {
            tvWorkTime.setText("次日 " + item.getWorkTime());
        }
        if (item.getClosingToday() == 0) {
            tvClosingTime.setText(item.getClosingTime());
        } else {
            tvClosingTime.setText("次日 " + item.getClosingTime());
        }

        //设置新增设置按钮显示
        if (getItemCount() < 3 && myHolder.getAdapterPosition() == getItemCount() - 1) {
            llAddArea.setVisibility(View.VISIBLE);
        } else {
            llAddArea.setVisibility(View.GONE);
        }

        //上班时间设置点击
        llWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeType = 0;
                currentClasses = item;

                //设置选择器选项
                if (myHolder.getAdapterPosition() == 0) {
                    timePicker.setPicker(todayOption, hourOptions, minuteOptions);//首次班使用只有当日的选择
                } else {
                    timePicker.setPicker(dayOptions, hourOptions, minuteOptions);//非首次班使用可选当日或次日
                }
                //设置选中的项目
                if (StringUtils.isNotEmpty(item.getWorkTime())) {
                    String[] tmp = item.getWorkTime().split(":");
                    timePicker.setSelectOptions(item.getWorkToday(), Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]));
                }
                timePicker.show();

                // Set after show() because the callback only runs once the user confirms a choice.
                selectedTimeView = tvWorkTime;//标记为当前编辑
            }
        });

        //下工时间设置点击
        llClosing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeType = 1;
                currentClasses = item;

                // End times may fall on the next day for every shift, including the first.
                timePicker.setPicker(dayOptions, hourOptions, minuteOptions);//可选次日时间
                //设置选中的项目
                if (StringUtils.isNotEmpty(item.getClosingTime())) {
                    String[] tmp = item.getClosingTime().split(":");
                    timePicker.setSelectOptions(item.getClosingToday(), Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]));
                }
                timePicker.show();
                selectedTimeView = tvClosingTime;//标记为当前编辑
            }
        });

        //删除处理
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = myHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Deleting shifts the positions of later rows, so the whole list is rebound to
                // renumber the "第N次" labels and move the add area.
                remove(position);
                notifyDataSetChanged();
            }
        });

        //添加点击
        llAddClasses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkClasses newClasses = new WorkClasses();
                // The full rebind moves the add area to the new last row, or hides it once there
                // are three rows.
                addData(newClasses);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Appends to the option lists, so it runs once from the constructor; a second call would
     * duplicate every entry. Minutes are "00".."59" and hours "00".."23", and all outer entries
     * reuse the same inner list instances. As a result, hourOptions holds two references to the
     * hour list, and minuteOptions holds 24 references to a list that itself holds the minute list
     * 24 times.
     */
    public final void initOptions() {
        //仅当日
        todayOption.add("当日");
        //天选项串
        dayOptions.add("当日");
        dayOptions.add("次日");
        //分钟选项串
        List<String> minuteOption = new ArrayList<>();
        List<String> hourOption = new ArrayList<>();
        List<List<String>> ll = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteOption.add("0" + i);
            } else {
                minuteOption.add("" + i);
            }
        }
        //小时选项串
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hourOption.add("0" + i);
            } else {
                hourOption.add("" + i);
            }
            ll.add(minuteOption);
        }
        for (int i = 0; i < dayOptions.size(); i++) {
            hourOptions.add(hourOption);
        }
        for (int i = 0; i < hourOption.size(); i++) {
            minuteOptions.add(ll);
        }
    }
}
