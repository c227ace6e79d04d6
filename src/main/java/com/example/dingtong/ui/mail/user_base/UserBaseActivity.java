/*
 * Shows one user's profile page and changes its actions to match how the logged-in user relates to
 * that user: self, friend, a pending requester, or a stranger. onCreate reads the intent extras,
 * fills the page from the application's cached user and friend records through refreshUserInfo,
 * then calls loadUser to fetch the user from the server. The response is handed to the handler as
 * message 1, which re-reads the friend record and renders again. onClick opens the chat, settings,
 * friend-request, remark, info, permission and avatar screens, and the result codes from the
 * settings screens update the blacklist tip, remark and phone, or delete the friend.
 */
package com.example.dingtong.ui.mail.user_base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ColorUtils;
import com.dingtong.common.my_view.IconFontView;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.User;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.FriendsRequest;
import com.example.dingtong.ui.find.info.InformationActivity;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.utlis.MyImageView;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.ClipboardUtils;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import statusbar.StatusBarHelper;

import image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * One onClick serves every view registered in initView and tells them apart by view id.
 */
public class UserBaseActivity extends AppCompatActivity implements View.OnClickListener{

    public Myapplication app;

    public MainActivity mainActivity;

    public ImageLoader imageLoader;

    /**
     * Debounce flag: most click branches clear it before starting a screen, and onResume sets it
     * back to true, so quick repeated taps start that screen only once.
     */
    public boolean canClick;

    public ImageView backButton,moreButton,autheIcon;

    public ConstraintLayout companyNameLayout;

    public LinearLayout sendMsgLayout,callPhoneLayout,addFriendLayout,verifyLayout,
    setRemarkLayout,permissionLayout,phoneLayout,addRemarkLayout;

    public LinearLayout sourceLayout,informationLayout,autheLayout;

    public TextView nameText,nicknameText,dtNumText,areaText,phoneText;//姓名 昵称 通号 地区

    public TextView addTipsText,sourceText,autheText;

    public TextView companyNameText;

    public TextView blackTipsText;

    public MyImageView avatarView;

    public boolean verify;//是否是别人发来的好友申请 若是 显示验证按钮

