/*
 * A settings screen for one friend, built from a Friend passed as JSON in the "friend" extra. It
 * toggles blacklisting and phone visibility, and opens the complaint, permission, remark and
 * forward screens. Turning a switch on first shows a confirmation dialog, and only its confirm
 * button changes the Friend field and posts to the server; turning a switch off posts at once.
 * Server calls show a loading dialog held in loadingDialog, and on success write the changed
 * Friend to the application cache through updateFriend. Result codes tell the caller what
 * happened: 98 for a changed setting, 99 for a deletion, and 100 with the new Friend JSON when a
 * child screen returns one.
 */
package com.example.dingtong.ui.mail.user_base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.dingtong.Myapplication;
import com.example.dingtong.find.UserLimit;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.ui.home.chat.forward.ForwardActivity;
import com.example.dingtong.ui.home.complaint.ComplainActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.StatusBarUtil;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.Map;

public class DataSetActivity extends AppCompatActivity implements View.OnClickListener
{
    public LinearLayout deleteFriendLayout;//删除好友
    public LinearLayout complaintLayout;//投诉
    public LinearLayout permissionLayout;
    public LinearLayout remarkLayout;//设置备注
    public LinearLayout recommendLayout;//推荐给其他人
    public Switch addBlackSwitch;
    public Switch checkPhoneSwitch;
    public ImageView backImage;
    public Myapplication app;
    /**
     * Cleared when a guarded row starts another screen and set again in onResume, so a second tap
     * before this screen comes back is ignored.
     */
    public boolean clickable;//用于避免重复点击
    /**
     * Each showLoadingDialog call overwrites this field, and the request callbacks dismiss
     * whatever dialog it holds when they run.
     */
    public AlertDialog loadingDialog;
    public Friend friend;

