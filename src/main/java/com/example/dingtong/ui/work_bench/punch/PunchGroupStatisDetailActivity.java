/*
 * Shows one attendance group's statistics for a day, or for a week or month range, as a list of
 * people. onCreate reads the group id, title, date, tab index and value from the Intent. initView
 * puts a single fragment in the ViewPager: a day fragment for tab 0 and a week/month fragment
 * otherwise, each given this activity. loadDayData and loadRangeData each show a blocking dialog,
 * query the server and pass the parsed Punch list to showPunchList. showPunchList rebuilds llList
 * with one row per person, sorted and labelled differently for the day tab than for the range
 * tabs.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.ui.work_bench.punch.fragment.StatisGroupDayFragment;
import com.example.dingtong.ui.work_bench.punch.fragment.StatisGroupWeekFragment;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.MyImageView;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Punch;
import com.google.gson.Gson;

import app.util.DensityUtil;
import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import math.MathUtil;

public class PunchGroupStatisDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView ivBack;
    public TextView tvTitle;
    public ViewPager viewPager;

    /**
     * Set only when tabPosition is 0; for the week and month tabs it stays null.
     */
    public StatisGroupDayFragment dayFragment;
    //标题
    public String title;

    //标题下标
    public int tabPosition;

    //考勤组id
    public long punchGroupId;

    //查询日期
    public String date;

    //list
    public LinearLayout llList;

    /**
     * Holds only the dialog from the latest showLoadDialog call, which is the one the request
     * callbacks dismiss.
     */
    public AlertDialog loadDialog;

    /**
     * One loader is created in onCreate and shared by all rows for their avatars.
     */
    public ImageLoader imageLoader;

    /**
     * True only between onResume and the first tap on a person row, which stops a second
     * PunchStatisPersonActivity being opened by a double tap.
     */
    public boolean canClick;

    //传给周/月统计页的值
    public int value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page is rebuilt in initView with the group and this screen, so saved fragments are
        // not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_punch_group_statis_detail);
        WatermarkHelper.getInstance().attach(this);
        imageLoader = new ImageLoader();

        Intent intent = getIntent();
        // Everything later in the screen depends on these extras, so they are read before initView
        // builds the fragment.
        tabPosition = intent.getIntExtra("position", 0);
        value = intent.getIntExtra("value", 0);
        punchGroupId = intent.getLongExtra("punchGroupId", 0);
        title = intent.getStringExtra("title");
        date = intent.getStringExtra("date");
        String startDate = intent.getStringExtra("startDate");
        String endDate = intent.getStringExtra("endDate");
        initView();
    }

    public final void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        llList = findViewById(R.id.ll_list);
        tvTitle = findViewById(R.id.tv_view_title);
        tvTitle.setText(title);
        viewPager = findViewById(R.id.viewpager);

        tvTitle.setText(title);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<>();
        if (tabPosition == 0) {
            // The day fragment gets the group id, the start date and this activity.
            dayFragment = new StatisGroupDayFragment(punchGroupId, date, this);
            fragments.add(dayFragment);
        } else {
            // 创建周和月显示数据
            StatisGroupWeekFragment week = new StatisGroupWeekFragment(tabPosition == 1 ? 0 : 1, punchGroupId, value, this);
            fragments.add(week);
        }
        // The pager always holds exactly one page, so position 0 below is the only child it can
        // have.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(fm) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        };
        viewPager.setAdapter(adapter);

        // Posted so it runs after the pager has laid out its page; before that getChildAt(0) would
        // return null and the height would not change.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                resetViewPagerHeight(0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }


    /**
     * 考勤统计
     * 按日
     */
    public void loadDayData(String date) {
        // Saved so that tapping a row later opens the person screen for this same day.
        this.date = date;
        showLoadDialog();
        Map<String, String> params = new HashMap<>();
        params.put("date", date);
        // The group filter is sent only when a group id was supplied.
        if (punchGroupId != 0) {
            params.put("punchGroupId", String.valueOf(punchGroupId));
        }
        HttpUtils.getWithParamsSecure("/system/punch/getPunchDetail", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The dialog is dismissed before parsing, so it also closes if parsing then fails;
                // error() dismisses it on a failed request.
                loadDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                Type type = new TypeToken<List<Punch>>() {
                }.getType();
                Gson gson = new Gson();
                List<Punch> punchList = gson.fromJson(data, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // showPunchList touches views, so it is run on the UI thread through
                        // runOnUiThread.
                        showPunchList(punchList);
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                loadDialog.dismiss();
            }
        });
    }

    //考勤统计 按周月数据交互
    public void loadRangeData(String startDate, String endDate) {
        showLoadDialog();
        Map<String, String> params = new HashMap<>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        if (punchGroupId != 0) {
            params.put("punchGroupId", String.valueOf(punchGroupId));
        }
        // Both tabs parse the same Punch list shape; only the endpoint and the date parameters
        // differ.
        HttpUtils.getWithParamsSecure("/system/punch/getStatisAll", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                loadDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                Type type = new TypeToken<List<Punch>>() {
                }.getType();
                Gson gson = new Gson();
                List<Punch> punchList = gson.fromJson(data, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPunchList(punchList);
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                loadDialog.dismiss();
            }
        });
    }

    //获取考勤组数据后生成列表方法
    public final void showPunchList(List<Punch> punches) {
        // Clearing first means each response replaces the rows rather than adding to them.
        llList.removeAllViews();
        if (tabPosition == 0) {
            // Sorts the list it was given in place, largest first: total work time on the day tab,
            // average work time on the range tabs.
            punches.sort(Comparator.comparing(Punch::getTotalWorkTime).reversed());
        } else {
            punches.sort(Comparator.comparing(Punch::getAvgWorkTime).reversed());
        }
        for (Punch punch : punches) {
            View view = View.inflate(this, R.layout.item_punch_statistics_detail, null);
            LinearLayout ll = view.findViewById(R.id.ll_item);
            MyImageView iv = view.findViewById(R.id.iv_avatar);
            TextView name = view.findViewById(R.id.tv_name);
            TextView time = view.findViewById(R.id.tv_work_time);
            TextView tips = view.findViewById(R.id.tv_tips);
            TextView content = view.findViewById(R.id.tv_content);
            TextView timeTips = view.findViewById(R.id.tv_work_time_tips);
            // Yellow is the default status colour; only the normal and full-attendance cases below
            // change it to the main colour.
            content.setTextColor(getColor(R.color.yellow));
            imageLoader.load(iv, punch.getUserAvatar());
            name.setText(punch.getUserName());
            String stateText = "";
            if (tabPosition == 0) {
                time.setText(punch.getTotalWorkTime() + "");
                timeTips.setText("合计工时：");
                tips.setText("出勤状态：");
                // Leave, outing and business trip take precedence; when any is non-zero the late,
                // early-leave, missing-punch and field-work counts are not shown. For example,
                // leave 1 and business trip 2 give "请假，出差".
                if (punch.getLeaveNum()>0 || punch.getOutgoingNum()>0 || punch.getEvectionNum()>0){
                    if (punch.getLeaveNum()>0){
                        stateText += "请假";
                    }
                    if (punch.getOutgoingNum()>0){
                        // Every label after the first is added with a full-width comma, so the
                        // labels join as "A，B" with no comma in front of the first one.
                        if (stateText.length()>0){
                            stateText += "，外出";
                        }else {
                            stateText += "外出";
                        }
                    }
                    if (punch.getEvectionNum()>0){
                        if (stateText.length() > 0) {
                            stateText += "，出差";
                        } else {
                            stateText += "出差";
                        }
                    }
                }else {
                    if (punch.getBeLateNum() > 0) {
                        stateText += "迟到";
                    }
                    if (punch.getLeaveEarlyNum() > 0) {
                        if (stateText.length() > 0) {
                            stateText += "，早退";
                        } else {
                            stateText += "早退";
                        }
                    }
                    if (punch.getLackNum() > 0) {
                        if (stateText.length() > 0) {
                            stateText += "，缺卡";
                        } else {
                            stateText += "缺卡";
                        }
                    }
                    if (punch.getOutWorkNum() > 0) {
                        if (stateText.length() > 0) {
                            stateText += "，外勤";
                        } else {
                            stateText += "外勤";
                        }
                    }
                    // When none of the four counts is above zero the row reads "正常" in the main
                    // colour.
                    if (stateText.length() == 0) {
                        content.setTextColor(getColor(R.color.main));
                        stateText = "正常";
                    }
                    // Checked last, so when getNeglectWorkNum() is 0 the row shows "未出勤" in red
                    // and any label built above is replaced.
                    if (punch.getNeglectWorkNum() == 0) {
                        content.setTextColor(getColor(R.color.qmui_config_color_red));
                        stateText = "未出勤";
                    }
                }

                content.setText(stateText);
            } else {
                // The time cell is set only when both totals are present; otherwise it keeps
                // whatever the layout gives it.
                if (punch.getTotalWorkTime() != null && punch.getTotalDays() != null) {
                    // Passes the total work time and the day count to MathUtil.divide with 1 as
                    // the third argument, to show an average per day.
                    time.setText(MathUtil.divide(punch.getTotalWorkTime().doubleValue(), punch.getTotalDays().intValue(), 1) + "");
                }
                // Five counts must all be zero for "全勤": neglect, missing punch, early leave, late
                // arrival and business trip. Leave and outing counts are not checked.
                if (punch.getTotalNeglectWorkNum() == 0 && punch.getLackNum() == 0 && punch.getLeaveEarlyNum() == 0 && punch.getBeLateNum() == 0 && punch.getEvectionNum() == 0) {
                    content.setTextColor(getColor(R.color.main));
                    content.setText("全勤");
                } else {
                    content.setText("未全勤");
                }
            }
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!canClick) return;
                    canClick = false;
                    Intent intent = new Intent(PunchGroupStatisDetailActivity.this, PunchStatisPersonActivity.class);
                    intent.putExtra("userId", punch.getUserId());
                    // The person screen gets this activity's current date field, which range
                    // requests do not change.
                    intent.putExtra("date", date);
                    startActivity(intent);
                }
            });
            llList.addView(view);
        }
    }


    /**
     * ViewPager动态设置高度
     *
     * @param position
     */
    public void resetViewPagerHeight(final int position) {
        // The cast requires the pager's parent to be a FrameLayout, or a ClassCastException is
        // thrown.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        View childView = viewPager.getChildAt(position);
        if (childView == null) {
            return;
        }
        // A width spec of 0 is UNSPECIFIED mode with size 0, and the height is also UNSPECIFIED,
        // so the child reports its full content height.
        childView.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The pager then takes that height, so it grows to show the whole page instead of its own
        // layout size.
        layoutParams.height = childView.getMeasuredHeight();
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * 进度条显示
     */
    @SuppressLint("ResourceAsColor")
    public void showLoadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Every call builds and shows a new dialog; it cannot be cancelled, so only the request
        // callbacks close it.
        View dialog = View.inflate(this, R.layout.load_dialog, null);
        builder.setCancelable(false);
        builder.setView(dialog);
        loadDialog = builder.show();
        // The window is fixed at 140dp square and its background drawable is set to null, after
        // show() so that the window already exists.
        loadDialog.getWindow().setLayout(DensityUtil.dp2px(140f), DensityUtil.dp2px(140f));
        loadDialog.getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        canClick = true;
    }
}
