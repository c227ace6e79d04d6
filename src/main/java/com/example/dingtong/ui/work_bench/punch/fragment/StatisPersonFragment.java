/*
 * Shows one person's attendance figures for the month holding a chosen day, followed by that day's
 * punches. setParams stores the user and the day in ISO form. load fills in the login user and
 * today when they are missing, works out the first and last day of the month, and sends two
 * independent GET requests. Their replies are parsed on the OkHttp thread and drawn on the UI
 * thread by showStatis and showPunches. The loaded flag limits onStart to the first load and lets
 * a later setParams reload at once. canClick lets only one figure row open
 * PunchStatisDetailActivity per resume.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.ui.work_bench.punch.PunchStatisDetailActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Punch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dingtong.saichuang.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import date.DateUtil;

/**
 * One person's attendance: the figures of the month holding the date (hours, late, early, missing,
 * absent, field, leave, outgoing, business trips), each opening PunchStatisDetailActivity on the
 * records behind it, then that day's punches. Without setParams it shows the login user today.
 */
public class StatisPersonFragment extends Fragment {
    /**
     * The order here must match the values array in showStatis, and the index is sent to the
     * detail screen as "position", so reorder both together. Index 0 is hours; every other entry
     * is a count shown with 次.
     */
    public static final String[] TITLES = {"合计工时", "迟到", "早退", "缺卡", "旷工", "外勤", "请假", "外出", "出差"};

    public View rootView;
    public TextView nameView, datesView, dateView;
    public LinearLayout statisLayout, punchLayout;
    public Long userId;
    public String date;
    public String startDate, endDate;
    /**
     * load sets this at its start, before any reply arrives, so onStart does not send the requests
     * a second time.
     */
    public boolean loaded;
    /**
     * onResume sets this to true and a tap sets it to false, so quick repeated taps open one
     * detail screen; returning to this screen allows clicks again.
     */
    public boolean canClick;

    public static StatisPersonFragment newInstance() {
        return new StatisPersonFragment();
    }

