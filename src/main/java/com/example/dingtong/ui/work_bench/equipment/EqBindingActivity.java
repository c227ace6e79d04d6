/*
 * Opens the equipment binding screen: it sets a white, light-styled status bar and inflates the
 * binding layout, with no other logic.
 */
package com.example.dingtong.ui.work_bench.equipment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.kwad.sdk.R;

import app.util.StatusBarUtil;

public class EqBindingActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(dingtong.saichuang.R.layout.activity_eq_binding);

    }
}
