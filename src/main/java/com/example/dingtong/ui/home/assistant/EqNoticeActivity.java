/*
 * Shows the static activity_eq_notice layout under a white status bar and does nothing else; it
 * sets no listeners of its own.
 */
package com.example.dingtong.ui.home.assistant;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.kwad.sdk.R;

import app.util.StatusBarUtil;

public class EqNoticeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(dingtong.saichuang.R.layout.activity_eq_notice);
    }
}
