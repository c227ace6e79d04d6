/*
 * Edits two visibility limits for one friend, found in the application cache by the friendId
 * extra. Each switch change writes the Friend's lookme or lookhim field and posts a UserLimit. On
 * success the cache is updated; on failure the field and the switch are both put back, and
 * reverting stops the switch listeners from posting again during that restore.
 */
package com.example.dingtong.ui.mail.user_base;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.Myapplication;
import com.example.dingtong.find.UserLimit;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

public class FriendPermitionActivity extends AppCompatActivity {
    public Switch lookmeSwitch;
    public Switch lookhimSwitch;

    public Friend friend;
    public Myapplication app;
    private boolean reverting;

    //更新好友权限
    public final void updateUserLimit(boolean state,int type)
    {
        UserLimit userLimit = new UserLimit();
        userLimit.setUserId(friend.getUserId());
        userLimit.setLimitId(friend.getFriendId());
        // state goes straight into delete, so callers pass the negated switch value: a checked
        // switch sends delete false.
        userLimit.setDelete(state);
        userLimit.setType(type);
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonString("/find/user-limit/addOrDelLimit",  new Gson().toJson(userLimit), this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                // The restore runs on the UI thread because it touches views. Example: the user
                // turns lookme on → lookme 0 and state false; on error lookme goes back to 1 and
                // the switch to unchecked.
                runOnUiThread(() -> {
                    reverting = true;
                    if (type == 1) {
                        friend.setLookme(state?0:1);
                        lookmeSwitch.setChecked(state);
                    } else {
                        friend.setLookhim(state?0:1);
                        lookhimSwitch.setChecked(state);
                    }
                    reverting = false;
                });
                DialogUtils.dismissAlertDialog();
            }

            @Override
            public void myRespones(String respones, String status) {
                super.myRespones(respones, status);

                app.updateFriend(friend);
                DialogUtils.dismissAlertDialog();
            }
        });


    }

    public void initView()
    {
        lookmeSwitch=findViewById(R.id.not_look_me);
         //用户只能看好友0，可以看我1
        lookmeSwitch.setChecked(friend.getLookme() == 0 ? true : false);
        lookhimSwitch=findViewById(R.id.not_look_him);
        //我只能看好友0，不能看我1
        lookhimSwitch.setChecked(friend.getLookhim() == 0 ? true : false);

        lookmeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (reverting) return;
                friend.setLookme(isChecked?0:1);
                // Type 1 is lookme and 0 is lookhim; the error path picks which switch to restore
                // by the same number.
                updateUserLimit(!isChecked,1);

            }
        });
        lookhimSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (reverting) return;
                friend.setLookhim(isChecked?0:1);
                updateUserLimit(!isChecked,0);
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true,com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_friend_permition);
        Integer friendId=getIntent().getIntExtra("friendId",0);
        app= (Myapplication) getApplication();
        // If no Friend is cached for this id, the screen closes with an error toast.
        friend=app.getFriendById(friendId);
        if (friend!=null)
        {
            initView();
        }
        else
        {
            ToastUtils.showToast(this,"传参错误");
            finish();
        }
    }
}
