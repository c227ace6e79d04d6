/*
 * First step of submitting feedback: a reason list is fetched from the server and the user picks
 * exactly one. The next button works only after a first pick. Next packs the reason id and title
 * and the user id into a Feedback, sends it as JSON to FeedbackDetailActivity with request code
 * 99, and shows a thank-you toast when that screen returns result code 99.
 */
package com.example.dingtong.ui.my.feedback;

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
import com.example.dingtong.entity.Feedback;
import com.example.dingtong.entity.FeedbackReason;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * 投诉原因
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    public RecyclerView reasonList;

    public FeedbackAdapter adapter;

    public ImageView backButton;

    /**
     * This is replaced as a whole by loadReasons and is the same list given to the adapter, so
     * item positions index it directly.
     */
    public List<FeedbackReason> reasons = new ArrayList<>();

    public TextView nextButton;

    //当前处于选择的状态
    public FeedbackReason selectedReason;
    //是否可以提交
    public boolean canSubmit;
    /**
     * Loaded in onCreate before initView; onClick reads its id.
     */
    public LoginUser loginUser;


    /**
     * The GET carries no params. The parsed list replaces reasons, but it reaches the adapter only
     * when it is non-empty, so an empty reply leaves the list blank.
     */
    public final void loadReasons() {
        HttpUtils.getWithParams("/sys/report-reason/getFeedbackReasonList", null, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                Type type = new TypeToken<List<FeedbackReason>>() {
                }.getType();
                Gson gson = new Gson();
                reasons = gson.fromJson(data, type);
                if (reasons.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setNewData(reasons);
                        }
                    });
                }
            }
        });
    }


    /**
     * The next button gets no click listener here. One is attached only on the first item pick, so
     * onClick can rely on selectedReason being non-null.
     */
    public final void initView() {
        //返回按钮
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        //下一步按钮
        nextButton = findViewById(R.id.tv_next);
        //绑定控件
        reasonList = findViewById(R.id.recy_list);
        adapter = new FeedbackAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //如果还没有选择过原因，才设置下一步按钮的背景与点击事件
                if (selectedReason == null) {
                    nextButton.setBackground(getDrawable(R.drawable.round_tag_main));
                    nextButton.setOnClickListener(FeedbackActivity.this);
                }
                // Later picks only move the selection; the listener and background are already
                // set.
                selectedReason = reasons.get(position);
                // The adapter redraws so that the check mark moves to this reason's id.
                FeedbackActivity.this.adapter.setSelectedId(selectedReason.getId());
            }
        });
        //指定RecyclerView布局管理器：可滚动的垂直布局
        reasonList.setLayoutManager(new LinearLayoutManager(this));
        //指定适配器
        reasonList.setAdapter(adapter);
        //拿到数据
        loadReasons();
    }

    /**
     * FeedbackDetailActivity sets result code 99 after a successful submit. The request code is
     * not checked here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //提交成功
        if (resultCode == 99) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(FeedbackActivity.this, "感谢您的反馈，我们会第一时间处理");
                }
            });
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back://返回按钮
                finish();
                break;
            case R.id.tv_next://下一步按钮
                //如果不可以提交，不能继续点击
                if (!canSubmit) {
                    return;
                }
                // This blocks a second launch from a quick double tap. onResume sets it back to
                // true when the user returns.
                canSubmit = false;
                //跳转到投诉详情界面
                Feedback feedback = new Feedback();
                feedback.setFeedbackReasonId(selectedReason.getId());
                feedback.setUserId(loginUser.getId());
                feedback.setFeedbackReason(selectedReason.getTitle());
                Intent intent = new Intent(this, FeedbackDetailActivity.class);
                // FeedbackDetailActivity.onCreate parses this JSON back into a Feedback.
                intent.putExtra("feedback", new Gson().toJson(feedback));
                startActivityForResult(intent, 99);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_feedback);
        Myapplication application = (Myapplication) getApplication();
        // This must come before initView so that loginUser is ready for onClick.
        loginUser = application.loadLoginUser();
        initView();
    }

    /**
     * This also runs right after onCreate, so canSubmit starts as true.
     */
    @Override
    public void onResume() {
        super.onResume();
        canSubmit = true;
    }
}