    /**
     * The person and the day to show; the date may come unpadded ("2024-9-3") or with a time.
     */
    public void setParams(Long userId, String date) {
        this.userId = userId;
        // The text is trimmed and cut at the first space, which drops any time part. yyyy-M-d
        // accepts both one- and two-digit month and day, and toString writes them padded, so month
        // 9 and day 3 become 09 and 03. A string in any other shape throws DateTimeParseException.
        this.date = date == null ? null : LocalDate.parse(date.trim().split(" ")[0], DateTimeFormatter.ofPattern("yyyy-M-d")).toString();
        // If the first load has already run, reload now; otherwise onStart uses these values.
        if (loaded) {
            load();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statis_person, container, false);
        nameView = rootView.findViewById(R.id.tv_user_name);
        datesView = rootView.findViewById(R.id.tv_dates);
        dateView = rootView.findViewById(R.id.tv_date);
        statisLayout = rootView.findViewById(R.id.ll_list);
        punchLayout = rootView.findViewById(R.id.ll_punch_list);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment declared in a layout gets its params after its view exists, so the first
        // load waits for onStart.
        if (!loaded) {
            load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        canClick = true;
    }

    public final void load() {
        loaded = true;
        // A null or 0 id is replaced with the login user's id. The replacement is stored, so later
        // loads without setParams keep showing the same user.
        if (userId == null || userId == 0) {
            userId = Long.valueOf(Myapplication.get(getContext()).loadLoginUser().getId());
        }
        // The day must be in a form that LocalDate.parse accepts, because the month range is
        // derived from it next.
        if (date == null) {
            date = DateUtil.today();
        }
        LocalDate day = LocalDate.parse(date);
        // lengthOfMonth gives the last day: a September day gives the 1st to the 30th, and a
        // February day in a leap year gives the 1st to the 29th.
        startDate = day.withDayOfMonth(1).toString();
        endDate = day.withDayOfMonth(day.lengthOfMonth()).toString();
        // The header shows both bounds with dots instead of dashes, for example yyyy.09.01 -
        // yyyy.09.30.
        datesView.setText(startDate.replace("-", ".") + " - " + endDate.replace("-", ".") + " 统计结果");
        dateView.setText(date + " 打卡记录");
        Map<String, String> params = new HashMap<>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("userId", userId.toString());
        // The two requests run independently; either reply may arrive first, and each one redraws
        // only its own list.
        HttpUtils.getWithParamsSecure("/system/punch/getStatisAll", params, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // Only the first element of "data" is used, as the month's totals. If the list is
                // empty or missing, or the fragment is no longer attached, the old figures stay.
                List<Punch> list = new Gson().fromJson(JSON.parseObject(response).getString("data"), new TypeToken<List<Punch>>() {
                }.getType());
                if (getActivity() == null || list == null || list.isEmpty()) {
                    return;
                }
                // The callback runs on an OkHttp thread, so the views are changed on the UI
                // thread.
                getActivity().runOnUiThread(() -> showStatis(list.get(0)));
            }
        });
        Map<String, String> dayParams = new HashMap<>();
        dayParams.put("date", date);
        dayParams.put("userId", userId.toString());
        HttpUtils.getWithParamsSecure("/system/punch/getPunchList", dayParams, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The day's rows come from "punchList" inside the "data" object. An empty list
                // still reaches showPunches and clears the old rows.
                JSONObject data = JSON.parseObject(response).getJSONObject("data");
                List<Punch> punches = new Gson().fromJson(data.getString("punchList"), new TypeToken<List<Punch>>() {
                }.getType());
                if (getActivity() == null || punches == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> showPunches(punches));
            }
        });
    }

    public final void showStatis(Punch punch) {
        nameView.setText(punch.getUserName());
        // The rows are cleared first, so a reload replaces the figures instead of adding to them.
        statisLayout.removeAllViews();
        // Each value lines up by index with TITLES: index 0 is the hours text with 小时 already
        // added, the rest are counts.
        Object[] values = {punch.getTotalWorkTime() + "小时", punch.getBeLateNum(), punch.getLeaveEarlyNum(), punch.getLackNum(),
                punch.getTotalNeglectWorkNum(), punch.getOutWorkNum(), punch.getLeaveNum(), punch.getOutgoingNum(), punch.getEvectionNum()};
        for (int i = 0; i < TITLES.length; i++) {
            TextView row = new TextView(getContext());
            row.setPadding(24, 16, 24, 16);
            row.setTextColor(getContext().getColor(R.color.text_color));
            row.setText(TITLES[i] + "：" + values[i] + (i == 0 ? "" : "次"));
            // Copied into an effectively final local so the click lambda can capture the row
            // index.
            int position = i;
            row.setOnClickListener(v -> {
                // Only the first tap per resume gets through; onResume opens the gate again.
                if (!canClick) return;
                canClick = false;
                Intent intent = new Intent(getContext(), PunchStatisDetailActivity.class);
                // The detail screen gets the user id as a string, the month range as staTime and
                // endTime, and the row's index in TITLES as "position".
                intent.putExtra("userId", userId.toString());
                intent.putExtra("staTime", startDate);
                intent.putExtra("endTime", endDate);
                intent.putExtra("userName", punch.getUserName());
                intent.putExtra("userAvatar", punch.getUserAvatar());
                intent.putExtra("position", position);
                startActivity(intent);
            });
            statisLayout.addView(row);
        }
    }

    public final void showPunches(List<Punch> punches) {
        punchLayout.removeAllViews();
        for (Punch punch : punches) {
            TextView row = new TextView(getContext());
            row.setPadding(24, 12, 24, 12);
            row.setTextColor(getContext().getColor(R.color.text_color));
            // Status 1, 2 and 3 show as late, early and missing; null or any other value adds
            // nothing.
            String status = punch.getStatus() == null ? "" : punch.getStatus() == 1 ? " 迟到" : punch.getStatus() == 2 ? " 早退" : punch.getStatus() == 3 ? " 缺卡" : "";
            // Type 0 is shown as clock-in and any other type as clock-out. A null punch time shows
            // 未打卡, and mode 2 adds 外勤.
            row.setText((punch.getType() == 0 ? "上班 " : "下班 ") + DateUtil.formatShortTime(punch.getRequireTime()) + "  "
                    + (punch.getPunchTime() == null ? "未打卡" : "已打卡 " + DateUtil.formatShortTime(punch.getPunchTime())) + status
                    + (punch.getMode() != null && punch.getMode() == 2 ? " 外勤" : ""));
            punchLayout.addView(row);
        }
    }
}
