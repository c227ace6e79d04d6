/*
 * Lets the user write a new common phrase or change an existing one, then saves it on the server
 * and in the application's copy of the list. onCreate reads the "update" flag from the intent.
 * When that flag is set, it also reads a JSON-encoded ChatScript and fills the text field with its
 * text. initView then loads the application and login user and wires the back and save buttons.
 * Save rejects empty text and uses canSave so only one request runs at a time. On success the
 * app's list is changed and the screen closes with result 99; on error the button is made usable
 * again.
 */
package com.example.dingtong.ui.home.chat.script;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.ChatScript;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.ToastUtils;

import app.view.InputLengthFilter;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

public class AddChatScriptActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView titleView;
    public TextView saveView;
    public ImageView backView;

    public EditText dataEdit;
    public Myapplication app;
    public LoginUser user;
    /**
     * Set from the "update" extra; script is only filled in when this is true, so
     * submitUpdateScript must never run otherwise.
     */
    public boolean isUpdate;
    public ChatScript script;

    /**
     * True while no save request is pending. onClick clears it and both error callbacks set it
     * back. Success never resets it because the activity finishes.
     */
    public boolean canSave = true;


    // 结果码 99 通知上一页常用语已变更
    public void finishWithResult(){
        setResult(99);
        finish();
    }


    /**
     * 添加常用语
     */
    public void submitAddScript() {
        Map<String, String> params = new HashMap<>();
        // user comes from initView, which runs at the end of onCreate, so it is set before any
        // click can reach here.
        params.put("userId", user.getId().toString());
        params.put("data", dataEdit.getText().toString());

        HttpUtils.postJson("/sys/chat-script/addChatScript", params, AddChatScriptActivity.this, new ResponseCallback(this) {

            @Override
            public void error() {
                canSave = true;
                saveView.setBackground(getDrawable(R.drawable.rounded_textview));
            }

            @Override
            public void myRespones(String responseStr) {
                JSONObject jsonResult = JSON.parseObject(responseStr);
                String data = jsonResult.getString("data");
                // The response's "data" field holds the stored phrase, including its server id. It
                // is decoded with Gson before being added to the app's list, so later edits and
                // deletes have an id to send.
                ChatScript chatScript = new Gson().fromJson(data, ChatScript.class);
                app.insertChatScript(chatScript);
                finishWithResult();
            }
        });
    }


    /**
     * 修改保存信息
     */
    public void submitUpdateScript() {
        Map<String, String> params = new HashMap<>();
        params.put("id", script.getId().toString());
        params.put("data", dataEdit.getText().toString());
        // The in-memory copy takes the new text before the request is sent. It is handed to
        // app.updateChatScript only in the success callback.
        script.setData(dataEdit.getText().toString());

        HttpUtils.postJson("/sys/chat-script/updateChatScript", params, AddChatScriptActivity.this, new ResponseCallback(this) {

            @Override
            public void error() {
                canSave =true;
                saveView.setBackground(getDrawable(R.drawable.rounded_textview));
            }

            @Override
            public void myRespones(String responseStr) {
                app.updateChatScript(script);
                finishWithResult();
            }
        });
    }


    public void initView() {
        app = (Myapplication) getApplication();
        user = app.loadLoginUser();

        backView = findViewById(R.id.im_back);
        backView.setOnClickListener(this);

        saveView = findViewById(R.id.tv_save);
        saveView.setOnClickListener(this);
    }


    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.tv_save) {
            // Only a zero-length field is rejected, so text made only of spaces still gets saved.
            if (dataEdit.getText().length() == 0) {
                ToastUtils.show(this, "常用语不能为空");
                return;
            }
            if (canSave) {
                canSave = false;
                // The busy background stays until an error callback restores rounded_textview.
                saveView.setBackground(getDrawable(R.drawable.audio_tips));
                if (isUpdate) {
                    submitUpdateScript();
                } else {
                    submitAddScript();
                }
            }
        } else {
            // Only the back button and save button are registered, so any other click is the back
            // button and closes without a result.
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,true, com.kwad.sdk.R.color.white);

        setContentView(R.layout.activity_add_chat_script);

        titleView = findViewById(R.id.tv_title);
        dataEdit = findViewById(R.id.et_data);
        dataEdit.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});

        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra("update", false);
        if (isUpdate) {
            String chatScriptStr = intent.getStringExtra("chatScriptStr");
            script = new Gson().fromJson(chatScriptStr, ChatScript.class);
            titleView.setText("修改常用语");
            dataEdit.setText(script.getData());
        }

        // Runs after the intent is parsed; it sets app and user, which both submit methods need.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested again on every resume, including the first one after onCreate.
        dataEdit.requestFocus();
    }

}
