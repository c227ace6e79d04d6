/*
 * Shows punch-group statistics on a three-page ViewPager: day, week and month child fragments,
 * each given a reference to this fragment. Selecting a page records currentPage, resizes the pager
 * to that page's measured height, highlights the matching tab and shows the matching row
 * container. loadGroupList (one date) and loadGroupListByDates (a range) store their dates and
 * send HTTP requests. Their replies are posted to the UI thread and go to showGroups, which
 * rebuilds the rows of one container sorted by average work time. clickEnabled is cleared by a row
 * tap and restored in onResume, so a tapped row opens one detail screen until the fragment
 * resumes.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.config.ProgressBarView;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.home.chat.EmotionPagerAdapter;
import com.example.dingtong.ui.work_bench.punch.PunchGroupStatisDetailActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.PunchStatistics;
import com.example.dingtong.work.entity.WorkPunchGroup;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import math.MathUtil;

public class StatisGroupFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public WrapContentHeightViewPager viewPager;
    public LinearLayout punchGroupLayout, weekLayout, monthLayout;
    public TextView dayTab, weekTab, monthTab;
    public StatisGroupDayFragment dayFragment;
    public StatisGroupWeekFragment weekFragment, monthFragment;
    /**
     * Index of the last selected page. adjustHeight ignores any position that differs from it. The
     * default 0 matches the initial page.
     */
    public int currentPage;
    /**
     * selectedDate is set by loadGroupList and the other two by loadGroupListByDates. All three
     * are forwarded to the detail activity when a row is tapped.
     */
    public String selectedDate, startDate, endDate;
    /**
     * Stays false until the first onResume, so rows cannot open the detail screen before the
     * fragment resumes.
     */
    public boolean clickEnabled;
    public static StatisGroupFragment newInstance() {
        return new StatisGroupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statis_group, container, false);
        initViews();
        return rootView;
    }

    public final void initViews() {
        viewPager = rootView.findViewById(R.id.viewPager);

        punchGroupLayout = rootView.findViewById(R.id.ll_punch_group);
        weekLayout = rootView.findViewById(R.id.ll_punch_group_week);
        monthLayout = rootView.findViewById(R.id.ll_punch_group_month);
        dayTab = rootView.findViewById(R.id.tv_day);
        // The day tab is styled here because page 0 is shown first, so its styling does not depend
        // on a page-change callback.
        dayTab.getPaint().setFakeBoldText(true);
        dayTab.setOnClickListener(this);
        weekTab = rootView.findViewById(R.id.tv_week);
        weekTab.setOnClickListener(this);
        monthTab = rootView.findViewById(R.id.tv_month);
        monthTab.setOnClickListener(this);
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> list = new ArrayList<>();
        dayFragment = new StatisGroupDayFragment(this);
        // The same class serves both the week and month pages, told apart by its first constructor
        // argument.
        weekFragment = new StatisGroupWeekFragment(0, this);
        monthFragment = new StatisGroupWeekFragment(1, this);
        list.add(dayFragment);
        list.add(weekFragment);
        list.add(monthFragment);
        // The list order fixes the page indices (0 day, 1 week, 2 month). onClick, onPageSelected,
        // adjustHeight and showGroups all rely on these indices.
        EmotionPagerAdapter emotionPagerAdapter = new EmotionPagerAdapter(fragmentManager, list);
        viewPager.setAdapter(emotionPagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
        // Posting defers the first resize until after layout, when page 0's view is more likely to
        // exist. If it still has none, adjustHeight leaves the height unchanged.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                adjustHeight(0);
            }
        });
    }
    /**
     * 获取每页的高度,并且设置给view,实现界面自适应
     *
     * @param position 被翻到的页面
     */
    public void adjustHeight(int position) {
        //保证当前显示的页面和被选中的页面一致,才进行高度的改变
        if (currentPage != position)
            return;
        //得到ViewPager的布局参数,这里是LinearLayout
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // Returns early when that page has no view yet, leaving the height unchanged.
        Fragment page = position == 0 ? dayFragment : position == 1 ? weekFragment : monthFragment;
        // Any position other than 0 or 1 resolves to the month fragment.
        View view = page.getView();
        if (view == null) {
            return;
        }
        //对当前view进行测量,得出高度值
        view.measure(0,
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Both measure specs are UNSPECIFIED (a spec of 0 means UNSPECIFIED with size 0), so this
        // is the page content's full natural height. It replaces the pager's current height, which
        // lets the pager shrink as well as grow.
        int height = view.getMeasuredHeight();
        layoutParams.height = height;
        viewPager.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View view) {
        // The tabs only change the page. Tab styling and container visibility then follow from
        // onPageSelected.
        switch (view.getId()) {
            case R.id.tv_day:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_week:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_month:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-arms row clicks each time the fragment resumes, for example after returning from the
        // detail activity.
        clickEnabled = true;
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // This must be set before adjustHeight, which does nothing unless the position equals
            // currentPage.
            currentPage = position;
            adjustHeight(position);
            switch (position) {
                case 0:
                    selectTab("day");
                    punchGroupLayout.setVisibility(View.VISIBLE);
                    weekLayout.setVisibility(View.GONE);
                    monthLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    selectTab("week");
                    punchGroupLayout.setVisibility(View.GONE);
                    weekLayout.setVisibility(View.VISIBLE);
                    monthLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    selectTab("month");
                    punchGroupLayout.setVisibility(View.GONE);
                    weekLayout.setVisibility(View.GONE);
                    monthLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    public void selectTab(String tabName) {
        // Only the named tab gets the rounded background and bold text, and the other two are
        // reset. An unknown name changes nothing.
        Drawable drawable = getResources().getDrawable(R.drawable.round_tag_white);
        switch (tabName) {
            case "day":
                dayTab.setBackground(drawable);
                dayTab.getPaint().setFakeBoldText(true);
                weekTab.getPaint().setFakeBoldText(false);
                monthTab.getPaint().setFakeBoldText(false);
                weekTab.setBackground(null);
                monthTab.setBackground(null);
                break;
            case "week":
                weekTab.setBackground(drawable);
                dayTab.setBackground(null);
                monthTab.setBackground(null);
                dayTab.getPaint().setFakeBoldText(false);
                weekTab.getPaint().setFakeBoldText(true);
                monthTab.getPaint().setFakeBoldText(false);
                break;
            case "month":
                monthTab.setBackground(drawable);
                weekTab.setBackground(null);
                dayTab.setBackground(null);
                dayTab.getPaint().setFakeBoldText(false);
                weekTab.getPaint().setFakeBoldText(false);
                monthTab.getPaint().setFakeBoldText(true);
                break;
        }
    }

    /**
     * position picks the container: 0 day, 1 week, 2 month. value is the week or month fragment's
     * offset and stays 0 for the day panel. It is captured per row for the detail screen.
     */
    public final void showGroups(List<WorkPunchGroup> workPunchGroups, int position) {
        int value = 0;
        LinearLayout linearLayout = null;
        if (position == 0) {
            linearLayout = punchGroupLayout;
        } else if (position == 1) {
            linearLayout = weekLayout;
            value = weekFragment.getOffset();
        } else if (position == 2) {
            linearLayout = monthLayout;
            value = monthFragment.getOffset();
        }
        // Each call replaces the container's rows instead of appending to them.
        linearLayout.removeAllViews();
        //按照平均上班降序排
        workPunchGroups.sort(Comparator.comparing(WorkPunchGroup::getAvgWorkTime).reversed());
        for (WorkPunchGroup wp : workPunchGroups) {
            PunchStatistics statistics = wp.getPunchStatistics();
            // Groups without statistics get no row.
            if (statistics == null) {
                continue;
            }
            View view = View.inflate(getContext(), R.layout.item_punch_statistics, null);
            ProgressBarView punch_progress = view.findViewById(R.id.punch_progress);
            LinearLayout ll_item = view.findViewById(R.id.ll_item);
            TextView tv_group_name = view.findViewById(R.id.tv_group_name);
            TextView tv_work_time = view.findViewById(R.id.tv_work_time);
            TextView tv_workNum = view.findViewById(R.id.tv_workNum);
            // The yes-count over the people count, times 100, is rounded with Math.round and cast
            // to int for the progress bar. For example, a percent of 66.67 shows as 67.
            double percent = MathUtil.multiply(MathUtil.divide(statistics.getYesPeopleNum(), statistics.getPeopleNum()), 100.0);
            int progress = (int) Math.round(percent);
            punch_progress.update(progress, "");
            tv_group_name.setText(wp.getName());
            tv_work_time.setText(statistics.getAverageWorkTime() + "");
            tv_workNum.setText(statistics.getYesPeopleNum() + "/" + statistics.getPeopleNum());
            // value is reassigned above, so the anonymous listener needs this effectively final
            // copy.
            int finalValue = value;
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first tap clears the flag, so further taps are ignored until onResume
                    // sets it again.
                    if (!clickEnabled) {
                        return;
                    }
                    clickEnabled = false;
                    Intent intent = new Intent(getContext(), PunchGroupStatisDetailActivity.class);
                    // The date fields are read when the row is tapped, not when it was built. They
                    // therefore hold the most recent loadGroupList or loadGroupListByDates values.
                    intent.putExtra("position", position);
                    intent.putExtra("punchGroupId", wp.getId());
                    intent.putExtra("title", wp.getName());
                    intent.putExtra("date", selectedDate);
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("value", finalValue);
                    startActivity(intent);
                }
            });
            linearLayout.addView(view);
        }
    }


    /**
     * 通过具体日期获取打卡组列表
     *
     * @param date 2021-11-28
     */
    public void loadGroupList(String date) {
        // The date is stored before the request so a later row tap forwards it. The reply always
        // renders into the day container (position 0).
        Map<String, String> params = new HashMap<>();
        params.put("date", date);
        this.selectedDate = date;
        HttpUtils.getWithParamsSecure("/system/punch-group/getStatisticsGroupList", params, getContext(), new ResponseCallback() {

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                String dataString = JSON.parseObject(respones).getString("data");
                Type type = new TypeToken<List<WorkPunchGroup>>() {
                }.getType();
                List<WorkPunchGroup> workPunchGroups = new Gson().fromJson(dataString, type);
                // A reply that arrives after the fragment has detached is discarded without
                // rendering.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or missing result clears the previous rows.
                        showGroups(workPunchGroups == null ? new ArrayList<WorkPunchGroup>() : workPunchGroups, 0);
                    }
                });
            }
        });
    }

    /**
     * 通过日期范围获取打卡组记录列表
     *
     * @param startDate 2021-11-21
     * @param endDate   2021-11-28
     */
    public void loadGroupListByDates(String startDate, String endDate, int value) {
        // value becomes GroupListCallback's position, which selects the container in showGroups. 1
        // targets the week panel, 2 the month panel and 0 the day panel.
        this.startDate = startDate;
        this.endDate = endDate;

        Map<String, String> params = new HashMap<>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        // The dates are stored before the request. A later request overwrites them, even if an
        // earlier reply is still pending.
        HttpUtils.getWithParamsSecure("/system/punch-group/getStatisticsGroupListByDates", params, getContext(), new GroupListCallback(this, value));
    }

    /**
     * These static helpers read or write the given fragment's fields directly, with no checks.
     */
    public static String getStartDate(StatisGroupFragment statisGroupFragment) {
       return statisGroupFragment.startDate;
    }

    public static boolean isClickEnabled(StatisGroupFragment statisGroupFragment) {
        return statisGroupFragment.clickEnabled;
    }

    public static String getEndDate(StatisGroupFragment statisGroupFragment) {
        return statisGroupFragment.endDate;
    }

    public static String getSelectedDate(StatisGroupFragment statisGroupFragment) {
        return statisGroupFragment.selectedDate;
    }

    public static void setClickEnabled(StatisGroupFragment statisGroupFragment, boolean enabled) {
        statisGroupFragment.clickEnabled = enabled;
    }

    /**
     * This changes only which position adjustHeight will accept. It neither resizes the pager nor
     * restyles the tabs.
     */
    public static void setCurrentPage(StatisGroupFragment statisGroupFragment, int position) {
        statisGroupFragment.currentPage = position;
    }

    /**
     * GroupListUpdater calls this on the UI thread. The raw List is passed to showGroups
     * unchecked, and value acts as showGroups' position.
     */
    public static void renderGroups(StatisGroupFragment statisGroupFragment, List workPunchGroups, int value) {
        statisGroupFragment.showGroups(workPunchGroups, value);
    }

    public static LinearLayout getPunchGroupLayout(StatisGroupFragment statisGroupFragment) {
        return statisGroupFragment.punchGroupLayout;
    }

    public static LinearLayout getWeekLayout(StatisGroupFragment statisGroupFragment) {
        return statisGroupFragment.weekLayout;
    }

    public static LinearLayout getMonthLayout(StatisGroupFragment statisGroupFragment) {
        return statisGroupFragment.monthLayout;
    }
}
