/*
 * Shows a "create or join a company first" toast and offers a create option that opens
 * CreateCompanyActivity with request code 990. When that screen returns result 990 with an Intent,
 * the "company" extra is passed to this activity's caller under the same code and this screen
 * closes. The clickable flag, set again in onResume, blocks a second launch while the create
 * screen is open.
 */
package com.example.dingtong.ui.work_bench.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.util.StatusBarUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

public class CreateOrJoinCompanyActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public LinearLayout createLayout;

    public boolean clickable;
    public void initView(){

        createLayout = findViewById(R.id.ll_create);
        createLayout.setOnClickListener(this);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A 990 result with no Intent leaves this screen open and returns nothing to the caller.
        if (resultCode == 990) {
            if (data != null) {
                String company = data.getStringExtra("company");
                Intent intent = new Intent();
                intent.putExtra("company", company);
                setResult(990, intent);
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_create:
                // Ignores repeat taps until onResume sets clickable again after the create screen
                // returns.
                if (!clickable) {
                    return;
                }
                clickable = false;
                startActivityForResult(new Intent(CreateOrJoinCompanyActivity.this,CreateCompanyActivity.class),990);

                break;

            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_create_or_join_company);

        ToastUtils.show(this, "请先创建或加入企业！");

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        clickable = true;
    }
}
