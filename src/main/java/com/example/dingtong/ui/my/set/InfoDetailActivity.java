package com.example.dingtong.ui.my.set;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import android.widget.TextView;

import dingtong.saichuang.R;

/**
 * One entry of the information-collection list: what is collected ("title", "content") and why
 * ("aim"), as InfoCollectInventoryActivity passes them.
 */
public class InfoDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        findViewById(R.id.im_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
        ((TextView) findViewById(R.id.tv_aim)).setText(getIntent().getStringExtra("aim"));
    }
}
