/*
 * Lets the user choose a complaint reason for a user, a group chat or a video, then hands a draft
 * report to ComplainDetailActivity. onCreate reads the type and the matching target ID from the
 * intent. initView then sets up the list and requests the reasons from the server. Tapping a row
 * stores the chosen reason and turns on the next button. Tapping next builds a Report, serializes
 * it with Gson and starts the detail screen for a result; a result code of 99 from that screen
 * shows a success toast.
 */
package com.example.dingtong.ui.home.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Report;
import com.example.dingtong.home.entity.ReportReason;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ComplainActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView ivBack;
    public TextView tvTitle,tvNext;
    public RecyclerView recyclerView;
    public ComplainAdapter adapter;
    public LoginUser currentUser;
    /**
     * Replaced as a whole by each server response and then given to the adapter, so a tapped
     * position indexes the same list the rows were drawn from.
     */
    public List<ReportReason> reasons = new ArrayList<>();
    public ReportReason selectedReason;
    public int type;
    public String title;
    /**
     * Stops repeated taps on the next button: it is cleared when the detail screen is launched and
     * set again in onResume when the user comes back.
     */
    public boolean canSubmit;
    // 用于根据类型接收ID
    public Integer userId;
    /**
     * Only the field that matches type is set in onCreate; the other two stay null, and the report
     * carries them as null.
     */
    public Integer groupId;
    public Integer videoId;


    public final void initView(){
        ivBack = findViewById(R.id.im_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvNext = findViewById(R.id.tv_next);
        recyclerView = findViewById(R.id.recy_list);
        tvTitle.setText(title);
        adapter = new ComplainAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The first selection styles the next button as active and attaches its click
                // listener; later selections only change the reason, since the listener is already
                // in place.
                if (selectedReason == null){
                    tvNext.setBackground(getDrawable(R.drawable.round_tag_main));
                    tvNext.setOnClickListener(ComplainActivity.this);
                }
                selectedReason = reasons.get(position);
                // The adapter redraws every row, so only the row whose id matches shows the
                // selected mark.
                ComplainActivity.this.adapter.setSelectedId(selectedReason.getId());
            }
        });
        loadReasons();
    }


    public final void loadReasons(){
        // Sends no query parameters; the callback parses the JSON response, takes its data field
        // as an array string and converts it with Gson into ReportReason objects.
        HttpUtils.getWithParams("/sys/report-reason/getReasonList", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject json = JSON.parseObject(response);
                String data = json.getString("data");
                Type loginRe = new TypeToken<List<ReportReason>>(){}.getType();
                reasons = new Gson().fromJson(data,loginRe);
                // An empty list leaves the adapter unchanged; a non-empty list is posted to the UI
                // thread before it is given to the adapter.
                if (reasons.size() > 0){
                    ComplainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setNewData(reasons);
                        }
                    });
                }

            }
        });
    }

    // 接收 ComplainDetailActivity 传递过来的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code; ComplainDetailActivity sets 99
        // after a successful submit and then finishes.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 99) { // 99 表示举报成功
            ComplainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(ComplainActivity.this,"举报成功");
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_next:
                if (!canSubmit){
                    return;
                }
                canSubmit = false;
                // The report holds the complaint type, the logged-in user as the reporter, the
                // three target IDs (all null except the one for this type) and the chosen reason's
                // id and text, and it travels to the next screen as a JSON string extra.
                Report report = new Report();
                report.setType(type);
                report.setUserId(currentUser.getId());
                report.setToId(userId);
                report.setGroupId(groupId);
                report.setVideoId(videoId);
                report.setReasonId(selectedReason.getId());
                report.setReasonName(selectedReason.getReason());
                Intent intent = new Intent(this, ComplainDetailActivity.class);
                intent.putExtra("report", new Gson().toJson(report));
                intent.putExtra("typeName", title);
                startActivityForResult(intent, 99); // 使用 startActivityForResult
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_complain);
        // Loaded before initView because the next button later uses this user's id as the
        // reporter.
        currentUser = ((Myapplication) getApplication()).loadLoginUser();
        Intent intent = getIntent();
        // A missing type extra defaults to 0, a user complaint; a type outside 0 to 2 leaves the
        // title empty and all target IDs null. A missing ID extra becomes 0.
        type = intent.getIntExtra("type", 0);
        title = "";
        switch (type){
            case 0:
                title = "用户投诉";
                // 根据类型接收用户ID
                userId = intent.getIntExtra("userId", 0);
                break;
            case 1:
                // 根据类型接收群组ID
                groupId = intent.getIntExtra("groupId", 0);
                title = "群聊投诉";
                break;
            case 2:
                // 根据类型接收视频ID
                videoId = intent.getIntExtra("videoId", 0);
                title = "视频投诉";
                break;
        }

        // Runs after the switch so the title is already set when initView writes it to the header.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the next button back on each time the screen returns to the foreground, including
        // after the detail screen closes.
        canSubmit = true;
    }
}
