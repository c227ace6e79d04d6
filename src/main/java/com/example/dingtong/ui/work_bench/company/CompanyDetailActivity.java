/*
 * Shows a fixed company detail layout under a white status bar, with no data loading or
 * interaction of its own.
 */
package com.example.dingtong.ui.work_bench.company;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.kwad.sdk.R;

import app.util.StatusBarUtil;

public class CompanyDetailActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true, R.color.white);
        setContentView(dingtong.saichuang.R.layout.activity_company_detail);
    }
}