    //更新好友权限
    public final void updateUserLimit(boolean state, int type)
    {
        // Links the user to this friend: state true posts the limit as an addition (delete false)
        // and false posts it as a removal. Both blacklist paths send type 2.
        UserLimit userLimit = new UserLimit();
        userLimit.setUserId(friend.getUserId());
        userLimit.setLimitId(friend.getFriendId());
        userLimit.setDelete(!state);
        userLimit.setType(type);
        showLoadingDialog();
        HttpUtils.postJsonString("/find/user-limit/addOrDelLimit", new Gson().toJson(userLimit), this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String respones, String status) {
                super.myRespones(respones, status);

                // On success the already-changed friend is written to the application cache before
                // the loading dialog closes.
                app.updateFriend(friend);
                loadingDialog.dismiss();
            }
        });


    }
    //无响应地删除好友，毕竟弹窗确认过了
    public void requestDeleteFriend()
    {
        // Deletes by the Friend record's own id, not the friend's user id. The callback overrides
        // nothing, so the reply is left to ResponseCallback's own handling.
        Map<String,String> data=new HashMap<String ,String>();
        data.put("id",friend.getId().toString());
        HttpUtils.postJson("/mail/friend/deleteFriend", data, this, new ResponseCallback(this)
        {

        });
    }

    //显示加入黑名单确认框
    public void showBlacklistDialog()
    {
        // Reuses the generic alert_dialog layout and fills in its title and text.
        // setCancelable(false) makes the user pick a button, so the switch is not left on without
        // a choice.
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View alertDialog = View.inflate(this, R.layout.alert_dialog, null);

        TextView title, content, cancel, confirm;
        title = alertDialog.findViewById(R.id.tv_title);
        content = alertDialog.findViewById(R.id.tv_content);
        cancel = alertDialog.findViewById(R.id.tv_cancel);
        confirm = alertDialog.findViewById(R.id.tv_confirm);

        title.setText("加入黑名单");
        content.setText("加入黑名单，你将不再收到对方的消息，并且你们互相看不到对方资讯的更新");
        builer.setView(alertDialog);
        final Dialog dialog = builer.show();
        dialog.setCancelable(false);
        DialogUtils.setDialogWidth(dialog, this);

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
              dialog.dismiss();
                // Unchecking fires the switch listener with false. getIsblack() has not been set
                // to 1 on this path, so the listener sends no request and only the switch goes
                // back.
                addBlackSwitch.setChecked(false);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                friend.setIsblack(1);
                // The switch is already checked here, so updateUserLimit gets true and posts the
                // limit as an addition.
                updateUserLimit(addBlackSwitch.isChecked(), 2);
                setResult(98);
            }
        });
    }
    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog()
    {
        // The dialog cannot be cancelled, so the user cannot act while a request is running. Its
        // window is forced to 140dp square with the background drawable removed, so only the
        // layout's own content shows.
        AlertDialog.Builder builer = new AlertDialog.Builder(this);

        @SuppressLint("InflateParams") View alertDialog = View.inflate(this, R.layout.load_dialog, null);


        builer.setCancelable(false);
        builer.setView(alertDialog);
        loadingDialog = builer.show();
        loadingDialog.getWindow().setLayout(DensityUtil.dp2px(140), DensityUtil.dp2px(140));
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }
    //显示手机号可见性改变确认框
    public void showPhoneVisibilityDialog()
    {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View alertDialog = View.inflate(this, R.layout.alert_dialog, null);

        TextView title, content, cancel, confirm;
        title = alertDialog.findViewById(R.id.tv_title);
        content = alertDialog.findViewById(R.id.tv_content);
        cancel = alertDialog.findViewById(R.id.tv_cancel);
        confirm = alertDialog.findViewById(R.id.tv_confirm);

        title.setText("允许查看手机号");
        content.setText("是否允许对方查看您的手机号，允许之后对方将可以在好友信息界面直接拨打电话");
        builer.setView(alertDialog);
        final Dialog dialog = builer.show();
        dialog.setCancelable(false);
        DialogUtils.setDialogWidth(dialog, this);

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // As with the blacklist dialog, the listener then sees a value that is not 0 and
                // sends nothing.
                checkPhoneSwitch.setChecked(false);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // 0 is the value initView reads as the checked state, so the stored field matches
                // the switch before the Friend is posted.
                friend.setIsShowPhone(0);
                requestUpdateFriend();
                setResult(98);
            }
        });
    }
    public void requestUpdateFriend()
    {
        // Posts the whole Friend as JSON, not a single field, so any other local changes to friend
        // are sent as well. The success override is the one-argument myRespones, unlike the
        // callback in updateUserLimit.
        showLoadingDialog();
        HttpUtils.postJsonString("/mail/friend/updateFriend", new Gson().toJson(friend), this, new ResponseCallback(this)
        {
            @Override
            public void error()
            {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String respones)
            {
                super.myRespones(respones);
                app.updateFriend(friend);
                loadingDialog.dismiss();
            }
        });
    }
    //初始化代码必须在setContentView后面
    public void initView()
    {
        LinearLayout checkPhoneLayout=findViewById(R.id.ll_check_phone);
        // Both switches are set before their listeners are attached below, so the starting state
        // opens no dialog and sends no request.
        checkPhoneSwitch=findViewById(R.id.sw_check_phone);
        //不太能理解为什么是0才可以
        checkPhoneSwitch.setChecked(friend.getIsShowPhone() == 0 ? true : false);
        addBlackSwitch=findViewById(R.id.sw_add_black);
        addBlackSwitch.setChecked(friend.getIsblack()==1?true:false);
        complaintLayout=findViewById(R.id.ll_complaint);
        complaintLayout.setOnClickListener(this);
        deleteFriendLayout=findViewById(R.id.ll_delete_friend);
        deleteFriendLayout.setOnClickListener(this);
        // The permission row's id comes from another package's R class, and onClick matches it
        // with the same constant.
        permissionLayout=findViewById(com.kc.openset.R.id.ll_permission);
        permissionLayout.setOnClickListener(this);
        remarkLayout=findViewById(R.id.ll_setRemark);
        remarkLayout.setOnClickListener(this);
        recommendLayout=findViewById(R.id.ll_recommend);
        recommendLayout.setOnClickListener(this);
        backImage=findViewById(R.id.im_back);
        backImage.setOnClickListener(this);
        addBlackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    // Turning the switch on only opens the confirmation; the field and the server
                    // change wait for its confirm button.
                    showBlacklistDialog();
                }
                else if (friend.getIsblack() == 1)
                {
                    // Turning it off acts at once, but only when the friend is now blacklisted,
                    // which also makes the dialog's cancel path do nothing. Example: isblack 1,
                    // switch off → isblack 0, result 98, and updateUserLimit(false, 2) posts a
                    // removal.
                    friend.setIsblack(0);
                    setResult(98);

                    updateUserLimit(isChecked, 2);
                }
            }
        });
        checkPhoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    showPhoneVisibilityDialog();
                }
                else if (friend.getIsShowPhone() ==0)
                {
                    // Example: isShowPhone 0, switch off → isShowPhone 1, the whole Friend is
                    // posted, and the result is 98.
                    friend.setIsShowPhone(1);
                    requestUpdateFriend();
                    setResult(98);
                }
            }
        });




    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns 100 with a friend extra replaces the local Friend, whatever the
        // requestCode. The same JSON is passed on to this screen's caller with 100.
        if (resultCode==100)
        {
            String s=data.getStringExtra("friend");
            if (s!=null)
            {
                friend=new Gson().fromJson(s,Friend.class);
                Intent i=new Intent();
                i.putExtra("friend",s);
                setResult(100,i);
            }
        }
    }

    @Override

    public void onClick(View v) {
        Intent intent;
        // The back and delete rows skip the clickable guard; every other row clears it before it
        // starts a screen.
        switch (v.getId())
        {
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_complaint:
                if (!clickable)
                {
                    return;
                }
                clickable=false;
                intent=new Intent(this,ComplainActivity.class);
                // The complaint screen gets the friend's user id under the key userId.
                intent.putExtra("userId",friend.getFriendId());
                startActivity(intent);
                break;
            case R.id.ll_delete_friend:
                showDialog();
                break;
            case com.kc.openset.R.id.ll_permission://权限
                if (clickable)
                {
                    clickable=false;
                    // Only the id is passed, and the permission screen looks the Friend up in the
                    // application cache.
                    Intent i = new Intent(this, FriendPermitionActivity.class);
                    i.putExtra("friendId",friend.getFriendId());//朋友id
                    startActivity(i);
                }
                break;
            case R.id.ll_setRemark:
                if (!clickable)
                {
                    return;
                }
                clickable=false;
                intent=new Intent(this,RemarkAndTagActivity.class);
                // Remark editing is the one child started for a result (request 200), and its
                // reply comes back through onActivityResult.
                if (friend!=null)
                {
                    intent.putExtra("friend",new Gson().toJson(friend));
                    startActivityForResult(intent,200);
                }
                break;
            case R.id.ll_recommend://推荐给其他人
                if (!clickable)
                {
                    return;
                }
                clickable=false;
                // The forwarded message is a card: the nickname is its data, and the friend id and
                // avatar go in the MessageExt options. It is handed to ForwardActivity as JSON.
                Message message=new Message();
                message.setType("card");
                message.setData(friend.getFriendNickname());
                MessageExt messageExt=new MessageExt();
                messageExt.setId(friend.getFriendId());
                messageExt.setAvater(friend.getFriendAvater());
                message.setOptions(messageExt);
                intent=new Intent(this, ForwardActivity.class);
                intent.putExtra("message",new Gson().toJson(message));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true,com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_data_set);
        app = (Myapplication) getApplicationContext();
        // With no friend extra the screen finishes and shows an error toast. initView reads both
        // the views and friend, so it runs only after setContentView and after friend is parsed.
        String s=getIntent().getStringExtra("friend");
        if (s!=null)
        {
            friend=new Gson().fromJson(s,Friend.class);
           initView();
        }
        else
        {
            finish();
            ToastUtils.showToast(this,"传参错误");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the guarded rows each time this screen is shown again.
        clickable=true;
    }

    public void showDialog()
    {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View alertDialog = View.inflate(this, R.layout.alert_dialog, null);

        TextView title, content, cancel, confirm;

        title = alertDialog.findViewById(R.id.tv_title);
        content = alertDialog.findViewById(R.id.tv_content);
        cancel = alertDialog.findViewById(R.id.tv_cancel);
        confirm = alertDialog.findViewById(R.id.tv_confirm);
        title.setText("删除好友");
        // The message names the friend by remark, not by nickname.
        content.setText("将联系人“" + friend.getRemark() + "”删除，将同时删除与该联系人的聊天记录");
        builer.setView(alertDialog);
        final Dialog dialog = builer.show();
        DialogUtils.setDialogWidth(dialog,this);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is sent without waiting for the reply; the screen reports 99 and closes
                // at once.
                dialog.dismiss();
                requestDeleteFriend();
                setResult(99);
                finish();
            }
        });
    }
}
