/*
 * Lets the user edit a profile introduction received in the "introduce" extra and returns the
 * edited text to the caller under the same key with result code 999. onCreate sets up the status
 * bar and layout, and initView then fills and limits the field. onResume refocuses the field and
 * sets canSubmit. A save tap clears canSubmit, so only one result is sent per resume.
 */
package com.example.dingtong.ui.my.my_info;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.StatusBarUtil;
import app.util.ToastUtils;

import app.view.InputLengthFilter;

import dingtong.saichuang.R;

public class EditIntroduceActivity extends AppCompatActivity implements View.OnClickListener{
    public ImageView imBack;
    public TextView tvSave;
    public EditText etIntroduce;
    public boolean canSubmit;
    public void initView(){
        String introduce = getIntent().getStringExtra("introduce");
        imBack = findViewById(R.id.im_back);
        imBack.setOnClickListener(this);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        etIntroduce = findViewById(R.id.et_data);
        etIntroduce.setText(introduce);
        // setFilters replaces any filters the field already had, so InputLengthFilter configured
        // with 200 is the only one. It is installed after setText, so the incoming text does not
        // pass through it.
        InputFilter[] filters = {
                new InputLengthFilter(200, this)
        };
        etIntroduce.setFilters(filters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_save:
                // Only length is checked. Empty text shows a toast and keeps the screen open,
                // while text made only of spaces is accepted.
                if(etIntroduce.getText().length()<=0){
                    ToastUtils.show(this,"简介不能为空");
                    return;
                }
                // canSubmit guards against a second tap arriving before finish completes, which
                // would send the result twice.
                if(canSubmit){
                    canSubmit = false;
                    Intent intent = new Intent();
                    intent.putExtra("introduce", etIntroduce.getText().toString());
                    setResult(999,intent);
                    finish();
                }
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil. setStatusBar(EditIntroduceActivity.this,true,com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_edit_introduce);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        etIntroduce.requestFocus();
        canSubmit = true;
    }
}
