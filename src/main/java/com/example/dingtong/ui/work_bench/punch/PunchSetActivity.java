/*
 * Settings screen for punching. The back icon finishes it, and the group-settings row opens
 * PunchGroupActivity. mIsResume keeps repeated taps from starting that screen more than once
 * before this one resumes again.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

public class PunchSetActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * True from onResume until the group-settings row is tapped; while false, taps on that row are
     * ignored.
     */
    public boolean mIsResume;
    public ImageView mBack;
    public LinearLayout mLlGroupSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,true, R.color.light_gray);
        setContentView(R.layout.activity_punch_set);
        WatermarkHelper.getInstance().addWatermark(this);
        initView();
    }

    public final void initView() {
        mBack = findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);

        mLlGroupSet = findViewById(R.id.ll_group_set);
        mLlGroupSet.setOnClickListener(this);

        LinearLayout ll_record = findViewById(R.id.ll_record);

        Switch sw_push_success = findViewById(R.id.sw_push_success);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_group_set:
                if (!mIsResume)
                    return;
                // Cleared before startActivity so a quick second tap returns early. onResume sets
                // it again when the user comes back.
                mIsResume = false;
                startActivity(new Intent(this,PunchGroupActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
    }
}
