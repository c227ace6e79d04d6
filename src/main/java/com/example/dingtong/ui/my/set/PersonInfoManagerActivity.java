package com.example.dingtong.ui.my.set;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.ui.home.user_login_device.UserLoginDeviceActivity;
import com.example.dingtong.ui.my.my_info.MyInfoActivity;

import dingtong.saichuang.R;

/**
 * 人员信息管理: the user's own information and the devices logged in to the account. A change of
 * the information (result 999 from MyInfoActivity) goes back to the caller as 999 too.
 */
public class PersonInfoManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_manager);
        findViewById(R.id.im_back).setOnClickListener(v -> finish());
        findViewById(R.id.info_set).setOnClickListener(v -> startActivityForResult(new Intent(this, MyInfoActivity.class), 999));
        findViewById(R.id.ll_login_device).setOnClickListener(v -> startActivity(new Intent(this, UserLoginDeviceActivity.class)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 999) {
            setResult(999);
        }
    }
}
