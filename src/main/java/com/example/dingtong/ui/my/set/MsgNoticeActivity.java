/*
 * Two switches mirror the logged-in user's notification flags. onCreate sets them from the stored
 * LoginUser before attaching listeners, so the initial setChecked calls save nothing. Each toggle
 * calls save, which posts the new value under its server field name and, in the success callback,
 * updates the LoginUser and the stored column.
 */
package com.example.dingtong.ui.my.set;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import dingtong.saichuang.R;

/**
 * 新消息通知: whether new messages notify (msgNotice) and whether a notice shows the message
 * (noticeDetail), 1 on and 0 off. Each change goes to the server and to the stored login.
 */
public class MsgNoticeActivity extends AppCompatActivity {

    private Myapplication app;
    private LoginUser loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notice);
        app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();
        findViewById(R.id.im_back).setOnClickListener(v -> finish());
        Switch msgNotice = findViewById(R.id.sw_msg_notice);
        Switch noticeDetail = findViewById(R.id.sw_notice_detail);
        // A null flag shows as off; only 1 shows as on.
        msgNotice.setChecked(loginUser.getMsgNotice() != null && loginUser.getMsgNotice() == 1);
        noticeDetail.setChecked(loginUser.getNoticeDetail() != null && loginUser.getNoticeDetail() == 1);
        msgNotice.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> save("msgNotice", "msg_notice", checked));
        noticeDetail.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> save("noticeDetail", "notice_detail", checked));
    }

    /**
     * field is the server's parameter name and column the local store's; e.g. turning msgNotice
     * off posts id with msgNotice 0, then stores "0" in msg_notice.
     */
    private void save(String field, String column, boolean on) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", loginUser.getId());
        params.put(field, on ? 1 : 0);
        HttpUtils.postJsonObjects("/sys/user/updateUser", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String data) {
                // Only the success callback touches the stored login, so a failed request leaves
                // it as it was.
                if (field.equals("msgNotice")) {
                    loginUser.setMsgNotice(on ? 1 : 0);
                } else {
                    loginUser.setNoticeDetail(on ? 1 : 0);
                }
                app.saveLoginUserField(loginUser, column, on ? "1" : "0");
            }
        });
    }
}
