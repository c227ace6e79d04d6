/*
 * Fetches the user's friend-add settings by userId, keeps them in set and reflects them in six
 * switches. Listeners are attached only in show, after the settings arrive, so toggles made before
 * that are not saved, and error leaves the switches without listeners. Each toggle writes one
 * field of set and sends the whole object.
 */
package com.example.dingtong.ui.my.set;

import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.MailFriendAddSet;

import java.util.HashMap;
import java.util.Map;

import app.api.MailFriendApi;
import callback.ApiCallback;
import dingtong.saichuang.R;

/**
 * 隐私设置: the ways others may add the user as a friend (account number, phone, QR code, group
 * chat, posts, card), each 2 allowed or 1 not. Loaded from the server, and each switch change is
 * saved at once.
 */
public class PrivacySetActivity extends AppCompatActivity {

    /**
     * Starts empty so a response without data still leaves an object to fill and send.
     */
    private MailFriendAddSet set = new MailFriendAddSet();
    /**
     * Order matters: index i here pairs with values[i] in show and case i in save.
     */
    private final int[] switches = {R.id.sw_dt_number, R.id.sw_phone, R.id.sw_qr_code, R.id.sw_group_chat, R.id.sw_information, R.id.sw_card};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_set);
        findViewById(R.id.im_back).setOnClickListener(v -> finish());
        Integer userId = ((Myapplication) getApplication()).loadLoginUser().getId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        MailFriendApi.getMailFriendSet(params, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                String found = JSONObject.parseObject(data).getString("data");
                if (found != null) {
                    set = JSON.parseObject(found, MailFriendAddSet.class);
                }
                // userId is set either way, so a fresh set still names its user when sent.
                set.setUserId(userId);
                show();
            }

            @Override
            public void error() {
            }
        });
    }

    private void show() {
        int[] values = {set.getDtNumberSearch(), set.getPhoneSearch(), set.getQrCodeAdd(), set.getGroupChatAdd(), set.getInformationAdd(), set.getCardAdd()};
        for (int i = 0; i < switches.length; i++) {
            Switch view = findViewById(switches[i]);
            // Dropping the listener first keeps setChecked from firing save with the loaded value.
            view.setOnCheckedChangeListener(null);
            // Only 1 forbids; an option never set counts as allowed.
            view.setChecked(values[i] != 1);
            int option = i;
            // A switch turned on stores 2, turned off stores 1.
            view.setOnCheckedChangeListener((button, checked) -> save(option, checked ? 2 : 1));
        }
    }

    private void save(int option, int value) {
        switch (option) {
            case 0: set.setDtNumberSearch(value); break;
            case 1: set.setPhoneSearch(value); break;
            case 2: set.setQrCodeAdd(value); break;
            case 3: set.setGroupChatAdd(value); break;
            case 4: set.setInformationAdd(value); break;
            // default handles index 5, the card switch.
            default: set.setCardAdd(value); break;
        }
        // updateMailFriendSet receives the whole set, so all six options are sent on each change.
        MailFriendApi.updateMailFriendSet(set);
    }
}
