/*
 * Shows the management screen for one company the user belongs to, built from a JSON `UserCompany`
 * passed in the launching intent. `onCreate` parses that object and `initView` binds the header,
 * the certification badge and the click targets. `onClick` opens child screens for inviting,
 * contacts, devices, departments, settings and applications, or shares an invitation link to
 * WeChat. Results from the child screens come back through `onActivityResult`, which either sends
 * invitation messages over the main activity's netty client or updates and forwards the company
 * state. A shared `canClick` flag, cleared on each navigation and restored in `onResume`, stops a
 * second screen opening before the first returns.
 */
package com.example.dingtong.ui.work_bench.company;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.home.entity.User;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.mail.user_base.ContactsFriendActivity;
import com.example.dingtong.ui.my.equipment.EquipmentActivity;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.work.entity.Company;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.UuidUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.permission.GrantResults;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * Listens for clicks on every tappable view itself, so `onClick` dispatches on the view id.
 */
public class GroupManagerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set once in `onCreate` from the intent extra; every other method reads it, so none of them
     * may run before parsing succeeds.
     */
    public UserCompany userCompany;

    public ImageView backView;

    public LinearLayout phoneInviteLayout;
    public LinearLayout contactsLayout;

    public LinearLayout wxShareLayout;

    public LinearLayout equipmentLayout;
    public LinearLayout deptManagerLayout;
    public LinearLayout infoLayout;
    public LinearLayout applyLayout;

    public ImageLoader imageLoader;
    public ImageView logoView;
    public TextView companyNameView;
    public TextView companyNumView;

    public LinearLayout addUserLayout;

    /**
     * Starts false and first becomes true in `onResume`, which runs after `onCreate`; cleared
     * before each guarded navigation so a double tap opens only one screen.
     */
    public boolean canClick;


    /**
     * Certification badge views, restyled in `initView` according to `getAuthe()`.
     */
    public LinearLayout autheLayout;
    public ImageView autheIconView;
    public TextView autheTextView;

    /**
     * 处理选择联系人、好友及企业设置页面的返回结果
     */


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by the result code the child screen sets, not by the request code
        // it was started with.
        switch (resultCode) {
            case 994: {
                // A child that sets the code without an intent produces nothing to invite, so the
                // method returns.
                if (data == null) return;
                String selectedList = data.getStringExtra("selectedList");
                Type type = new TypeToken<List<User>>() {
                }.getType();
                // The child returns the chosen users as one JSON array string; Gson rebuilds it as
                // a `List<User>` through the `TypeToken`, since a plain class literal cannot carry
                // the element type.
                List<User> list = new Gson().fromJson(selectedList, type);

                inviteUsers(list);

                break;
            }
            case 993: {
                if (data == null) return;
                String friendList = data.getStringExtra("friendList");
                Type type = new TypeToken<List<Friend>>() {
                }.getType();
                List<Friend> list = new Gson().fromJson(friendList, type);

                inviteFriends(list);

                break;
            }
            case 999: {
                if (data == null) return;
                String company = data.getStringExtra("company");

                // Only the name is taken from the returned company; it is written into
                // `userCompany` and shown in the header.
                Company com = new Gson().fromJson(company, Company.class);
                userCompany.setCompanyName(com.getName());
                companyNameView.setText(userCompany.getCompanyName());

                // Passes the same code up so the screen that opened this one can refresh the
                // company name.
                setResult(999);

                break;
            }
            // Result 9 is forwarded and this screen closes, with no data read.
            case 9: {
                setResult(9);
                finish();
                break;
            }


        }

    }

    /**
     * 邀请好友加入企业
     */

    public void inviteFriends(List<Friend> list) {
        // Messages go out through the netty client held by the running main activity.
        MainActivity main = (MainActivity) MainActivity.getActivity();

        // One message per friend, each with its own generated id; an empty list sends nothing.
        for (Friend t : list) {
            Message data = new Message();
            data.setId(UuidUtils.generateUuid());
            data.setFrom_id(userCompany.getUserId());
            data.setFrom_avater(userCompany.getUserAvatar());
            data.setFrom_name(userCompany.getName());
            data.setTo_id(t.getFriendId());
            // The recipient name is the friend's remark rather than a separate display name.
            data.setTo_name(t.getRemark());
            data.setTo_avater(t.getFriendAvater());
            data.setChat_type("user");
            data.setType("invite_join_company");
            data.setCreate_time(new Date().getTime());
            data.setRemove(0);
            // The readable text is "<inviter> invites you to join <company>", built from
            // `userCompany`.
            data.setData(userCompany.getName() + "邀请你加入" + userCompany.getCompanyName());

            // The company id travels in the message options so the recipient can tell which
            // company the invitation is for.
            MessageExt messageExt = new MessageExt();
            messageExt.setCompanyId(userCompany.getCompanyId());
            data.setOptions(messageExt);

            main.nettyClient.send(data);
        }

    }

    /**
     * Builds the same invitation message as `inviteFriends`, but takes id, remark and avatar from
     * each `User`.
     */
    public void inviteUsers(List<User> list) {
        MainActivity main = (MainActivity) MainActivity.getActivity();
        for (User u : list) {
            Message data = new Message();
            data.setId(UuidUtils.generateUuid());
            data.setFrom_id(userCompany.getUserId());
            data.setFrom_avater(userCompany.getUserAvatar());
            data.setFrom_name(userCompany.getName());
            data.setTo_id(u.getId());
            data.setTo_name(u.getRemark());
            data.setTo_avater(u.getAvater());
            data.setChat_type("user");
            data.setType("invite_join_company");
            data.setCreate_time(new Date().getTime());
            data.setRemove(0);
            data.setData(userCompany.getName() + "邀请你加入" + userCompany.getCompanyName());

            MessageExt messageExt = new MessageExt();
            messageExt.setCompanyId(userCompany.getCompanyId());
            data.setOptions(messageExt);

            main.nettyClient.send(data);
        }

    }

    /**
     * 分享到微信
     */

    public void shareToWeChat() {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://app.example/resources/app_download.html";

        // The message wraps a web page object, so the recipient sees a link card whose title names
        // the inviter and the company.
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = userCompany.getName() + "邀请你加入" + userCompany.getCompanyName();
        msg.description = "我们都在用叮通办公，点击加入我们吧";

        // The app icon is decoded and converted to bytes as the card thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_dingtong);
        msg.thumbData = ConvertUtils.bitmap2Bytes(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A fresh UUID as the transaction marks each share request as distinct.
        req.transaction = UuidUtils.generateUuid();
        req.message = msg;
        // `WXSceneSession` sends to a single chat, not to the moments feed.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // If the request cannot be handed to WeChat, the click lock is released at once; on
        // success it stays cleared until `onResume`.
        if (!api.sendReq(req)) {
            canClick = true;
        }
    }

    /**
     * 初始化视图
     */

    public final void initView() {

        // Requires `userCompany` to be set already; `onCreate` calls this only after parsing
        // succeeds.
        imageLoader = new ImageLoader();

        ImageView icon = findViewById(R.id.iv_icon);

        autheLayout = findViewById(R.id.ll_authe);
        autheIconView = findViewById(R.id.iv_authe);
        autheTextView = findViewById(R.id.tv_authe);

        addUserLayout = findViewById(R.id.ll_add_user);
        addUserLayout.setOnClickListener(this);

        contactsLayout = findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);

        wxShareLayout = findViewById(R.id.ll_wx_share);
        wxShareLayout.setOnClickListener(this);

        phoneInviteLayout = findViewById(R.id.ll_phone_invite);
        phoneInviteLayout.setOnClickListener(this);

        logoView = findViewById(R.id.im_logo);

        companyNameView = findViewById(R.id.company_name);
        companyNumView = findViewById(R.id.tv_company_num);


        equipmentLayout = findViewById(R.id.ll_equipment);
        equipmentLayout.setOnClickListener(this);

        deptManagerLayout = findViewById(R.id.ll_dept_manager);
        deptManagerLayout.setOnClickListener(this);

        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        applyLayout = findViewById(R.id.ll_apply);
        applyLayout.setOnClickListener(this);

        infoLayout = findViewById(R.id.ll_info);
        // Only managers see the settings arrow and get a click listener on the info row, so the
        // row does nothing for other members.
        if (userCompany.isManager()) {
            icon.setVisibility(View.VISIBLE);
            infoLayout.setOnClickListener(this);
        }

        companyNameView.setText(userCompany.getCompanyName());
        companyNumView.setText("企业编码：" + userCompany.getCompanyNum());

        // 加载企业LOGO
        if (StringUtils.isNotEmpty(userCompany.getCompanyLogo())) {
            imageLoader.load(logoView, userCompany.getCompanyLogo());
            logoView.setColorFilter(getColor(R.color.transparent_all));
        }

        // 企业认证状态
        if (userCompany.getAuthe() == 1) {
            autheLayout.setBackground(getDrawable(R.drawable.tag_main_5dp));
            autheIconView.setColorFilter(ColorUtils.getColor(R.color.main));
            autheTextView.setTextColor(ColorUtils.getColor(R.color.main));
            autheTextView.setText("已认证");
        } else {
            autheLayout.setBackground(getDrawable(R.drawable.tag_gray_5dp));
            autheIconView.setColorFilter(ColorUtils.getColor(R.color.text_color));
            autheTextView.setTextColor(ColorUtils.getColor(R.color.text_color));
            autheTextView.setText(userCompany.getExpireTime() != null ? "已过期" : "未认证");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_add_user:
                // 邀请用户
                if (!canClick) return;
                canClick = false;
                intent = new Intent(this, MailChoiceActivity.class);
                intent.putExtra("type", 4);
                // Opens the chooser with type 4 and waits for its result, which `onActivityResult`
                // handles as a friend list.
                startActivityForResult(intent, 993);
                break;
            case R.id.ll_phone_invite:
                if (!canClick) return;
                canClick = false;
                intent = new Intent(this, PhoneNumberInviteActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_wx_share:
                if (!canClick) return;
                canClick = false;
                shareToWeChat();
                break;
            case R.id.ll_contacts:
                // 通讯录
                boolean result = PermissionUtils.hasContactsPermission(this);
                if (!result) {
                    DialogUtils.showPermissionTips(this, Manifest.permission.READ_CONTACTS);
                    // Request code 200 is the one `onRequestPermissionsResult` checks.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 200);
                } else {
                    // The click lock is checked only once permission is already held.
                    if (!canClick) return;
                    canClick = false;
                    intent = new Intent(this, ContactsFriendActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 994);
                }
                break;
            case R.id.ll_equipment:
                // 设备
                if (!canClick) return;
                canClick = false;
                intent = new Intent(this, EquipmentActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_dept_manager:
                // 部门管理
                if (!canClick) return;
                canClick = false;
                intent = new Intent(this, DeptManagerActivity.class);
                intent.putExtra("companyId", userCompany.getCompanyId());
                intent.putExtra("title", userCompany.getCompanyName());
                startActivity(intent);
                break;
            // Back is not guarded by `canClick`.
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_info:
                // 企业设置
                if (!canClick) return;
                canClick = false;
                intent = new Intent(this, GroupSetActivity.class);
                intent.putExtra("companyName", userCompany.getCompanyName());
                intent.putExtra("companyId", userCompany.getCompanyId());
                // Started for a result; when settings returns code 9, `onActivityResult` forwards
                // it and closes this screen too.
                startActivityForResult(intent, 9);
                break;
            case R.id.ll_apply:
                if (!canClick) return;
                canClick = false;
                startActivity(new Intent(this, ApplyListActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.light_gray);
        setContentView(R.layout.activity_group_manager);

        // The company arrives as a JSON string; a missing or empty extra shows an error toast and
        // finishes before `initView` runs.
        String com = getIntent().getStringExtra("userCompany");
        if (StringUtils.isEmpty(com)) {
            ToastUtils.show(this, "传参错误！");
            finish();
        } else {
            userCompany = new Gson().fromJson(com, UserCompany.class);
            initView();
        }
    }

    /**
     * 授权回调
     */



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hides the tip shown in `onClick` before the outcome is handled.
        DialogUtils.dismissPermissionTips(permissions);
        switch (requestCode) {
            case 200: {
                // The contacts screen opens only if every requested permission was granted.
                boolean result = GrantResults.allGranted(grantResults);
                if (result) {
                    // This path opens the contacts screen without checking or clearing `canClick`.
                    Intent intent = new Intent(this, ContactsFriendActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 994);
                } else {
                    // On denial, a dialog explains why contacts access is needed and offers to
                    // open the system settings.
                    new AlertDialog.Builder(this)
                            .setTitle("请求通讯录权限")
                            .setMessage("我们需要访问您的通讯录发现您的通讯录好友，请允许访问！")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's details page in system settings, identified
                                    // by its package name, where the user can grant the permission
                                    // by hand.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(GroupManagerActivity.this, "您拒绝了访问联系人的权限！", Toast.LENGTH_SHORT).show();
                        }
                    }).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from any child screen, or from the permission or WeChat flows, re-enables the
        // guarded click targets.
        canClick = true;
    }
}
