/*
 * Shows a user's profile page with that user's videos in tabs. onCreate reads a user id from the
 * intent and calls loadUser, which fetches the user, sets isSelf when the id matches the logged-in
 * user, and then runs initView on the UI thread to bind every view. Counts come either from intent
 * extras or from loadUserNums. A ViewPager inside a NestedScrollView holds works, private (own
 * profile only) and liked tabs; the pager is resized to its page's measured height, and scrolling
 * to the bottom asks the fragments for more videos. For other users a bottom-sheet dialog handles
 * blocking, the two visibility switches and complaints, while the clickEnabled and
 * focusClickLocked flags stop repeated taps.
 */
package com.example.dingtong.ui.find.info;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.entity.Video;
import com.example.dingtong.find.Fans;
import com.example.dingtong.find.UserLimit;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.User;
import com.example.dingtong.mail.entity.FriendsRequest;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.fragments.LikeUpFragment;
import com.example.dingtong.ui.find.info.fragments.PrivateFragment;
import com.example.dingtong.ui.find.info.fragments.WorksFragment;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.home.complaint.ComplainActivity;
import com.example.dingtong.ui.mail.user_base.AddFriendActivity;
import com.example.dingtong.ui.my.fans.FansListActivity;
import com.example.dingtong.ui.my.my_info.MyInfoActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import app.util.ConfirmCallback;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import util.StringUtils;
import app.util.ToastUtils;

import image.ImageLoader;

import app.permission.PermissionResults;

import statusbar.StatusBarHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import selector.PictureSelector;

/**
 * A single onClick switch serves the page views and the views of the more dialog, so every
 * clickable id used in either layout is handled here.
 */
