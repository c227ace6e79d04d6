/*
 * Hosts a StatisPersonFragment declared in the layout and hands it the user id and date from the
 * intent; the back icon finishes the screen.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.ui.work_bench.punch.fragment.StatisPersonFragment;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

public class PunchStatisPersonActivity extends AppCompatActivity {

    public ImageView           mBack;
    public StatisPersonFragment personFragment;
    /**
     * Boxed from getLongExtra, so a missing "userId" extra gives 0, not null.
     */
    public Long                userId;
    public String              date;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_punch_statis_person);
        WatermarkHelper.getInstance().addWatermark(this);
        Intent intent = getIntent();
        userId = intent.getLongExtra("userId",0);
        date = intent.getStringExtra("date");
        initView();
    }

    public final void initView() {
        mBack = findViewById(R.id.iv_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is declared in the layout, so it can be found only after setContentView.
        // setParams runs after the extras are read, so it receives the intent's id and date.
        personFragment = (StatisPersonFragment) getSupportFragmentManager().findFragmentById(R.id.statisPersonFragment);
        personFragment.setParams(userId,date);
    }
}
