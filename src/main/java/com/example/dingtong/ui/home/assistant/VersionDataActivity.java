/*
 * Shows the remark text of one version fetched by id. onCreate reads the id extra and calls
 * loadVersion. The response callback parses a Version, then initView fills the screen on the UI
 * thread. Views and the back button are set up only after a version arrives.
 */
package com.example.dingtong.ui.home.assistant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.entity.Version;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

public class VersionDataActivity extends AppCompatActivity {

    private Integer id;
    private ImageView iv_back;
    private TextView tv_content;
    private Version version;

    private void loadVersion() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.postJsonObjects("/sys/version/findVersionById", params, this, new ResponseCallback(this) {

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The Version JSON sits under the response's "data" field: fastjson extracts it as
                // a string and Gson maps it. A null result leaves the screen unfilled.
                String data = JSON.parseObject(response).getString("data");
                Gson gson = new Gson();
                version = gson.fromJson(data, Version.class);
                if (version != null) {
                    // runOnUiThread runs the view updates on the main thread, whichever thread
                    // delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        tv_content = findViewById(R.id.tv_content);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_content.setText(version.getRemark());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_version_data);
        // A missing extra yields 0, which counts as invalid: a "传参错误" (parameter error) toast is
        // shown and the activity finishes. The return keeps the request from being sent.
        this.id = getIntent().getIntExtra("id", 0);
        if (id == 0) {
            ToastUtils.show(this, "传参错误");
            finish();
            return;
        }
        loadVersion();
    }

}
