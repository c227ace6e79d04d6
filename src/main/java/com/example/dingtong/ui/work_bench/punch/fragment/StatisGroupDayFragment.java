/*
 * Shows one day's punch statistics for a punch group and lets the user pick another day from a
 * bottom-sheet date picker. initViews binds the views, defaults the date to today, loads the
 * figures and builds the picker once; pressing complete stores the chosen day, updates the label
 * and loads again. Each load first passes the date to whichever host a constructor supplied, a
 * StatisGroupFragment or a PunchGroupStatisDetailActivity. It then requests the day figures from
 * the server and writes them into the progress ring and count views on the UI thread. Tapping the
 * detail area opens PunchDetailActivity for the current date and group.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.config.CircleProgressView;
import com.example.dingtong.ui.work_bench.punch.PunchDetailActivity;
import com.example.dingtong.ui.work_bench.punch.PunchGroupStatisDetailActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.PunchStatistics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import date.DateUtil;

public class StatisGroupDayFragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Set only by the three-argument constructor; when null, the request sends the date alone.
     */
    private Long punchGroupId;
    private PunchGroupStatisDetailActivity punchGroupStatisDetailActivity;
    private TextView tv_date;
    private LinearLayout ll_time_picker;
    private BottomSheetDialog datePickerDialog;   //打卡时间选择器
    private CircleProgressView circleProgressView;
    private TextView tv_workTime;
    private TextView tv_beLateNum;
    private TextView tv_lackNum;
    private TextView tv_outWorkNum;
    private FrameLayout fl_detail;
    private LinearLayout ll_detail;
    /**
     * Day as year, month and day text separated by '-', which createDatePicker parses back into
     * numbers.
     */
    private String date;
    /**
     * Date currently shown by the picker, applied to date only when the user presses complete.
     */
    private String pickedDate;
    /**
     * Reset to true in onResume and cleared on the first detail tap, so a double tap starts only
     * one PunchDetailActivity.
     */
    private boolean onClick;
    private StatisGroupFragment statisGroupFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_statis_group_day, container, false);
        initViews();
        return view;
    }

    public StatisGroupDayFragment() {
    }

    public StatisGroupDayFragment(StatisGroupFragment statisGroupFragment) {
        this.statisGroupFragment = statisGroupFragment;
    }

    public StatisGroupDayFragment(Long punchGroupId, String date, PunchGroupStatisDetailActivity punchGroupStatisDetailActivity) {
        this.punchGroupId = punchGroupId;
        this.date = date;
        this.punchGroupStatisDetailActivity = punchGroupStatisDetailActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        onClick = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the two detail views are gated by the flag; the picker row opens the dialog on
            // every tap.
            case R.id.ll_time_picker:
                showDatePicker();
                break;
            case R.id.fl_detail:
            case R.id.ll_detail:
                if (!onClick) return;
                onClick = false;
                Intent intent = new Intent(getContext(), PunchDetailActivity.class);
                intent.putExtra("date", date);
                intent.putExtra("punchGroupId", punchGroupId);
                startActivity(intent);
                break;
        }
    }

    /**
     * The host callbacks run before the request and whatever its outcome, so the host reloads for
     * this date even if the request below fails.
     */
    private void loadStatistics(String date) {
        if (statisGroupFragment != null) {
            statisGroupFragment.loadGroupList(date);
        }
        if (punchGroupStatisDetailActivity != null) {
            punchGroupStatisDetailActivity.loadDayData(date);
        }
        Map<String, String> map = new HashMap<>();
        map.put("date", date);
        if (punchGroupId != null) {
            map.put("punchGroupId", punchGroupId.toString());
        }
        HttpUtils.getWithParamsSecure("/system/punch/getPunchGroupDayStatistics", map, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // The figures sit under the data key: fastjson pulls that out as text and Gson
                // maps it to PunchStatistics, and a missing data value leaves the previous figures
                // on screen.
                JSONObject jsonObject = JSON.parseObject(respones);
                PunchStatistics punchStatistics = new Gson().fromJson(jsonObject.getString("data"), PunchStatistics.class);
                if (punchStatistics != null) {
                    // The response can arrive after the fragment has left its activity, and
                    // runOnUiThread on a null activity would throw; the views themselves must be
                    // updated on the UI thread.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The ring uses total people as its maximum and getYesPeopleNum as
                            // progress, so 8 of 10 fills 80 percent and reads 8/10.
                            circleProgressView.setMax(punchStatistics.getPeopleNum());
                            circleProgressView.setProgress(punchStatistics.getYesPeopleNum());
                            circleProgressView.setText(punchStatistics.getYesPeopleNum() + "/" + punchStatistics.getPeopleNum());
                            tv_workTime.setText("" + punchStatistics.getAverageWorkTime());
                            tv_beLateNum.setText("" + punchStatistics.getBeLateNum());
                            tv_lackNum.setText("" + punchStatistics.getLackNum());
                            tv_outWorkNum.setText("" + punchStatistics.getOutWorkNum());
                        }
                    });
                }
            }
        });

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initViews() {
        tv_date = view.findViewById(R.id.tv_date);
        ll_time_picker = view.findViewById(R.id.ll_time_picker);
        ll_time_picker.setOnClickListener(this);
        fl_detail = view.findViewById(R.id.fl_detail);
        fl_detail.setOnClickListener(this);
        ll_detail = view.findViewById(R.id.ll_detail);
        ll_detail.setOnClickListener(this);
        circleProgressView = view.findViewById(R.id.circleProgressView);
        tv_workTime = view.findViewById(R.id.tv_workTime);
        tv_beLateNum = view.findViewById(R.id.tv_beLateNum);
        tv_lackNum = view.findViewById(R.id.tv_lackNum);
        tv_outWorkNum = view.findViewById(R.id.tv_outWorkNum);
        // A date passed to the constructor is kept, and the picker is built afterwards so it opens
        // on this day.
        if (date == null) {
            date = DateUtil.today();
        }
        tv_date.setText(date);
        loadStatistics(date);
        createDatePicker();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createDatePicker() {
        //底部弹出时间选择器
        View bottomView = View.inflate(getContext(), R.layout.dialog_bottom_date_picker, null);
        TextView tv_cancel = bottomView.findViewById(R.id.tc_cancel);
        TextView tv_complete = bottomView.findViewById(R.id.tv_complete);
        DatePicker date_picker = bottomView.findViewById(R.id.date_picker);
        //设置日期,初始日期
        if (date != null) {
            // DatePicker months are 0-based, hence the minus one: a middle part of 3 sets month
            // index 2.
            String[] split = date.split("-");
            date_picker.init(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]), null);
        }
        // Starting pickedDate at date means pressing complete without moving the picker reloads
        // the current day.
        pickedDate = date;
        //设置最大日期（当天）
        date_picker.setMaxDate(DateUtil.toMillis(new Date()));
        datePickerDialog = new BottomSheetDialog(getContext(), R.style.GroupListTheme);
        datePickerDialog.setContentView(bottomView);
        //设置在外部可取消，点屏幕空白处则会关闭该弹窗
        datePickerDialog.setCanceledOnTouchOutside(true);
        //取消按钮
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves date unchanged, but pickedDate and the picker keep any moved
                // value, which a later complete would apply.
                datePickerDialog.dismiss();
            }
        });
        //完成按钮
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date = pickedDate;
                datePickerDialog.dismiss();
                tv_date.setText(date);//重新选择的日期
                loadStatistics(date);
            }
        });
        //设置选择日期监听事件
        date_picker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, so index 2 is written as 3; no zero padding is added, so
                // a one-digit month or day keeps a single digit.
                pickedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            }
        });
    }

    public void showDatePicker() {
        // Needs createDatePicker to have run from initViews; before onCreateView the dialog is
        // still null.
        datePickerDialog.show();
    }

}
