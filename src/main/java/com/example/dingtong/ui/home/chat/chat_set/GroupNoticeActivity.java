/*
 * Shows a group's notice, the remark of a Group passed as JSON under the "group" extra, and lets
 * the group's owner edit it. onCreate parses the group and sets isOwner, then initView picks view
 * or edit mode through updateEditMode, which swaps the read-only TextView for the EditText. On
 * completion the trimmed text goes into the group, the whole group is posted, and on success the
 * caller receives the updated group JSON with result code 98.
 */
package com.example.dingtong.ui.home.chat.chat_set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

public class GroupNoticeActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView tvCancel, tvNoticeContent;
    public TextView tvComplete;
    public LoginUser loginUser;
    /**
     * Set once in onCreate from the group's user id and the logged-in user's id; it gates the edit
     * button and the empty-notice shortcut in initView.
     */
    public boolean isOwner;
    public TextView tvEdit;
    public ImageView imBack;
    public Group group;
    public EditText etNoticeContent;
    public AlertDialog loadingDialog;

    /**
     * A modeFlag of 0 means edit mode and any other value means view mode; in view mode tvEdit is
     * made visible only for the owner, otherwise its visibility is left as it is.
     */
    public final void updateEditMode(int modeFlag) {
        // 进入编辑模式
        if (modeFlag == 0) {
            tvEdit.setVisibility(View.GONE);
            imBack.setVisibility(View.GONE);
            tvComplete.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            tvNoticeContent.setVisibility(View.GONE);
            etNoticeContent.setVisibility(View.VISIBLE);
            etNoticeContent.setFocusable(true);
            etNoticeContent.requestFocus();
            // 查看模式
        } else {
            if (isOwner) {
                tvEdit.setVisibility(View.VISIBLE);
            }
            imBack.setVisibility(View.VISIBLE);
            tvComplete.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            tvNoticeContent.setVisibility(View.VISIBLE);
            etNoticeContent.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        View layout = android.view.View.inflate(this, R.layout.load_dialog, null);
        // Not cancelable, so it closes only through loadingDialog.dismiss() in submitGroupRemark's
        // callbacks.
        dialog.setCancelable(false);
        dialog.setView(layout);
        loadingDialog = dialog.show();
        // The window is resized to a 140dp square and its background cleared after show(), so only
        // the load_dialog layout is drawn.
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140.0F),
                DensityUtil.dp2px(140.0F));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    public final void submitGroupRemark() {
        showLoadingDialog();
        // The whole group is sent, so the new remark must already be set on group, as the
        // tv_complete click does.
        HttpUtils.postJsonString("/mail/group/updateGroupRemark", new Gson().toJson(group), this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                // On failure the activity stays in edit mode with the typed text kept.
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String ret) {
                super.myRespones(ret);
                loadingDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("group", new Gson().toJson(group));
                        // The caller reads result code 98 and the updated group, serialized again
                        // under "group".
                        setResult(98, intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Must run after group and isOwner are set in onCreate.
     */
    public final void initView() {
        tvComplete = findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);
        imBack = findViewById(R.id.im_back);
        imBack.setOnClickListener(this);
        tvEdit = findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvNoticeContent = findViewById(R.id.tv_notice_content);
        etNoticeContent = findViewById(R.id.et_notice_content);
        // For the owner, an empty notice opens directly in edit mode, since view mode would have nothing to show.
        if (isOwner && StringUtils.isEmpty(group.getRemark())) {
            updateEditMode(0);
        } else {
            updateEditMode(1);
            // The remark reaches the TextView only in this branch, so in the owner's empty-notice
            // case it stays empty, which the cancel handler checks.
            tvNoticeContent.setText(group.getRemark());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_cancel:
                // An empty TextView means there is no saved notice to go back to, so cancelling
                // leaves the screen.
                if (tvNoticeContent.getText().length() == 0) {
                    finish();
                } else {
                    // Hides the soft keyboard and returns to view mode; the typed text is dropped
                    // because it is never copied into tvNoticeContent.
                    InputMethodManager imm = (InputMethodManager) GroupNoticeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(GroupNoticeActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    updateEditMode(1);
                }
                break;
            case R.id.tv_complete:
                // Surrounding whitespace is trimmed, e.g. "  meet at 9 " becomes "meet at 9".
                String s = etNoticeContent.getText().toString().trim();
                group.setRemark(s);
                submitGroupRemark();
                break;
            case R.id.tv_edit:
                updateEditMode(0);
                // Seeds the editor with the shown notice and puts the cursor at its end, e.g. a
                // 12-character notice gives selection 12.
                etNoticeContent.setText(tvNoticeContent.getText());
                etNoticeContent.setSelection(tvNoticeContent.getText().length());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.status);
        setContentView(R.layout.activity_group_notice);
        Myapplication app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();
        Intent intent = getIntent();
        try {
            String groupStr = intent.getStringExtra("group");
            // Gson returns null for a null string, so a missing extra reaches the null check
            // below.
            group = new Gson().fromJson(groupStr, Group.class);
            if (group == null) {
                // Returning here keeps isOwner and initView from running without a group.
                finish();
                ToastUtils.showToast(this, "传参错误");
                return;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            finish();
            ToastUtils.showToast(this, "传参错误");
            return;
        }
        isOwner = group.getUserId().equals(loginUser.getId());
        initView();
    }
}
