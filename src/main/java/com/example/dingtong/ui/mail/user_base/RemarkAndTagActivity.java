/*
 * Edits a friend's remark and phone and shows their tags. The friend is passed in and out as Gson
 * JSON under the "friend" extra. Tag editing runs in AddTagActivity, started with request code
 * 999. When it returns result code 999 with data, the updated friend replaces the local one and is
 * handed back with result code 100. Saving posts the friend to the friend-update endpoint. On
 * success it updates the application's chat name and stored remark, reloads the main screen's chat
 * and contact lists, returns the friend with result 100 and finishes. On error it re-enables
 * saving. saveEnabled, set true on each resume, blocks repeat taps while a sub-activity or request
 * is pending.
 */
package com.example.dingtong.ui.mail.user_base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.Tag;
import com.example.dingtong.ui.mail.tag.AddTagActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import util.StringUtils;

import dingtong.saichuang.R;

public class RemarkAndTagActivity extends AppCompatActivity implements View.OnClickListener {
    public String friendJson;
    public Friend friend;


    public TextView tagView;
    public LinearLayout addTagLayout;
    public EditText remarkInput, phoneInput;
    public TextView saveButton;
    public ImageView backButton;
    public Myapplication app;

    public MainActivity mainActivity;

    public boolean saveEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);

        setContentView(R.layout.activity_remark_and_tag);

        friendJson = getIntent().getStringExtra("friend");
        friend = new Gson().fromJson(friendJson, Friend.class);
        app = (Myapplication) getApplication();
        mainActivity = (MainActivity) MainActivity.getActivity();
        initView();
    }


    public void initView() {
        tagView = findViewById(R.id.tv_tag);
        addTagLayout = findViewById(R.id.ll_add_tag);
        addTagLayout.setOnClickListener(this);
        remarkInput = findViewById(R.id.et_remark);
        phoneInput = findViewById(R.id.et_phone);

        saveButton = findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);

        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        remarkInput.setText(friend.getRemark());
        phoneInput.setText(friend.getPhone());
        refreshTagText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on result code rather than request code. The result is set at once, so the
        // caller gets the new tags even if the user leaves without saving.
        if (resultCode == 999 && data != null) {
            String friendStr = data.getStringExtra("friend");
            friend = new Gson().fromJson(friendStr, Friend.class);
            Intent intent = new Intent();
            intent.putExtra("friend", new Gson().toJson(friend));
            setResult(100, intent);
            refreshTagText();
        }
    }

    /**
     * Joins tag contents with commas and no trailing comma; tags A, B, C give "A,B,C". A null or
     * empty list shows the "设置标签" prompt instead.
     */
    public final void refreshTagText() {
        if (friend.getTagList() != null && friend.getTagList().size() > 0) {
            String tagText = "";
            for (int i = 0; i < friend.getTagList().size(); i++) {
                Tag tag = friend.getTagList().get(i);
                if (i < friend.getTagList().size() - 1) {
                    tagText = tagText + tag.getContent() + ",";
                } else {
                    tagText = tagText + tag.getContent();
                }
            }

            tagView.setText(tagText);
        } else {
            tagView.setText("设置标签");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back: //返回
                finish();
                break;
            case R.id.ll_add_tag:
                // Cleared before opening the tag screen and set true again by onResume after
                // returning, so a double tap opens it only once.
                if(saveEnabled){
                    saveEnabled = false;
                    Intent intent = new Intent(this, AddTagActivity.class);
                    intent.putExtra("friendStr", new Gson().toJson(friend));
                    startActivityForResult(intent, 999);
                }

                break;
            case R.id.tv_save:
                if (saveEnabled) {
                    saveEnabled = false;
                    // The button is restyled while the request runs; error() restores the rounded
                    // background.
                    saveButton.setBackground(getDrawable(R.drawable.audio_tips));
                    saveRemark();
                }
                break;

        }
    }

    public void saveRemark() {
        // When the remark input is empty, the friend's nickname becomes the remark. The phone is
        // stored exactly as typed, even if empty.
        if (StringUtils.isEmpty(remarkInput.getText().toString())) {
            friend.setRemark(friend.getFriendNickname());
        } else {
            friend.setRemark(remarkInput.getText().toString());
        }
        friend.setPhone(phoneInput.getText().toString());

        // The friend object already holds the edited values before the request, so after an error
        // a retry sends them again.
        HttpUtils.postJsonString("/mail/friend/friendUpdate", new Gson().toJson(friend),
                this, new ResponseCallback(this) {
                    @Override
                    public void error() {
                        saveEnabled = true;
                        saveButton.setBackground(getDrawable(R.drawable.rounded_textview));
                    }

                    @Override
                    public void myRespones(String res) {
                        //需要修改本地用户的备注们
                        app.updateChatObjectName(friend.getRemark(), "user", friend.getFriendId());
                        app.updateFriendRemark(friend.getId(), friend.getRemark(), friend.getPhone());
                        //需要刷新一下主界面或者这个界面
                        MainActivity.homeFragment.reloadChats();
                        MainActivity.mailFragment.refreshContacts();
                        Intent intent = new Intent();
                        intent.putExtra("friend", new Gson().toJson(friend));
                        setResult(100, intent);
                        finish();
                    }
                });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms both the save and tag buttons, including after returning from the tag screen.
        saveEnabled = true;
    }
}
