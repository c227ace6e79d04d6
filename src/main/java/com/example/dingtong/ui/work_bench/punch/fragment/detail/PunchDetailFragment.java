/*
 * Builds the per-person attendance list for one date, optional punch group and searchType, and
 * lets the user narrow it with category tabs. onCreateView inflates the layout and calls
 * initViews, which binds the views and calls loadPunchDetail, so every view field exists before
 * any response is handled. The response is parsed into Punch objects and handed to showPunches on
 * the UI thread. showPunches stores them in punchList, renders rows and sets the tab counts. A tab
 * tap goes through onClick, which calls resetTabs, highlights one tab and calls filterByType to
 * rebuild the rows from punchList.
 */
package com.example.dingtong.ui.work_bench.punch.fragment.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.ui.work_bench.punch.PunchDetailActivity;
import com.example.dingtong.ui.work_bench.punch.PunchStatisPersonActivity;
import com.example.dingtong.utlis.MyImageView;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.Punch;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class PunchDetailFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public String date;
    public LinearLayout itemContainer;
    public TextView allTab, beLateTab, leaveEarlyTab, lackTab, outWorkTab;
    public HorizontalScrollView categoryScroll;
    public TextView tipsView;
    public List<Punch> punchList;
    public ImageLoader imageLoader;
    /**
     * Set only by the four-argument constructor; loadPunchDetail passes it to the HTTP call, uses
     * it to post work to the UI thread, and calls refreshPage on it with the result count.
     */
    public PunchDetailActivity activity;
    public long punchGroupId;
    /**
     * One-shot tap guard: onResume sets it, and the first row tap clears it before starting the
     * person screen, so further taps do nothing until this fragment resumes again.
     */
    public boolean pageResumed;
    /**
     * Count read from the response's "total" field; it goes into the title passed to
     * activity.refreshPage, not into the tab labels, which count the parsed rows.
     */
    public long total;
    /**
     * 0 selects the attended list with the late, leave-early, lack and out-work tabs; any other
     * value selects the not-attended list, where only the lack tab is used.
     */
    public int searchType;

    public PunchDetailFragment() {
    }

    /**
     * The fields are assigned directly, so an instance made with the empty constructor keeps
     * punchGroupId 0, searchType 0 and null date and activity.
     */
    public PunchDetailFragment(long punchGroupId, String date, int searchType, PunchDetailActivity activity) {
        this.activity = activity;
        this.punchGroupId = punchGroupId;
        this.date = date;
        this.searchType = searchType;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_beLate:
                resetTabs();
                beLateTab.setBackground(getContext().getDrawable(R.drawable.round_tag_light_p_main));
                beLateTab.setTextColor(getContext().getColor(R.color.main));
                tipsView.setText("当日有一次及以上迟到");
                filterByType(1);
                break;
            case R.id.tv_leaveEarly:
                resetTabs();
                leaveEarlyTab.setBackground(getContext().getDrawable(R.drawable.round_tag_light_p_main));
                leaveEarlyTab.setTextColor(getContext().getColor(R.color.main));
                tipsView.setText("当日有一次及以上早退");
                filterByType(2);
                break;
            case R.id.tv_lack:
                resetTabs();
                lackTab.setBackground(getContext().getDrawable(R.drawable.round_tag_light_p_main));
                lackTab.setTextColor(getContext().getColor(R.color.main));
                tipsView.setText("当日有一次及以上缺卡");
                filterByType(3);
                break;
            case R.id.tv_outWork:
                resetTabs();
                outWorkTab.setBackground(getContext().getDrawable(R.drawable.round_tag_light_p_main));
                outWorkTab.setTextColor(getContext().getColor(R.color.main));
                tipsView.setText("当日有一次及以上外勤");
                filterByType(4);
                break;
            case R.id.tv_all:
                resetTabs();
                allTab.setBackground(getContext().getDrawable(R.drawable.round_tag_light_p_main));
                allTab.setTextColor(getContext().getColor(R.color.main));
                // The "all" tip depends on which list this fragment holds, the same searchType
                // split used in showPunches.
                if (searchType == 0) {
                    tipsView.setText("当日应出勤，且已出勤人员");
                } else {
                    tipsView.setText("当日应出勤，且未出勤人员");
                }
                filterByType(0);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_punch_detail, container, false);
        // initViews must run before the view is returned because it also starts the request whose
        // callback calls showPunches on these views.
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        pageResumed = true;
    }

    /**
     * Called once per successful load. Rows are appended to itemContainer without clearing it
     * first; only filterByType removes and rebuilds rows. The "all" label counts every parsed row,
     * e.g. 7 punches give "全部 (7)".
     */
    public void showPunches(List<Punch> punches) {
        this.punchList = punches;
        allTab.setText("全部 (" + punches.size() + ")");
        int beLateCount = 0;
        int leaveEarlyCount = 0;
        int lackCount = 0;
        int outWorkCount = 0;
        for (Punch punch : punches) {
            View itemView = View.inflate(getContext(), R.layout.item_punch_detail, null);
            FrameLayout fl_item = itemView.findViewById(R.id.fl_item);
            MyImageView iv_avatar = itemView.findViewById(R.id.iv_avatar);
            TextView tv_name = itemView.findViewById(com.kc.openset.R.id.tv_name);
            TextView tv_punch_group_name = itemView.findViewById(R.id.tv_punch_group_name);
            TextView tv_status = itemView.findViewById(R.id.tv_status);
            TextView tv_work_time = itemView.findViewById(R.id.tv_work_time);
            imageLoader.loadImage(iv_avatar, punch.getUserAvatar());
            tv_name.setText(punch.getUserName());
            tv_punch_group_name.setText(punch.getPunchGroupName());

            // For the attended list each row's status joins its flags in a fixed order (late,
            // leave early, lack, out work) with "，", e.g. late plus lack gives "迟到，缺卡"; a row with
            // no flag shows "正常".
            if (searchType == 0) {
                String statusStr = "";

                // Each count grows by one for every row that has the flag, so a tab label shows
                // how many people have it.
                if (punch.getBeLateNum() > 0) {
                    beLateCount++;
                    statusStr = "迟到";
                }
                if (punch.getLeaveEarlyNum() > 0) {
                    leaveEarlyCount++;
                    if (statusStr.length() > 0) {
                        statusStr += "，早退";
                    } else {
                        statusStr = "早退";
                    }
                }
                if (punch.getLackNum() > 0) {
                    lackCount++;
                    if (statusStr.length() > 0) {
                        statusStr += "，缺卡";
                    } else {
                        statusStr = "缺卡";
                    }
                }
                if (punch.getOutWorkNum() > 0) {
                    outWorkCount++;
                    if (statusStr.length() > 0) {
                        statusStr += "，外勤";
                    } else {
                        statusStr = "外勤";
                    }
                }
                if (statusStr.length() == 0) {
                    statusStr = "正常";
                }
                // getTotalWorkTime() is concatenated with "" so the value goes to setText as a
                // String.
                tv_work_time.setText(punch.getTotalWorkTime() + "");
                tv_status.setText(statusStr);
                // 更新标签数量
                if (beLateCount > 0) {
                    beLateTab.setVisibility(View.VISIBLE);
                    beLateTab.setText("迟到" + " (" + beLateCount + ")");
                }
                if (leaveEarlyCount > 0) {
                    leaveEarlyTab.setVisibility(View.VISIBLE);
                    leaveEarlyTab.setText("早退" + " (" + leaveEarlyCount + ")");
                }
                if (lackCount > 0) {
                    lackTab.setVisibility(View.VISIBLE);
                    lackTab.setText("缺卡" + " (" + lackCount + ")");
                }
                if (outWorkCount > 0) {
                    outWorkTab.setVisibility(View.VISIBLE);
                    outWorkTab.setText("外勤" + " (" + outWorkCount + ")");
                }
                categoryScroll.setVisibility(View.VISIBLE);
            }else{
                tipsView.setVisibility(View.VISIBLE);
                if (punch.getLackNum()>0){
                    lackCount++;
                    categoryScroll.setVisibility(View.VISIBLE);
                    tv_status.setText("缺卡");
                    lackTab.setText("缺卡" + " (" + lackCount + ")");
                    lackTab.setVisibility(View.VISIBLE);
                }else {
                    if (lackCount == 0) {
                        categoryScroll.setVisibility(View.GONE);
                    }
                    tipsView.setText("当日应出勤，且未出勤人员");
                    tv_status.setText("未打卡");
                    tv_status.setTextColor(getContext().getColor(R.color.qmui_config_color_red));
                }

            }
            // The listener captures this row's punch, so the person screen gets that row's userId
            // together with the fragment's date.
            fl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!pageResumed)
                        return;
                    pageResumed = false;
                    Intent intent = new Intent(getContext(), PunchStatisPersonActivity.class);
                    intent.putExtra("userId", punch.getUserId());
                    intent.putExtra("date", date);
                    startActivity(intent);
                }
            });
            tipsView.setVisibility(View.VISIBLE);
            itemContainer.addView(itemView);
        }
    }

    /**
     * Puts all five tabs back to the gray background and normal text color, so that onClick's
     * highlight of the chosen tab is the only one shown.
     */
    public final void resetTabs() {
        allTab.setBackground(getContext().getDrawable(R.drawable.round_tag_light_gray_5dp));
        allTab.setTextColor(getContext().getColor(R.color.text_color));
        beLateTab.setBackground(getContext().getDrawable(R.drawable.round_tag_light_gray_5dp));
        beLateTab.setTextColor(getContext().getColor(R.color.text_color));
        leaveEarlyTab.setBackground(getContext().getDrawable(R.drawable.round_tag_light_gray_5dp));
        leaveEarlyTab.setTextColor(getContext().getColor(R.color.text_color));
        lackTab.setBackground(getContext().getDrawable(R.drawable.round_tag_light_gray_5dp));
        lackTab.setTextColor(getContext().getColor(R.color.text_color));
        outWorkTab.setBackground(getContext().getDrawable(R.drawable.round_tag_light_gray_5dp));
        outWorkTab.setTextColor(getContext().getColor(R.color.text_color));
    }

    /**
     * A punchGroupId of 0 leaves the parameter out of the request, while date and searchType are
     * always sent.
     */
    public final void loadPunchDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("date", date);
        params.put("searchType", searchType + "");
        if (punchGroupId != 0) {
            params.put("punchGroupId", String.valueOf(punchGroupId));
        }
        HttpUtils.getWithParamsSecure("/system/punch/getPunchDetail", params, activity, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
            }

            @Override
            public void myRespones(String myResponse) {
                super.myRespones(myResponse);
                // The callback returns early when no activity was supplied, since both the
                // UI-thread post and refreshPage go through it.
                if (activity == null)
                    return;
                // The body is read with fastjson for "data" and "total", and the "data" string is
                // then parsed again with Gson into a List<Punch> through the TypeToken.
                JSONObject jsonObject = JSON.parseObject(myResponse);
                String dataStr = jsonObject.getString("data");
                total = jsonObject.getLong("total");
                Type type = new TypeToken<List<Punch>>() {
                }.getType();
                List<Punch> punches = new Gson().fromJson(dataStr, type);
                // View updates are posted through runOnUiThread. getContext() being null means the
                // fragment is no longer attached, and then nothing is drawn or refreshed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null)
                            return;
                        showPunches(punches);
                        int type;
                        String title;
                        // The activity gets a type code and a titled count: searchType 0 with
                        // total 12 gives type 1 and "已出勤(12)"; any other searchType gives type 2
                        // and "未出勤(12)".
                        if (searchType == 0) {
                            type = 1;
                            title = "已出勤(" + total + ")";
                        } else {
                            type = 2;
                            title = "未出勤(" + total + ")";
                        }
                        activity.refreshPage(type, title);
                    }
                });
            }
        });
    }

    public final void initViews() {
        itemContainer = rootView.findViewById(R.id.ll_list);
        categoryScroll = rootView.findViewById(R.id.sv_category);
        allTab = rootView.findViewById(R.id.tv_all);
        beLateTab = rootView.findViewById(R.id.tv_beLate);
        leaveEarlyTab = rootView.findViewById(R.id.tv_leaveEarly);
        lackTab = rootView.findViewById(R.id.tv_lack);
        outWorkTab = rootView.findViewById(R.id.tv_outWork);
        tipsView = rootView.findViewById(R.id.tv_tips);

        allTab.setOnClickListener(this);
        beLateTab.setOnClickListener(this);
        leaveEarlyTab.setOnClickListener(this);
        lackTab.setOnClickListener(this);
        outWorkTab.setOnClickListener(this);
        // The request starts only after all view fields and listeners are set, because its
        // callback writes to them.
        loadPunchDetail();
    }

    /**
     * 核心过滤方法
     *
     * @param type 0:全部    1:迟到  2:早退  3:缺卡  4:外勤
     */
    public void filterByType(int type) {
        if (punchList == null)
            return;
        itemContainer.removeAllViews();
        for (Punch punch : punchList) {
            // A row is skipped when the selected category's counter is 0. For example, with type 3
            // a punch with getLackNum() of 0 is left out, and one with 2 is kept.
            if ((type == 1 && punch.getBeLateNum() == 0) ||
                    (type == 2 && punch.getLeaveEarlyNum() == 0) ||
                    (type == 3 && punch.getLackNum() == 0) ||
                    (type == 4 && punch.getOutWorkNum() == 0)) {
                continue;
            }
            View itemView = View.inflate(getContext(), R.layout.item_punch_detail, null);
            FrameLayout fl_item = itemView.findViewById(R.id.fl_item);
            MyImageView iv_avatar = itemView.findViewById(R.id.iv_avatar);
            TextView tv_name = itemView.findViewById(com.kc.openset.R.id.tv_name);
            TextView tv_punch_group_name = itemView.findViewById(R.id.tv_punch_group_name);
            TextView tv_status = itemView.findViewById(R.id.tv_status);
            TextView tv_work_time = itemView.findViewById(R.id.tv_work_time);
            // Each rebuilt row starts in the normal text color; only the "未打卡" case below switches
            // it to red.
            tv_status.setTextColor(getContext().getColor(R.color.text_color));
            imageLoader.loadImage(iv_avatar, punch.getUserAvatar());
            tv_name.setText(punch.getUserName());
            tv_punch_group_name.setText(punch.getPunchGroupName());
            String statusStr = "";
            if (punch.getBeLateNum() > 0) {
                statusStr = "迟到";
            }
            if (punch.getLeaveEarlyNum() > 0) {
                if (statusStr.length() > 0) {
                    statusStr += "，早退";
                } else {
                    statusStr = "早退";
                }
            }
            if (punch.getLackNum() > 0) {
                if (statusStr.length() > 0) {
                    statusStr += "，缺卡";
                } else {
                    statusStr = "缺卡";
                }
            }
            if (punch.getOutWorkNum() > 0) {
                if (statusStr.length() > 0) {
                    statusStr += "，外勤";
                } else {
                    statusStr = "外勤";
                }
            }
            if (statusStr.length() == 0) {
                statusStr = "正常";
            }
            // When getNeglectWorkNum() is 0, the joined status is replaced by "未打卡" in red,
            // whatever flags were found above.
            if (punch.getNeglectWorkNum() == 0) {
                tv_status.setTextColor(getContext().getColor(R.color.qmui_config_color_red));
                statusStr = "未打卡";
            }
            tv_work_time.setText(punch.getTotalWorkTime() + "");
            tv_status.setText(statusStr);
            fl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!pageResumed)
                        return;
                    pageResumed = false;
                    Intent intent = new Intent(getContext(), PunchStatisPersonActivity.class);
                    intent.putExtra("userId", punch.getUserId());
                    intent.putExtra("date", date);
                    startActivity(intent);
                }
            });
            itemContainer.addView(itemView);
        }
    }
}
