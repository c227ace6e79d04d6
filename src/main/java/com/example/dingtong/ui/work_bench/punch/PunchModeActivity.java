/*
 * Shows the screen for choosing an attendance mode. initView attaches the click listener to the
 * back button and to the GPS row only. Back closes the screen. Tapping the GPS row only sets
 * canClick to false, and onResume sets it back to true.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

/**
 * 添加考勤模式
 */

public class PunchModeActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView ivBack;
    public LinearLayout llGps;
    public boolean canClick;

    public final void initView(){
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        llGps = findViewById(R.id.ll_gps);
        llGps.setOnClickListener(this);
        // These three views are looked up but never used, and the Wi-Fi row gets no listener.
        LinearLayout llWifi = findViewById(R.id.ll_wifi);
        TextView tvGps = findViewById(R.id.tv_gps);
        TextView tvWifi = findViewById(R.id.tv_wifi);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back){
            finish();
        }else if (id == R.id.ll_gps){
            // The same guard as on the other screens: taps count only while canClick is true, and
            // nothing else happens on this branch.
            if (!canClick) return;
            canClick = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸式
        StatusBarUtil.setStatusBar(this , true , R.color.light_gray);
        setContentView(R.layout.activity_punch_mode);
        WatermarkHelper.getInstance().attach(this);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the GPS tap guard back to true each time the screen returns to the foreground.
        canClick = true;
    }
}
