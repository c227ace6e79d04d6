/*
 * Shows the rules of one attendance punch group, which arrives as JSON in the "data" extra.
 * onCreate loads the logged-in user and company from the application, parses the group and its
 * classes, then runs initView. initView fills a header and, when a group is present, lists the
 * daily start and end times or a flexible-hours tip, the punch method, the working weekdays and
 * the overtime threshold. In GPS mode each location item opens a map screen for that point; in
 * WiFi mode the network names are joined into one line. formatDuration turns "h:m" strings into
 * hour and minute text for these tips.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.Location;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.home.chat.AmapActivity;
import com.example.dingtong.work.entity.WorkClasses;
import com.example.dingtong.work.entity.WorkPunchGps;
import com.example.dingtong.work.entity.WorkPunchGroup;
import com.example.dingtong.work.entity.WorkPunchWifi;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.ImagePreviewHelper;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PunchRuleActivity extends AppCompatActivity implements View.OnClickListener {
    public LoginUser           user;
    public UserCompany         company;
    public ImageView           mBack;
    public RoundedImageView    mIvAvatar;
    public TextView            mTvUserName;
    public TextView            mTvCompanyName;
    public TextView            mTipsTv;
    public TextView            typeTv;
    public ImageLoader         loader;
    public WorkPunchGroup      punchGroup;
    public LinearLayout        ll_rule_list;
    public TextView            weeks;
    public TextView            tv_workOvertime;
    public FlexboxLayout fl_type_list;
    /**
     * Starts as an empty list and is replaced by the group's classes only when a "data" extra is
     * present.
     */
    public List<WorkClasses>   list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_punch_rule);
        WatermarkHelper.getInstance().addWatermark(this);
        Myapplication myapplication = (Myapplication) getApplication();
        user = myapplication.loadLoginUser(); //获取用户
        company = myapplication.getCompanyInfo(); //获取用户所在企业信息
        loader = new ImageLoader();
        // Without this extra, punchGroup stays null and initView fills only the user and company
        // header.
        String data = getIntent().getStringExtra("data");
        if(data!=null){
            punchGroup = new Gson().fromJson(data,WorkPunchGroup.class);
            list = punchGroup.getClassesList();
        }
        // Must run last, because initView reads user, company, loader, punchGroup and list, which
        // are all set above.
        initView();
    }

    @SuppressLint("SetTextI18n")
    public final void initView(){
        tv_workOvertime = findViewById(R.id.tv_work_overtime);
        weeks = findViewById(R.id.tv_weeks);
        fl_type_list = findViewById(R.id.fl_type_list);
        typeTv = findViewById(R.id.punch_way);
        mTvUserName = findViewById(com.kc.openset.R.id.tv_name);
        mTvUserName.setText(company.getName());
        mBack = findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mIvAvatar.setOnClickListener(this);
        loader.loadImage(mIvAvatar,user.getAvater());
        mTvCompanyName = findViewById(R.id.tv_company_name);
        mTvCompanyName.setText(company.getCompanyName());
        ll_rule_list = findViewById(R.id.ll_rule_list);
        mTipsTv = findViewById(R.id.tv_tips);
        if(punchGroup!=null){
            // The group name replaces the company name set a few lines above.
            mTvCompanyName.setText(punchGroup.getName());
            // Fixed classes get one start row and one end row each. For example, two classes give
            // the tip "每天2次上下班" and four rows numbered 1, 1, 2, 2.
            if(list.size()>0){
                mTipsTv.setText("每天"+list.size()+"次上下班");
                for(int z = 0; z < list.size();z++){
                    WorkClasses classes = list.get(z);
                    TextView tv = new TextView(this);
                    tv.setTextColor(getColor(com.kwad.sdk.R.color.black));
                    tv.setText("第"+(z+1)+"次上班："+classes.getWorkTime());
                    TextView tv2 = new TextView(this);
                    tv2.setTextColor(getColor(com.kwad.sdk.R.color.black));
                    tv2.setText("第"+(z+1)+"次下班："+classes.getClosingTime());
                    ll_rule_list.addView(tv);
                    ll_rule_list.addView(tv2);
                    // The params are read only after addView, because a TextView created in code
                    // has no layout params until LinearLayout gives it its default ones.
                    LinearLayout.LayoutParams tvLp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                    LinearLayout.LayoutParams tv2Lp = (LinearLayout.LayoutParams) tv2.getLayoutParams();
                    // Converting dp to px keeps the spacing the same across screen densities: 20dp
                    // above each start row and 10dp above the matching end row.
                    tvLp.topMargin = DensityUtil.dpToPx(20);
                    tv2Lp.topMargin = DensityUtil.dpToPx(10);
                }
            }else{
                // With no classes, type 1 means flexible hours. The daily length comes from
                // getWorkTime, for example "8:30" becomes "8小时30分钟". Any other type shows the
                // no-rules tip.
                if(punchGroup.getType()==1){
                    mTipsTv.setText("弹性工作时间，每天工作"+formatDuration(punchGroup.getWorkTime()));
                }else{
                    mTipsTv.setText("暂无考勤规则");
                }
            }
            // Only way 0 is GPS; every other value takes the WiFi branch below.
            typeTv.setText(punchGroup.getWay()==0?"GPS":"WIFI");
            if(punchGroup.getWay()==0){
                // 位置
                for (WorkPunchGps gps : punchGroup.getPunchGpsList()) {
                    View view = View.inflate(this, R.layout.item_punch_position, null);
                    LinearLayout ll_item = view.findViewById(R.id.ll_item);
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    tv_title.setText(gps.getTitle());
                    fl_type_list.addView(view);
                    ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PunchRuleActivity.this, AmapActivity.class);
                            Location location = new Location();
                            location.setTitle(gps.getTitle());
                            location.setDetail(gps.getDetail());
                            location.setLatitude(gps.getLatitude());
                            location.setLongitude(gps.getLongitude());
                            intent.putExtra("location", new Gson().toJson(location));
                            startActivity(intent);
                        }
                    });

                }
            }else{
                // wifi
                TextView tv_title = new TextView(this);
                // Names are joined with " , " and no separator after the last one, so "A" and "B"
                // give "A , B". An empty list leaves the text empty.
                String wifiNames = "";
                for (int i = 0; i < punchGroup.getWifiList().size(); i++) {
                    WorkPunchWifi wifi = punchGroup.getWifiList().get(i);
                    if(i == (punchGroup.getWifiList().size() -1)){
                        wifiNames += wifi.getWifiName();
                    }else{
                        wifiNames += (wifi.getWifiName()+" , ");
                    }
                }
                tv_title.setText(wifiNames);
                fl_type_list.addView(tv_title);
            }
            // The weeks string holds comma-separated day numbers, 0 for Sunday through 6. For
            // example, "1,2,5" becomes "周一，周二，周五". Any other token becomes a bare "周".
            String[] split = punchGroup.getWeeks().split(",");
            String f_week = "";
            for(int i=0;i<split.length;i++){
                String day = split[i];
                switch (day){
                    case "0":
                        day = "日";
                        break;
                    case "1":
                        day = "一";
                        break;
                    case "2":
                        day = "二";
                        break;
                    case "3":
                        day = "三";
                        break;
                    case "4":
                        day = "四";
                        break;
                    case "5":
                        day = "五";
                        break;
                    case "6":
                        day = "六";
                        break;
                    default:
                        day = "";
                        break;
                }
                if(i==split.length-1){
                    f_week+="周"+day;
                }else{
                    f_week+="周"+day+"，";
                }
            }
            weeks.setText(f_week);
            // For fixed classes, overtime counts from the last clock-out plus the threshold, so
            // "1:00" gives "最后一次下班1小时之后开始计算加班". Type 1 counts from the point the daily hours are
            // exceeded instead.
            String text = "最后一次下班"+formatDuration(punchGroup.getWorkOvertime())+"之后开始计算加班";
            if(punchGroup.getType()==1){
                text = "超出工作时长"+formatDuration(punchGroup.getWorkOvertime())+"之后开始计算加班";
            }
            tv_workOvertime.setText(text);
        }

    }

    /**
     * Expects at least two colon-separated integers. Empty or null input gives "0分钟". A string
     * without ':' throws ArrayIndexOutOfBoundsException, and a non-number throws
     * NumberFormatException.
     */
    public final String formatDuration(String duration){
        if(StringUtils.isEmpty(duration)){
            return "0分钟";
        }
        String[] split = duration.split(":");
        int h = Integer.parseInt(split[0]);
        int m = Integer.parseInt(split[1]);
        String s = h+"小时"+m+"分钟";
        // Each later check overrides the earlier text, so the order matters. "0:30" gives "30分钟",
        // "2:00" gives "2小时", "1:15" gives "1小时15分钟", and "0:00" ends as an empty string.
        if(h==0){
            s = m+"分钟";
        }
        if(m==0){
            s = h+"小时";
        }
        if (h == 0 && m == 0){
            s = "" ;
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_avatar:
                ImagePreviewHelper.showImagePreview(user.getAvater(), this);
                break;
        }
    }
}
