/*
 * Hosts the attendance screens, where a bottom navigation bar switches among four fragments that
 * share one container. A bottom-sheet date picker drives the punch page. onCreate sets the layout
 * and calls initView, which binds the views, creates all four fragments, adds only the punch
 * fragment and builds the date dialog once. Later selections go through switchFragment, which
 * hides the current fragment and then adds or shows the chosen one. The chosen date is kept as
 * displayDate for the header and as queryDate for punchFragment.refreshByDate. currentFragment
 * must always be the fragment on screen, because every switch hides it.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.dingtong.ui.work_bench.punch.fragment.ApplyFragment;
import com.example.dingtong.ui.work_bench.punch.fragment.PunchFragment;
import com.example.dingtong.ui.work_bench.punch.fragment.PunchSetFragment;
import com.example.dingtong.ui.work_bench.punch.fragment.StatisticsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.util.Date;

import date.DateUtil;

@RequiresApi(api = Build.VERSION_CODES.O)
public class PunchActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleView;


    public BottomNavigationView navView;
    /**
     * The transaction and fragment manager are fetched again before each use instead of being
     * reused.
     */
    public FragmentTransaction transaction;
    public FragmentManager fragmentManager;

    public LinearLayout timePickerLayout;
    public TextView dateView;

    public BottomSheetDialog datePickerDialog;

    //目前正在显示的fragment
    public Fragment currentFragment;
    //底部导航栏选中项的id
    public int selectedItemId;

    /**
     * Each fragment is created once in initView. The three other than punchFragment are added to
     * the container only when first selected.
     */
    public PunchFragment punchFragment;
    public ApplyFragment applyFragment;
    public StatisticsFragment statisticsFragment;
    public PunchSetFragment punchSetFragment;

    //查询的日期
    public String queryDate;
    /**
     * Dotted form of the date shown in the header; it starts as today and changes together with
     * queryDate whenever the picker date changes.
     */
    public String displayDate;

    //底部导航栏的监听
    public BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener(){
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    fragmentManager = getSupportFragmentManager();
                    transaction = fragmentManager.beginTransaction();
                    selectedItemId = item.getItemId();
                    // Only the punch tab shows the date selector and hides the title; each of the
                    // other three tabs shows a title instead. Any other item id changes nothing on
                    // screen.
                    switch (selectedItemId){
                        case R.id.punch:{

                            titleView.setText("考勤打卡");
                            timePickerLayout.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.GONE);

                            switchFragment(currentFragment,punchFragment);
                        }break;
                        case R.id.apply:{
                            titleView.setText("申请");
                            timePickerLayout.setVisibility(View.GONE);
                            titleView.setVisibility(View.VISIBLE);

                            switchFragment(currentFragment,applyFragment);
                        }break;
                        case R.id.statistics:{
                            titleView.setText("考勤统计");
                            timePickerLayout.setVisibility(View.GONE);
                            titleView.setVisibility(View.VISIBLE);

                            switchFragment(currentFragment,statisticsFragment);
                        }break;
                        case R.id.set:{
                            titleView.setText("考勤设置");
                            timePickerLayout.setVisibility(View.GONE);
                            titleView.setVisibility(View.VISIBLE);

                            switchFragment(currentFragment,punchSetFragment);
                        }break;
                    }

                    // Returning true lets the bar mark the tapped item as selected.
                    return true;
                }

            };

    /**
     * 创建日期选择对话框
     * */
    public void showDatePicker(){
        // Called once from initView. The dialog is kept in datePickerDialog and reopened by
        // openDatePicker, so the picker keeps its last chosen date between openings.
        View dialogView = View.inflate(this, R.layout.dialog_bottom_date_picker, null);
        TextView tc_cancel = dialogView.findViewById(R.id.tc_cancel);
        TextView tv_complete = dialogView.findViewById(R.id.tv_complete);
        DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
        // Days after the current time cannot be picked.
        datePicker.setMaxDate(DateUtil.getTimeMillis(new Date()));
        datePickerDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        datePickerDialog.setContentView(dialogView);
        datePickerDialog.setCanceledOnTouchOutside(true);
        tc_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complete closes the sheet, updates the header and reloads the punch page for
                // queryDate, while cancel only closes the sheet.
                datePickerDialog.dismiss();
                dateView.setText(displayDate);

                punchFragment.refreshByDate(queryDate);
            }
        });

        datePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, so 1 is added and the result padded to two digits:
                // month index 8 gives "09" and index 10 gives "11". The day is not padded, so day
                // 5 stays "5".
                String monthStr=month+1<10?("0"+(month+1)+""):((month+1)+"");
                displayDate = year+"."+monthStr+"."+dayOfMonth;
                queryDate = year+"-"+monthStr+"-"+dayOfMonth;
            }
        });
    }

    /**
     * Needs showDatePicker to have run first, as initView does, because datePickerDialog is set
     * there.
     */
    public void openDatePicker(){
        datePickerDialog.show();
    }

    /**
     * 切换fragment
     * */
    public void switchFragment(Fragment from,Fragment to) {


        // Selecting the tab already on screen does nothing. Otherwise the old fragment is hidden
        // rather than removed, so each page keeps its view and state. A fragment is added on its
        // first visit and only shown after that; for example, the first move from punch to
        // statistics adds statisticsFragment, and going back shows punchFragment again.
        if (currentFragment != to) {
            currentFragment = to;

            fragmentManager = getSupportFragmentManager();
            transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.layout, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @SuppressLint("WrongViewCast")
    public final void initView(){
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        timePickerLayout = findViewById(R.id.ll_time_picker);
        timePickerLayout.setOnClickListener(this);
        dateView = findViewById(R.id.tv_date);

        Date now = new Date();
        // The header starts at today's date in DateUtil's format.
        String today = DateUtil.formatDate(now);
        displayDate = today;
        dateView.setText(today);

        titleView = findViewById(R.id.tv_view_title);

        navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(navListener);

        //创建四个fragment
        punchFragment = PunchFragment.newInstance();
        applyFragment = ApplyFragment.newInstance();
        statisticsFragment = StatisticsFragment.newInstance();
        punchSetFragment = PunchSetFragment.newInstance();

        LinearLayout view = findViewById(R.id.layout);

        // Only punchFragment is added at start, matching currentFragment, so the first
        // switchFragment call hides it.
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.layout,punchFragment);
        transaction.commit();
        currentFragment = punchFragment;

        // The dialog is built now so that tapping the date row can open it at once.
        showDatePicker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back :{
                this.finish();
            }break;
            case R.id.ll_time_picker :{
                // Tapping the date row opens the picker built in initView.
                openDatePicker();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView adds the starting page and builds the others anew, so saved fragments are not
        // restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this,true, R.color.white);
        // The content view must be set before the watermark and before initView looks up views by
        // id.
        setContentView(R.layout.activity_punch);
        //添加水印
        WatermarkHelper.getInstance().addWatermark(this);
        //键盘弹出时平移布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //初始化View
        initView();
    }



    @Override
    public void onResume() {
        super.onResume();
    }
}