public class InformationActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Stays null until loadUser's response arrives. Most methods dereference it without a check,
     * so they can only run once initView has been reached.
     */
    private User user;
    private NestedScrollView scrollView;
    private LinearLayout moreLayout, backLayout, operationLayout, infoLayout, areaLayout, focusNumLayout, fansNumLayout, focusLayout, sendMsgLayout,sexLayout;
    private ImageView moreImage, backIcon, bgImage, sexIcon,authenticationIcon;
    private RoundedImageView avatarImage, bgAvatarImage;
    private LoginUser loginUser;
    private TextView sendMsgText,areaText,sexText,realNameText,nameText,dtNumText,likeNumText,fansNumText,focusNumText,introduceText,focusText  ,bgNameText;
    /**
     * Set only in loadUser when the loaded id equals the login user's id. It decides whether the
     * private tab exists, whether the operation row is hidden, and whether the more button opens
     * MyInfoActivity or the more dialog.
     */
    private boolean isSelf = false;
    /**
     * Filled by loadUserLimit and changed after a successful type-2 updateUserLimit call. It picks
     * both the block row's label and whether tapping that row asks for confirmation.
     */
    private boolean blackListed;
    private MyFragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout, secondTabLayout;
    private WorksFragment worksFragment;
    private LikeUpFragment likeUpFragment;
    private PrivateFragment privateFragment;
    /**
     * Page index from onPageSelected. On an own profile 0 is works, 1 private and 2 likes;
     * otherwise 0 is works and 1 is likes.
     */
    private int currentPage;
    /**
     * Set to the newly created instance at the end of onCreate and handed out by getActivity.
     */
    private static Activity currentActivity;
    private Myapplication myApplication;
    /**
     * Holds the keys likeNum, focusNum and fansNum. It comes from intent extras or from
     * loadUserNums, and updateNumbers and updateFocusCount expect it to be non-null.
     */
    private Map<String,Integer> userNums;
    private AppBarLayout appBar;
    private MainActivity mainActivity;
    /**
     * Starts false and is set true in onResume. Each navigation click sets it false, so a second
     * tap before the new screen opens is ignored; returning here resets it.
     */
    private boolean clickEnabled;
    /**
     * Set when the focus button is tapped and cleared in both callbacks of addFocus and
     * cancelFocus, so only one follow request is in flight at a time.
     */
    private boolean focusClickLocked;
    /**
     * Built in onCreate around the scroll view and attached to the app bar's layout params in
     * initView.
     */
    private AppBarBehavior appBarBehavior;
    private ImageLoader imageLoader;
    private BottomSheetDialog moreDialog;
    private Switch notLookMeSwitch,notLookHimSwitch;
    private TextView blackTipsText;
    //界面滚动总距离
    private int scrollOffset;

    /**
     * Returns the most recently created instance, or null if none has been created yet.
     */
    public static Activity getActivity(){
        return currentActivity;
    }

    /**
     * Reloads the works list. The private list is reloaded only on an own profile, because
     * privateFragment is created only in that case.
     */
    public void resetFragments(Video video) {
        //重新加载作品recyclerview视频列表
        worksFragment.reloadVideos();
        if(isSelf) privateFragment.reload();
    }

    /**
     * Builds a limit record with the login user as owner and the shown user as target. When
     * isLimit is false, delete is set, so the server removes the limit. Type 0 comes from the "not
     * look him" switch, 1 from "not look me" and 2 from blocking. Only type 2 changes local state
     * after the response.
     */
    private void updateUserLimit(boolean isLimit,int type) {
        UserLimit userLimit = new UserLimit();
        userLimit.setUserId(loginUser.getId());
        userLimit.setLimitId(user.getId());
        userLimit.setDelete(!isLimit);
        userLimit.setType(type);
        HttpUtils.postJsonString("/find/user-limit/addOrDelLimit", new Gson().toJson(userLimit), this, new ResponseCallback() {
            // Keeps the flag and the dialog's block label in step; the label reads "unblock" while
            // blocked.
            private void updateBlackList(boolean isLimit) {
                blackListed=isLimit;
                blackTipsText.setText(blackListed?"解除拉黑":"拉黑");
            }
            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                // The two switches already show their new checked state, so only a block change
                // needs a UI refresh, and that refresh runs on the UI thread.
                if(type==2){
                    ThreadUtils.runOnUiThread(()-> updateBlackList(isLimit));
                }
            }
        });
    }

    /**
     * Removes the login user as a fan of the shown user. Both callbacks only release
     * focusClickLocked; the button state set in onClick is left as it is either way.
     */
    public void cancelFocus() {
        Fans fans = new Fans();
        fans.setUserId(user.getId());
        fans.setFansId(loginUser.getId());
        HttpUtils.postJsonString("/find/fans/cancelFocus", new Gson().toJson(fans), this, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                focusClickLocked = false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                focusClickLocked = false;
            }
        });
    }

    /**
     * Asks the server for the shown user's like, focus and fans counts. Each value is read with
     * getInteger, which gives null for a missing key, and the counts are then shown through
     * updateNumbers on the UI thread.
     */
    public void loadUserNums(){
        Map<String,Object> params = new HashMap<>();
        params.put("userId",user.getId());
        HttpUtils.postJsonObjects("/sys/user/getUserNums", params,this,new ResponseCallback(this){
            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                JSONObject jsonObject = JSON.parseObject(data);
                Integer likeNum = jsonObject.getInteger("likeNum");
                Integer focusNum = jsonObject.getInteger("focusNum");
                Integer fansNum = jsonObject.getInteger("fansNum");
                // A fresh map replaces any counts taken from the intent, so later reads in
                // updateFocusCount see the server values.
                userNums = new HashMap<>();
                userNums.put("likeNum",likeNum);
                userNums.put("focusNum",focusNum);
                userNums.put("fansNum",fansNum);
                //在UI线程更新数量显示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateNumbers();
                    }
                });
            }
        });
    }

    /**
     * Requires user to be loaded and runs once from loadUser on the UI thread. It binds and fills
     * the header from user, builds the tab fragments and pager, attaches the app-bar behaviour and
     * scroll listener, and for other users builds the more dialog, which also starts
     * loadUserLimit.
     */
    public void initView() {
        imageLoader = new ImageLoader();
        LinearLayout realNameLayout = findViewById(R.id.ll_real_name);
        realNameText=findViewById(R.id.tv_real_name);
        // Null is checked before comparing, so a missing value shows as not verified; only 1
        // counts as verified.
        realNameText.setText(user.getRealNameAuthe()!=null&&user.getRealNameAuthe()==1?"已实名":"未实名");
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        moreLayout = findViewById(R.id.bg_more);
        moreLayout.setOnClickListener(this);
        moreImage = findViewById(R.id.iv_more);
        moreImage.setOnClickListener(this);
        backLayout = findViewById(R.id.bg_back);
        backLayout.setOnClickListener(this);
        infoLayout = findViewById(R.id.ll_info);
        focusNumLayout = findViewById(R.id.ll_num_focus);
        focusNumLayout.setOnClickListener(this);
        fansNumLayout = findViewById(R.id.ll_num_fans);
        fansNumLayout.setOnClickListener(this);

        sexIcon = findViewById(R.id.iv_sex);
        sexLayout=findViewById(R.id.ll_sex);
        sexText=findViewById(R.id.tv_sex);

        authenticationIcon = findViewById(R.id.iv_authe);
        authenticationIcon.setVisibility(user.getAuthe() == 1 ? View.VISIBLE : View.GONE);

        areaLayout = findViewById(R.id.ll_area);
        areaText = findViewById(R.id.tv_area);
        // The row's visibility depends on the province, but its text comes from the IP address,
        // and an empty IP address shows as unknown.
        if (StringUtils.isEmpty(user.getProvince())) {
            areaLayout.setVisibility(View.GONE);
        } else {
            areaLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(user.getIpAddress())) {
                areaText.setText("IP：未知");
            } else {
                // Drops everything from the first whitespace on, then strips 省 and 市; for example
                // "广东省 深圳市" becomes "广东省" and then "广东".
                String area = user.getIpAddress().replaceAll("\\s+\\S*", "").replaceAll("省|市", "");
                areaText.setText("IP：" + area);
            }
        }

        // "男" selects the man icon tinted with the main color. Any other non-empty value selects
        // the other icon tinted pink, and an empty value hides the whole row.
        if (!StringUtils.isEmpty(user.getSex())) {
            sexText.setText(user.getSex());
            if (user.getSex().equals("男")) {
                sexIcon.setImageDrawable(getDrawable(R.mipmap.man));
                sexIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.main)));
            } else {
                sexIcon.setImageDrawable(getDrawable(R.mipmap.wuman));
                sexIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.pink)));
            }
        } else {
            sexLayout.setVisibility(View.GONE);
        }

        operationLayout = findViewById(R.id.ll_operation);
        // The follow and message buttons make no sense on one's own profile, so the row is hidden.
        if (isSelf) {
            operationLayout.setVisibility(View.GONE);
        }
        focusText = findViewById(R.id.tv_focus);
        focusLayout = findViewById(R.id.ll_focus);
        focusLayout.setOnClickListener(this);

        sendMsgText = findViewById(R.id.tv_sen_msg);
        sendMsgLayout = findViewById(R.id.ll_send_msg);
        sendMsgLayout.setOnClickListener(this);
        // The same isFriend flag decides in onClick whether this button opens a chat or the
        // add-friend screen, so label and action stay consistent.
        if(user.isFriend()){
            sendMsgText.setText("发消息");
        }else {
            sendMsgText.setText("加好友");
        }

        // Must come after focusText and focusLayout are found, because updateFocusButton writes to
        // both.
        updateFocusButton();

        nameText = findViewById(R.id.tv_name);
        // A remark set by the login user takes priority over the user's own nickname.
        if (StringUtils.isEmpty(user.getRemark())) {
            nameText.setText(user.getNickname());
        } else {
            nameText.setText(user.getRemark());
        }


        dtNumText = findViewById(R.id.tv_dt_num);
        dtNumText.setText("叮通号： " + user.getDtNum());

        likeNumText = findViewById(R.id.tv_like_num);
        focusNumText = findViewById(R.id.tv_focus_num);
        fansNumText = findViewById(R.id.tv_fans_num);
        introduceText = findViewById(R.id.tv_introduce);
        introduceText.setOnClickListener(this);
        // A non-empty introduction is shown in black. When it is empty, other users get a
        // placeholder, while an own profile keeps the layout's default text so it can be tapped to
        // edit.
        if (!StringUtils.isEmpty(user.getIntroduce())) {
            introduceText.setText(user.getIntroduce());
            introduceText.setTextColor(getColor(R.color.black));
        } else if (!isSelf) {
            introduceText.setText("此人很懒，没有填写任何信息...");
        }

        // Counts passed in the intent are shown at once; otherwise they are fetched and shown when
        // the response comes.
        if(userNums==null){
            loadUserNums();
        }else {
            updateNumbers();
        }
        appBar=findViewById(R.id.appbar);
        avatarImage = findViewById(R.id.iv_avatar);
        avatarImage.setOnClickListener(this);
        imageLoader.load(avatarImage, user.getAvater());
        bgNameText=findViewById(R.id.bg_name);
        bgNameText.setText(user.getNickname());
        bgAvatarImage=findViewById(R.id.bg_avatar);
        imageLoader.load(bgAvatarImage, user.getAvater());

        scrollView = findViewById(R.id.nestedScrollView);
        bgImage = findViewById(R.id.iv_bg);
        // Tapping the background lets an own profile pick and upload a new image, as handled in
        // onClick.
        imageLoader.load(bgImage, user.getInforBg());
        bgImage.setOnClickListener(this);
        worksFragment = new WorksFragment();
        likeUpFragment = new LikeUpFragment();
        // Every later use of privateFragment is guarded by isSelf, because it exists only here.
        if (isSelf)
            privateFragment = new PrivateFragment();
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tablayout);
        secondTabLayout = findViewById(R.id.tablayout1);

        //1.创建FragmentPagerAdapter适配器
        FragmentManager fragmentManager = getSupportFragmentManager();
        // fragmentList and titleList must be built in the same order, since the adapter pairs them
        // by index; the private entries sit at index 1 only when isSelf.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(worksFragment);
        if(isSelf)fragmentList.add(privateFragment);
        fragmentList.add(likeUpFragment);
        List<String> titleList = new ArrayList<>();
        titleList.add("作品");
        if(isSelf)titleList.add("私密");
        titleList.add("喜欢");
        pagerAdapter = new MyFragmentPagerAdapter(fragmentManager, fragmentList, titleList);

        //2.为ViewPager设置Adapter
        viewPager.setAdapter(pagerAdapter);

        //3.TableLayout绑定ViewPager
        tabLayout.setupWithViewPager(viewPager);
        // Both tab bars follow the same pager. secondTabLayout is the pinned copy that the scroll
        // listener shows once the header scrolls away.
        secondTabLayout.setupWithViewPager(viewPager);

        // The listener's onPageSelected records currentPage and resizes the pager to the newly
        // selected page.
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Keeps up to two pages on each side alive, so with at most three tabs every page stays
        // created and measurable.
        viewPager.setOffscreenPageLimit(2);

        // Changing the behaviour in place is not applied until the params are set again, which is
        // why setLayoutParams follows.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        layoutParams.setBehavior(appBarBehavior);
        appBar.setLayoutParams(layoutParams);

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 到底部
                View contentView = scrollView.getChildAt(0);
                int scrollViewMeasuredHeight = contentView.getMeasuredHeight();
                int scrollViewHeight =  v.getHeight();
                // Example: with content 3000px, scrollOffset 200 and view height 1000, loading
                // starts once scrollY reaches 1800, and it is requested again on each scroll event
                // while in that range.
                if (scrollViewMeasuredHeight - scrollOffset <= scrollViewHeight + scrollY) {
                    // Page 0 loads works. Any other page asks the private list (own profile only)
                    // and the likes list to load, whichever of them is showing.
                    if(currentPage == 0){
                        worksFragment.loadVideos(true);
                    }else {
                        if(isSelf) privateFragment.loadVideos(true);
                        likeUpFragment.loadVideos(true);
                    }
                }

                // The pinned tabs appear once scrollY passes the info block height minus 98dp; for
                // example, a 900px block on a 3x screen (294px) shows them from scrollY 606.
                if (scrollY >= infoLayout.getHeight() - DensityUtil.dp2px(98.0f)) {
                    secondTabLayout.setVisibility(View.VISIBLE);
                } else {
                    secondTabLayout.setVisibility(View.GONE);
                }
            }
        });

        // The more dialog only exists for other users, and building it also loads the current
        // limit flags.
        if (!isSelf) {
            initMoreDialog();
        }

    }

    /**
     * Fetches the user and parses the "data" field with Gson. A null result returns early, so
     * initView never runs and the page stays unbound. isSelf is decided before initView because
     * initView branches on it.
     */
    public void loadUser(int userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        HttpUtils.getWithParams("/sys/user/findUserById", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                JSONObject json = JSON.parseObject(response);
                String userStr = json.getString("data");
                Gson gson = new Gson();
                user = gson.fromJson(userStr, User.class);
                if (user == null) return;
                if (user.getId().equals(loginUser.getId())) isSelf = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }
        });
    }

    //加载是否为拉黑用户
    private void loadUserLimit(){
        Map<String,String> params = new HashMap<>();
        params.put("userId",loginUser.getId().toString());
        params.put("limitId",user.getId().toString());
        HttpUtils.getWithParams("/find/user-limit/findUserLimit", params,this,new ResponseCallback(){
            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                JSONObject result = JSON.parseObject(data);
                boolean notLookMe = result.getBoolean("notLookMe");
                boolean notLookHim = result.getBoolean("notLookHim");
                blackListed = result.getBoolean("userBlack");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notLookHimSwitch.setChecked(notLookHim);
                        notLookMeSwitch.setChecked(notLookMe);
                        blackTipsText.setText(blackListed?"解除拉黑":"拉黑");
                    }
                });
            }
        });
    }

    /**
     * Returns at once unless this is an own profile. It passes the focus change to the tab lists
     * and adjusts the stored focus count, for example 12 with focus true becomes 13, which is then
     * displayed with formatNumber.
     */
    public void updateFocusCount(Integer userId, boolean focus) {
        if (!isSelf) return;
        worksFragment.updateFocusState(userId, focus);
        likeUpFragment.updateFocusByUser(userId, focus);
        if (isSelf)
            privateFragment.updateFocusByUser(userId, focus);
        int number = userNums.get("focusNum");
        if (focus) {
            number += 1;
        } else {
            number -= 1;
        }
        userNums.put("focusNum",number);
        focusNumText.setText(StringUtils.formatNumber(number));
    }


    /**
     * Registers the login user as a fan of the shown user with state 0. Like cancelFocus, each
     * outcome only releases focusClickLocked.
     */
    public void addFocus() {
        Fans fans = new Fans();
        fans.setUserId(user.getId());
        fans.setFansId(loginUser.getId());
        fans.setState(0);
        HttpUtils.postJsonString("/find/fans/addFocus", new Gson().toJson(fans), this, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                focusClickLocked = false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                focusClickLocked = false;
            }
        });
    }


    /**
     * Returns null before loadUser's response has been parsed.
     */
    public User getUserInfo() {
        return user;
    }


    /**
     * Measures the pager child at the given position with unbounded height and resizes the pager
     * only when that position is the current page. If the child is missing it returns before
     * storing scrollOffset.
     */
    public void updatePagerHeight(int scrollOffset, int position) {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();

        View viewItem = viewPager.getChildAt(position);
        if (viewItem == null) return;
        // makeMeasureSpec(0, UNSPECIFIED) equals 0, so both width and height are unconstrained and
        // the measured height is the page's full content height.
        viewItem.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int h = viewItem.getMeasuredHeight();
        if (position == currentPage) {
            params.height = h;
            viewPager.setLayoutParams(params);
        }
        this.scrollOffset = scrollOffset;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 97 && data != null) {
            //选择图片回调
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
            uploadAvatar(images.get(0));
        }
        if(resultCode==999){
            this.setResult(999);
            // Re-read from Myapplication so the fields below show the stored values rather than
            // the copy loaded in onCreate.
            loginUser=myApplication.loadLoginUser();
            nameText.setText(loginUser.getNickname());
            imageLoader.load(avatarImage,loginUser.getAvater());
            introduceText.setText(loginUser.getIntroduce());
            if (!StringUtils.isEmpty(loginUser.getSex())) {
                sexText.setText(loginUser.getSex());
                if (loginUser.getSex().equals("男")) {
                    sexIcon.setImageDrawable(getDrawable(R.mipmap.man));
                    sexIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this,R.color.main)));
                } else {
                    sexIcon.setImageDrawable(getDrawable(R.mipmap.wuman));
                    sexIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this,R.color.pink)));
                }
            } else {
                sexLayout.setVisibility(View.GONE);
            }

            if(StringUtils.isEmpty(loginUser.getProvince())){
                areaLayout.setVisibility(View.GONE);
            }else {
                areaLayout.setVisibility(View.VISIBLE);
                // Unlike initView, which shows the IP area, this path writes province and city
                // separated by a space.
                areaText.setText(loginUser.getProvince() + " " + loginUser.getCity());
            }
        }
    }


    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // currentPage is updated before resizing, because the scroll listener, openVideoPlayer
            // and updatePagerHeight all read it.
            currentPage = position;
            //更新ViewPager高度适配页面高度
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            // A ViewPager inside a scroll view does not size itself to its page, so the selected
            // page is measured with unbounded height and the pager takes that height.
            View viewItem = viewPager.getChildAt(position);
            viewItem.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int h = viewItem.getMeasuredHeight();
            params.height = h;
            viewPager.setLayoutParams(params);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_back:
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
            case R.id.bg_more:
            // On an own profile these open the info editor with request code 999, guarded by
            // clickEnabled; for anyone else they open the more dialog.
            case R.id.tv_introduce: {
                if (isSelf) {
                    if(!clickEnabled)return;
                    clickEnabled = false;
                    Intent intent = new Intent(this, MyInfoActivity.class);
                    startActivityForResult(intent, 999);
                } else {
                    showMoreDialog();
                }
                break;
            }
            case R.id.iv_avatar:
                // Opens a one-image preview of the avatar that closes on click or drag.
                ImagePreview.getInstance()
                        .setContext(this)
                        //头像图片为轮播第一个
                        .setIndex(0)
                        .setImage(user.getAvater())
                        .setEnableClickClose(true)
                        .setEnableDragClose(true)
                        .start();
                break;
            case R.id.iv_bg:
                // Only an own profile may change the background. If storage or camera permission
                // is missing, it shows the permission tips and requests three permissions with
                // code 200; onRequestPermissionsResult then opens the picker itself.
                if(!clickEnabled)return;
                if (isSelf) {
                    if(!PermissionUtils.hasStoragePermissions(this) || !PermissionUtils.hasCameraPermission(this)){
                        //动态申请权限后可直接使用
                        DialogUtils.showDualPermissionTips(this, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
                        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},200);
                        return;
                    }
                    clickEnabled=false;
                    PictureSelector.create()
                            .showCamera(true)
                            .singleMode(true)
                            .enableCrop(true)
                            .setCropRatio(0.55f)
                            .start(this, 97);
                }
                break;
            // Removing a block needs no confirmation. Adding one asks first, and at confirm time
            // !blackListed is true, so a limit is added.
            case R.id.ll_add_black:
                moreDialog.dismiss();
                if (blackListed) {
                    updateUserLimit(false, 2);
                } else {
                    DialogUtils.showAlertDialog(this, "加入黑名单", "拉黑后对方无法搜索到你，也无法观看你的作品", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            updateUserLimit(!blackListed, 2);
                        }
                    });
                }
                break;
            // Passes the shown user's id to the complaint screen.
            case R.id.ll_complaint:
                if(!clickEnabled)return;
                clickEnabled=false;
                moreDialog.dismiss();
                Intent intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("userId", user.getId());
                startActivity(intent);
                break;
            // Both count rows open the same list screen; position 0 selects the focus list and 1
            // the fans list, for the shown user's id.
            case R.id.ll_num_focus: {
                if(!clickEnabled)return;
                clickEnabled=false;
                intent = new Intent(InformationActivity.this, FansListActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("info", 1);
                intent.putExtra("userInfoId", user.getId());
                startActivity(intent);
                break;
            }
            case R.id.ll_num_fans: {
                if(!clickEnabled)return;
                clickEnabled=false;
                intent = new Intent(InformationActivity.this, FansListActivity.class);
                intent.putExtra("position", 1);
                intent.putExtra("info", 1);
                intent.putExtra("userInfoId", user.getId());
                startActivity(intent);
                break;
            }
            // State moves 0→1, 1→0, 2→3 and 3→2, and focus is true only when the new state is 1 or
            // 3. A state outside 0–3 is left unchanged and still sends cancelFocus. The UI and
            // MainActivity are updated before the request returns.
            case R.id.ll_focus:
                if(focusClickLocked){
                    ToastUtils.show(this,"点击太快了");
                    return;
                }
                focusClickLocked = true;
                boolean focus=false;
                // 0 未关注, 1 已关注, 2 对方关注我, 3 互相关注
                if (user.getFocusState() == 0) {
                    user.setFocusState(1);
                    focus=true;
                } else if (user.getFocusState() == 1) {
                    user.setFocusState(0);
                } else if (user.getFocusState() == 2) {
                    user.setFocusState(3);
                    focus=true;
                } else if (user.getFocusState() == 3) {
                    user.setFocusState(2);
                }
                updateFocusButton();
                mainActivity.updateFindItem(user.getId(), focus);
                mainActivity.updateMailState(user.getId(), focus);
                // The badge argument is 0 after following and 1 after unfollowing.
                mainActivity.setMyTabBadge(focus ? 0 : 1);
                if (focus) {
                    addFocus();
                } else {
                    cancelFocus();
                }
                break;
            case R.id.ll_send_msg:{
                if(!clickEnabled)return;
                clickEnabled=false;
                // For a friend, builds a chat target with remark or nickname as the name, looks up
                // its stored id and makes it the current chat before opening ChatActivity. The
                // break inside this branch skips the add-friend path below.
                if(user.isFriend()){
                    ChatObject chatObject=new ChatObject();
                    chatObject.setUserId(loginUser.getId());
                    chatObject.setChatId(user.getId());
                    chatObject.setAvater(user.getAvater());
                    chatObject.setChatType("user");
                    chatObject.setLasTime(0L);
                    chatObject.setName(StringUtils.isEmpty(user.getRemark())?user.getNickname():user.getRemark());
                    Integer chatObjectId = myApplication.findChatObjectId(chatObject);
                    chatObject.setId(chatObjectId);
                    myApplication.setCurrentChat(chatObject);
                    intent = new Intent(InformationActivity.this, ChatActivity.class);
                    intent.putExtra("chatObject",new Gson().toJson(chatObject));
                    startActivity(intent);
                    break;
                }
                // For a non-friend, sends a friend request with addType 3 and the nickname as the
                // default remark to AddFriendActivity, with type 0.
                intent = new Intent(this, AddFriendActivity.class);
                FriendsRequest request=new FriendsRequest();
                request.setSendUserId(loginUser.getId());
                request.setAcceptUserId(user.getId());
                request.setAcceptAvater(user.getAvater());
                request.setAcceptNickname(user.getNickname());
                request.setSendAvater(loginUser.getAvater());
                request.setRemark(user.getNickname());
                request.setAddType(3);
                intent.putExtra("data",new Gson().toJson(request));
                intent.putExtra("type", 0);
                startActivity(intent);
                break;}

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        scrollView = findViewById(R.id.nestedScrollView);
        //给ScrollView传入用于初始化AppBarBehavior
        appBarBehavior=new AppBarBehavior(scrollView);
        initStatusBar();
        mainActivity = (MainActivity) MainActivity.getActivity();
        myApplication = (Myapplication) getApplication();
        loginUser = myApplication.loadLoginUser();
        Intent intent = getIntent();
        int id = intent.getIntExtra("userId", 0);
        //已传入数量信息时直接使用，不再重新加载
        int likeNum = intent.getIntExtra("likeNum", 0);
        if (likeNum != 0) {
            int focusNum = intent.getIntExtra("focusNum",  0);
            int fansNum = intent.getIntExtra("fansNum",  0);
            userNums = new HashMap<>();
            userNums.put("likeNum",likeNum);
            userNums.put("focusNum",focusNum);
            userNums.put("fansNum",fansNum);
        }
        if (id == 0) {
            ToastUtils.show(this, "传参错误！");
            finish();
        } else {
            loadUser(id);
        }

        currentActivity = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            //关闭权限说明提示
            DialogUtils.dismissPermissionTips(permissions);
            if (requestCode == 200) {
                if (PermissionResults.allGranted(grantResults)) {
                    PictureSelector.create()
                            .showCamera(true)
                            .singleMode(true)
                            .enableCrop(true)
                            .setCropRatio(0.55f)
                            .start(this, 97);
                } else {
                    DialogUtils.showPermissionSettingsDialog(this, "请求相册与相机权限", "我们需要访问您的相册或拍照以选择内容，请允许访问！");
                }
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重置点击状态
        clickEnabled=true;
    }


    /**
     * Passes an updated video to every tab list so each one can refresh its copy; the private list
     * only exists on an own profile.
     */
    public void notifyVideo(Video video){
        worksFragment.updateVideo(video);
        likeUpFragment.updateVideo(video);
        if(isSelf)privateFragment.updateVideo(video);
    }


    //更新num相关
    public void updateNumbers() {
        likeNumText.setText(StringUtils.formatCount(userNums.get("likeNum")));
        fansNumText.setText(StringUtils.formatCount(userNums.get("fansNum")));
        focusNumText.setText(StringUtils.formatCount(userNums.get("focusNum")));
    }

    /**
     * Inflates the more dialog for another user and fills its name and number. It attaches the
     * complaint and block rows to onClick and both switches to updateUserLimit (0 for not looking
     * at him, 1 for hiding from him), and then loads the current limits, which also sets
     * blackTipsText.
     */
    private void initMoreDialog() {
        View moreDialogView = View.inflate(this, R.layout.dialog_user_more, null);

        TextView phoneText = moreDialogView.findViewById(R.id.tv_nickname);
        TextView sinaText = moreDialogView.findViewById(R.id.tv_dt_num);
        blackTipsText = moreDialogView.findViewById(R.id.tv_black_tips);
        LinearLayout complaintLayout = moreDialogView.findViewById(R.id.ll_complaint);
        complaintLayout.setOnClickListener(this::onClick);
        LinearLayout addBlackLayout = moreDialogView.findViewById(R.id.ll_add_black);
        addBlackLayout.setOnClickListener(this::onClick);
        notLookMeSwitch = moreDialogView.findViewById(R.id.not_look_me);
        notLookHimSwitch = moreDialogView.findViewById(R.id.not_look_him);
        ImageView close = moreDialogView.findViewById(R.id.dialog_bottomsheet_iv_close);
        phoneText.setText(user.getNickname());
        sinaText.setText("叮通号：" + user.getDtNum());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();
            }
        });
        // Touching outside the sheet dismisses it; the dialog object is kept for reuse by
        // showMoreDialog.
        moreDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        moreDialog.setContentView(moreDialogView);
        moreDialog.setCanceledOnTouchOutside(true);

        notLookHimSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //更新不看他的状态
                updateUserLimit(isChecked, 0);
            }
        });

        notLookMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //更新不让他看我的状态
                updateUserLimit(isChecked, 1);
            }
        });

        loadUserLimit();
    }

    /**
     * Makes the status bar translucent with dark icons so the header background shows beneath it.
     */
    public void initStatusBar(){
        StatusBarHelper.setTranslucent(this, 0, null);
        StatusBarHelper.setLightMode(this);
    }

    /**
     * If the dialog has not been built yet, this call only builds it; a later call shows it.
     */
    public void showMoreDialog() {
        if (moreDialog == null) {
            initMoreDialog();
        } else {
            moreDialog.show();
        }
    }

    /**
     * Guarded by clickEnabled. The list is passed as fastjson text with the tapped index. showMore
     * is added only on an own profile on page 0 or 1, which are the works and private tabs.
     */
    public void openVideoPlayer(List<Video> videoList, int id) {
        if(!clickEnabled)return;
        clickEnabled=false;
        Intent intent = new Intent(this, PlayInformationActivity.class);

        intent.putExtra("videoList", JSON.toJSONString(videoList));
        intent.putExtra("position", id);
        if ((currentPage == 0 || currentPage==1) && isSelf) intent.putExtra("showMore", true);
        startActivity(intent);
    }

    /**
     * Uploads the chosen image and shows the returned filePath in the background image on the UI
     * thread. An exception thrown while starting the upload is only printed.
     */
    public void uploadAvatar(String path){
        try {
            HttpUtils.uploadFile("/file-manager/uploadImage",new File(path),this,new ResponseCallback(this){
                @Override
                public void myRespones(String data) {
                    JSONObject res = JSON.parseObject(data);
                    String avatarPath = res.getString("filePath");
                    Message msg=new Message();
                    msg.obj=avatarPath;
                    msg.what=0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageLoader.load(bgImage,avatarPath);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * States 0 and 2 show a white-text follow style, while 1 and 3 show a black-text followed
     * style; any other value leaves the button unchanged.
     */
    public void updateFocusButton(){
        if (user.getFocusState() == 0) {
            focusText.setText("关注");
            focusText.setTextColor(getColor(R.color.white));
            focusLayout.setBackground(getDrawable(R.drawable.round_focus_bg));
        } else if (user.getFocusState() == 1) {
            focusText.setText("已关注");
            focusText.setTextColor(getColor(R.color.black));
            focusLayout.setBackground(getDrawable(R.drawable.round_tag_bg));
        } else if (user.getFocusState() == 2) {
            focusText.setText("回关");
            focusText.setTextColor(getColor(R.color.white));
            focusLayout.setBackground(getDrawable(R.drawable.round_focus_bg));
        } else if (user.getFocusState() == 3) {
            focusText.setText("互相关注");
            focusText.setTextColor(getColor(R.color.black));
            focusLayout.setBackground(getDrawable(R.drawable.round_tag_bg));
        }
    }

    public void updateViewPagerHeight(){
        //按最后一页（喜欢）的高度调整ViewPager
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // Index 2 on an own profile and 1 otherwise is the last tab; the method returns if that
        // page has not been created yet.
        View view = viewPager.getChildAt(isSelf ? 2 : 1);
        if(view == null) return;
        view.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int h = view.getMeasuredHeight();
        params.height = h;
        viewPager.setLayoutParams(params);
    }


    /**
     * Passes a reset request to the works list only.
     */
    public void refreshWorks() {
        worksFragment.resetVideos();
    }

    /**
     * Positions follow the titleList order built in initView, so the private tab, when present,
     * shifts the likes tab to index 2.
     */
    public void updatePageTitle(int position,String title){
        pagerAdapter.updateTitle(position,title);
    }


}
