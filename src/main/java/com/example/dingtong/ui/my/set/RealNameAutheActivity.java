package com.example.dingtong.ui.my.set;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dingtong.saichuang.R;

/**
 * 实名认证 (stand-in): the name and ID card form ("name", "idCard" prefilled when the user was
 * verified before). Checking an identity needs the outside real-name and face verification
 * service, which can't be had here, so a submission is refused and the user's verification
 * (realNameAuthe) stays as the server keeps it.
 */
public class RealNameAutheActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_authe);
        findViewById(R.id.im_back).setOnClickListener(v -> finish());
        ((EditText) findViewById(R.id.et_name)).setText(getIntent().getStringExtra("name"));
        ((EditText) findViewById(R.id.et_id_card)).setText(getIntent().getStringExtra("idCard"));
        TextView tips = findViewById(R.id.tv_tips);
        findViewById(R.id.tv_submit).setOnClickListener(v -> tips.setText("实名认证服务不可用，认证未通过"));
    }
}