    public IconFontView sexIcon;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, here
     * the activity's main thread, so handleMessage can touch views.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 1 is posted only by loadUser after user has been replaced by the server
            // copy; the friend record is looked up again by that id, and the server's tag list is
            // copied onto it before redrawing.
            if (msg.what==1){
                friend=app.getFriendById(user.getId());
                if (friend!=null){
                    friend.setTagList(user.getTagList());
                }
                refreshUserInfo();
            }
        }
    };

    /**
     * Posts userId to /sys/user/findUserById, takes the "data" field from the JSON response with
     * fastjson and turns it into a User with Gson, replacing the user field; if that gives null it
     * returns without redrawing, so the page keeps what onCreate drew from the cache.
     */
    public void loadUser(int userId){
        Map<String,String> map=new HashMap<>();
        map.put("userId",String.valueOf(userId));
        HttpUtils.request("/sys/user/findUserById", map, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                String data= JSON.parseObject(response).getString("data");
                Gson gson=new Gson();
                user=gson.fromJson(data,User.class);
                if (null==user){
                    return;
                }
                // Ids are compared with equals, so boxed ids match by value; self is only ever set
                // to true here and in onCreate.
                if (user.getId().equals(loginUser.getId())){
                    self=true;
                }
                // Drawing goes through the handler instead of running in the callback, so
                // refreshUserInfo runs on the handler's thread.
                Message msg=new Message();
                msg.what=1;
                handler.sendMessage(msg);
            }
        });
    }

    public LoginUser loginUser;

    public User user;

    /**
     * addType stays -1 when the intent gives no source, and refreshUserInfo then leaves the source
     * row hidden; requestId defaults to 0.
     */
    public  int addType,//用户想加我为好友时 来源的类型
    requestId;//好友申请实体 id

    public String tips;//对方请求我们时发送的验证语

    public Friend friend;

    public boolean self=false;//判断这个页面是我的页面还是别人的

    /**
     * Must run after setContentView and before any refreshUserInfo call, which uses these fields;
     * the permission layout and name text take ids from com.kc.openset.R, and onClick matches the
     * permission click by that same id.
     */
    public void initView(){
        imageLoader=new ImageLoader();
        addRemarkLayout=findViewById(R.id.ll_add_remark);
        addTipsText=findViewById(R.id.tv_add_tips);
        sourceText=findViewById(R.id.tv_source);
        sourceLayout=findViewById(R.id.ll_source);
        sexIcon=findViewById(R.id.ic_sex);
        blackTipsText=findViewById(R.id.tv_black_tips);
        informationLayout=findViewById(R.id.ll_information);
        informationLayout.setOnClickListener(this);
        permissionLayout=findViewById(com.kc.openset.R.id.ll_permission);
        companyNameText=findViewById(R.id.tv_company_name);
        companyNameLayout=findViewById(R.id.cl_company_name);
        autheText=findViewById(R.id.tv_authe);
        autheLayout=findViewById(R.id.ll_authe);
        autheIcon=findViewById(R.id.iv_authe);
        permissionLayout.setOnClickListener(this);
        backButton=findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        moreButton=findViewById(R.id.im_more);
        moreButton.setOnClickListener(this);
        avatarView=findViewById(R.id.im_avatar);
        avatarView.setOnClickListener(this);
        sendMsgLayout=findViewById(R.id.ll_send_msg);
        sendMsgLayout.setOnClickListener(this);
        callPhoneLayout=findViewById(R.id.ll_call_phone);
        callPhoneLayout.setOnClickListener(this);
        addFriendLayout=findViewById(R.id.ll_add_friend);
        addFriendLayout.setOnClickListener(this);
        verifyLayout=findViewById(R.id.ll_verify);
        verifyLayout.setOnClickListener(this);
        setRemarkLayout=findViewById(R.id.ll_setRemark);
        setRemarkLayout.setOnClickListener(this);
        phoneText=findViewById(R.id.tv_phone);
        phoneLayout=findViewById(R.id.ll_phone);
        phoneLayout.setOnClickListener(this);
        nameText=findViewById(com.kc.openset.R.id.tv_name);
        nicknameText=findViewById(R.id.tv_nickname);
        dtNumText=findViewById(R.id.tv_dt_num);
        areaText=findViewById(R.id.tv_area);
    }

    /**
     * The name shows the remark when it is non-empty and the nickname otherwise; the area shows
     * "province city area" joined by spaces only when a province is set, and is hidden otherwise.
     */
    public final void refreshUserInfo() {
        blackTipsText.setVisibility(friend!=null&&friend.getIsblack()!=0?View.VISIBLE:View.GONE);
        imageLoader.load(avatarView,user.getAvater());
        if (StringUtils.isEmpty(user.getRemark())){
            nameText.setText(user.getNickname());
        }else {
            nameText.setText(user.getRemark());
        }
        nicknameText.setText("昵称："+user.getNickname());
        dtNumText.setText("叮通号："+user.getDtNum());
        if (!StringUtils.isEmpty(user.getProvince())){
            areaText.setText("地区："+user.getProvince()+" "+user.getCity()+" "+user.getArea());
        }else{
            areaText.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(user.getCompanyName())){
            companyNameLayout.setVisibility(View.VISIBLE);
            companyNameText.setText(user.getCompanyName());
            // Auth value 1 is drawn with the main-colour tag and "已认证"; any other value uses the
            // gray tag, with 0 showing "未认证" and anything else, e.g. 2, showing "已过期"; the
            // drawables come from mainActivity, set in onCreate.
            if (user.getAuthe()==1){
                autheLayout.setBackground(mainActivity.getDrawable(R.drawable.tag_main_5dp));
                autheIcon.setColorFilter(ColorUtils.getColor(R.color.main));
                autheText.setTextColor(ColorUtils.getColor(R.color.main));
                autheText.setText("已认证");
            }else {
                autheLayout.setBackground(mainActivity.getDrawable(R.drawable.tag_gray_5dp));
                autheIcon.setColorFilter(ColorUtils.getColor(R.color.text_color));
                autheText.setTextColor(ColorUtils.getColor(R.color.text_color));
                autheText.setText(user.getAuthe()==0?"未认证":"已过期");
            }
        }

        // A sex of "男" shows the man glyph in the main colour; any other non-empty value shows the
        // woman glyph in red, and an empty value leaves the icon as the layout has it.
        if (StringUtils.isNotEmpty(user.getSex())){
            sexIcon.setVisibility(View.VISIBLE);
            if (user.getSex().equals("男")){
                sexIcon.setText(getString(R.string.man));
                sexIcon.setTextColor(getColor(R.color.main));
            }else {
                sexIcon.setText(getString(R.string.woman));
                sexIcon.setTextColor(getColor(R.color.qmui_config_color_red));
            }
        }

        // Friends get the message, more, phone and remark rows; non-friends lose those and the
        // call row, then see either the verify button with the request message (when opened from a
        // request) or the add-friend button.
        if (user.isFriend()){
            sendMsgLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            setRemarkLayout.setVisibility(View.VISIBLE);
        }else {
            sendMsgLayout.setVisibility(View.GONE);
            callPhoneLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            setRemarkLayout.setVisibility(View.GONE);
            if (verify){//如果是请求我们成为好友的请求
                verifyLayout.setVisibility(View.VISIBLE);
                addRemarkLayout.setVisibility(View.VISIBLE);
                addTipsText.setText(tips);
                if (addType!=-1){
                    sourceLayout.setVisibility(View.VISIBLE);
                    sourceText.setText(StringUtils.getSourceText(addType));
                }
            }else {
                addFriendLayout.setVisibility(View.VISIBLE);
            }
        }

        // The friend record, not isFriend, controls the phone row and the more and permission
        // buttons, and refreshPhone runs after the branch above, so its phone-row choice is final.
        if (friend!=null){
            refreshPhone();
        }else {
            moreButton.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.GONE);
        }

        // Runs last, so on one's own page add-friend and permission stay hidden whatever the
        // earlier steps chose.
        if (self){
            addFriendLayout.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a non-null friend, which every caller checks first; the row shows the friend record's
     * phone only when it is non-empty.
     */
    public void refreshPhone(){
        if (!StringUtils.isEmpty(friend.getPhone())){
            phoneLayout.setVisibility(View.VISIBLE);
            phoneText.setText(friend.getPhone());
        }else {
            phoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches on resultCode, not requestCode: both settings screens are started with request code
     * 200, and the returned code says what changed, 98 for blacklist, 100 for remark, 99 for
     * deletion; other codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 98://拉黑 更新ui
                 // Re-reads the friend from the app cache to get the new blacklist state, then
                 // reloads the chat list and contact list through MainActivity's static fragments.
                 friend=app.getFriendById(user.getId());
                 blackTipsText.setVisibility(friend.getIsblack()!=0?View.VISIBLE:View.GONE);
                 MainActivity.homeFragment.reloadChats();
                 MainActivity.mailFragment.refreshContacts();
                break;
            case 100://修改备注
                // When the result carries a friend as JSON, its remark (or the nickname if the
                // remark is empty) and phone are shown; afterwards friend is replaced by the
                // cached copy again for the blacklist tip.
                String friendStr=data.getStringExtra("friend");

                if (friendStr!=null){
                    Gson gson=new Gson();
                    friend=gson.fromJson(friendStr,Friend.class);
                    if (StringUtils.isEmpty(friend.getRemark())){
                        nameText.setText(user.getNickname());
                    }else {
                        nameText.setText(friend.getRemark());
                    }
                    phoneText.setText(friend.getPhone());
                    refreshPhone();
                }
                friend=app.getFriendById(user.getId());
                blackTipsText.setVisibility(friend.getIsblack()!=0?View.VISIBLE:View.GONE);
                MainActivity.homeFragment.reloadChats();
                MainActivity.mailFragment.refreshContacts();
                break;
            case 99://删除好友
                // Removes the current friend record from the app, refreshes both lists and closes,
                // since the page no longer shows a friend.
                app.deleteFriend(friend);
                MainActivity.homeFragment.reloadChats();
                MainActivity.mailFragment.refreshContacts();
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_send_msg:
                if (canClick){
                    canClick=false;
                    // Builds the chat entry from the logged-in user and the shown user, takes its
                    // id from app.findChatObjectId, makes it the app's current chat and hands it
                    // to ChatActivity as JSON.
                    ChatObject chatObject=new ChatObject();
                    chatObject.setUserId(loginUser.getId());
                    chatObject.setChatId(user.getId());
                    chatObject.setAvater(user.getAvater());
                    chatObject.setCompanyName(friend!=null?friend.getCompanyName():null);
                    chatObject.setChatType("user");
                    chatObject.setLasTime(null);
                    chatObject.setName(StringUtils.isEmpty(user.getRemark())?user.getNickname():user.getRemark());
                    chatObject.setId(app.findChatObjectId(chatObject));
                    app.setCurrentChat(chatObject);
                    Intent intent=new Intent(this, ChatActivity.class);
                    Gson gson=new Gson();
                    intent.putExtra("chatObject",gson.toJson(chatObject));
                    startActivity(intent);
                }
                break;
            case R.id.im_more://更多设置
                // The friend check comes before the debounce, so a stranger's tap shows the toast
                // and does not clear canClick.
                if (friend==null){
                    ToastUtils.show("您与对方不是好友关系");
                    return;
                }
                if (canClick){
                    canClick=false;
                    Intent intent=new Intent(this, DataSetActivity.class);
                    Gson gson=new Gson();
                    intent.putExtra("friend",gson.toJson(friend));
                    startActivityForResult(intent,200);
                }
                break;
            case R.id.ll_add_friend://添加好友
                 if (canClick){
                     canClick=false;
                     Intent intent=new Intent(this, AddFriendActivity.class);
                     // Add request goes from the logged-in user to the shown user, with the shown
                     // nickname as remark, and type 0 tells AddFriendActivity it is a new request.
                     FriendsRequest friendsRequest=new FriendsRequest();
                     friendsRequest.setSendUserId(loginUser.getId());
                     friendsRequest.setAcceptUserId(user.getId());
                     friendsRequest.setAcceptAvater(user.getAvater());
                     friendsRequest.setAcceptNickname(user.getNickname());
                     friendsRequest.setSendAvater(loginUser.getAvater());
                     friendsRequest.setRemark(user.getNickname());
                     friendsRequest.setAddType(addType);
                     Gson gson=new Gson();
                     intent.putExtra("data",gson.toJson(friendsRequest));
                     intent.putExtra("type",0);
                     startActivity(intent);
                 }
                break;
            case R.id.ll_verify://同意申请
                if (canClick){
                    canClick=false;
                    Intent intent=new Intent(this, AddFriendActivity.class);
                    // Accepting reverses the direction: the shown user is the sender and the
                    // logged-in user the acceptor, carrying requestId, tips and addType from the
                    // intent, with type 1.
                    FriendsRequest friendsRequest=new FriendsRequest();
                    friendsRequest.setId(requestId);
                    friendsRequest.setSendUserId(user.getId());
                    friendsRequest.setAcceptUserId(loginUser.getId());
                    friendsRequest.setSendAvater(user.getAvater());
                    friendsRequest.setRemark(user.getNickname());
                    friendsRequest.setTips(tips);
                    friendsRequest.setAddType(addType);
                    Gson gson=new Gson();
                    intent.putExtra("data",gson.toJson(friendsRequest));
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
                break;
            case R.id.ll_setRemark://设置备注
                if (canClick){
                    // Opens only when a friend record exists; its result comes back to
                    // onActivityResult as code 100.
                    Intent intent=new Intent(this, RemarkAndTagActivity.class);
                    if (friend!=null){
                        Gson gson=new Gson();
                        intent.putExtra("friend",gson.toJson(friend));
                        startActivityForResult(intent,200);
                    }
                }
                break;
            case R.id.ll_information://用户资料
                if (canClick){
                    canClick=false;
                    Intent intent=new Intent(this, InformationActivity.class);
                    intent.putExtra("userId",user.getId());
                    startActivity(intent);
                }
                break;
            case R.id.im_avatar://查看头像
                 if (canClick){
                     canClick=false;
                     // Opens the avatar URL alone at index 0, closable by tap or by dragging.
                     ImagePreview.getInstance().setContext(this).setIndex(0).setImage(user.getAvater()).setEnableClickClose(true).setEnableDragClose(true).start();

                 }
                break;
            case R.id.ll_call_phone://拨打电话
                // Uses the user's username as the number; the ll_phone branch below uses the phone
                // shown in the row instead, and neither goes through canClick because they only
                // open a dialog.
                showCallDialog(user.getUsername());
                break;
            case com.kc.openset.R.id.ll_permission://朋友权限页面
                 if (canClick){
                     canClick=false;
                     Intent intent=new Intent(this, FriendPermitionActivity.class);
                     intent.putExtra("friendId",user.getId());
                     startActivity(intent);
                 }
                break;
            case R.id.ll_phone://备注里的电话
                showCallDialog(phoneText.getText().toString());
                break;

        }
    }

    /**
     * Shows a full-width dialog at the bottom of the window with three actions, each of which
     * dismisses it: dial opens the dialer with a tel: URI (ACTION_DIAL does not place the call),
     * copy puts the number on the clipboard, cancel just closes.
     */
    public final void showCallDialog(String phone){
        Dialog dialog=new Dialog(this,R.style.DialogTheme);
        final View inflate = View.inflate(this, R.layout.dialog,null);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        inflate.findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                Uri data=Uri.parse("tel:"+phone);
                intent.setData(data);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        inflate.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copy(UserBaseActivity.this,phone);
                dialog.dismiss();
            }
        });

        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables clicks whenever the page comes back, e.g. after returning from a screen a
        // click started.
        canClick=true;
    }

    /**
     * Reads userId (0 means missing, which shows an error toast and finishes), addType (default
     * -1), requestId, verify and tips from the intent; initView runs before either branch below so
     * refreshUserInfo finds its views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTranslucent(this, 0, null);
        StatusBarHelper.setLightMode(this);
        setContentView(R.layout.activity_user_base);
        app=(Myapplication) getApplication();
        loginUser=app.loadLoginUser();
        mainActivity=(MainActivity) MainActivity.getActivity();
        Intent intent=getIntent();
        int userId=intent.getIntExtra("userId",0);
        addType=intent.getIntExtra("addType",-1);
        if (userId==0){
            ToastUtils.show(this,"传参错误！");
            finish();
        }
        requestId=intent.getIntExtra("requestId",0);
        verify=intent.getBooleanExtra("verify",false);
        tips=intent.getStringExtra("tips");
        initView();
        // Type 1 passes the friend record as JSON; the user comes from the cache by the record's
        // friendId, and when missing the page closes and returns before loadUser.
        int type=intent.getIntExtra("type",0);
        if (type==1){//好友
            String friendStr=intent.getStringExtra("friend");
            Gson gson=new Gson();
            friend=gson.fromJson(friendStr,Friend.class);
            user=app.getUserById(friend.getFriendId());
            if (null==user){
                ToastUtils.show(this,"用户不存在");
                finish();
                return;
            }
            user.setFriend(true);
            if (user!=null){
                if (user.getId()!=null){
                    refreshUserInfo();
                }
            }
        }else {//通过用户id加载
            // Otherwise the cached user, when there is one, decides friend and self; with no
            // cached user nothing is drawn until loadUser's response arrives.
            user=app.getUserById(userId);
            if (user!=null){
                if (user.getId()!=null){
                    friend=app.getFriendById(user.getId());
                    if (user.getId().equals(loginUser.getId())){
                        self=true;
                    }
                    if (friend!=null){
                        user.setFriend(true);
                    }
                    refreshUserInfo();
                }
            }
        }
        // Runs in both branches with the userId extra, so the server copy replaces the cached one
        // and triggers a second draw.
        loadUser(userId);
    }
}
