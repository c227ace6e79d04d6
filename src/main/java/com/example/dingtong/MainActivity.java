package com.example.dingtong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.config.netty.ChatClient;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.entity.Video;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.ui.find.FindFragment;
import com.example.dingtong.ui.home.HomeFragment;
import com.example.dingtong.ui.home.assistant.AiAssistantActivity;
import com.example.dingtong.ui.home.assistant.AssistantActivity;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.home.login.LoginActivity;
import com.example.dingtong.ui.mail.MailFragment;
import com.example.dingtong.ui.my.MyFragment;
import com.example.dingtong.ui.nav_bar.NavBarFragment;
import com.example.dingtong.ui.work_bench.WorkBenchFragment;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.example.dingtong.ui.find.finds.comment.InputTextMsgDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppInitializer;
import dingtong.saichuang.R;
import netty.HandlerHolder;

/**
 * The launcher. Without a stored login it opens LoginActivity and closes; with one it shows the
 * top bar and the five tabs, keeps the chat connection, and passes changes between the tabs.
 */
public class MainActivity extends AppCompatActivity {
    public static MainActivity currentActivity;
    public static HomeFragment homeFragment;
    public static MailFragment mailFragment;
    public FindFragment findFragment;
    public WorkBenchFragment workBenchFragment;
    public MyFragment myFragment;
    public NavBarFragment navBarFragment;
    public Fragment currentFragment;
    public int selectedNavItemId;
    public BottomNavigationView navView;
    public TextView homeTipView, mailTipView, findTipView;
    public View workTipView;
    /** Friend requests still waiting for an answer; the contacts list shows it on "新的朋友". */
    public int pendingCount;
    public ChatClient nettyClient;
    public InputTextMsgDialog inputDialog;
    public Myapplication app;
    public LoginUser loginUser;

    public static Activity getActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs are added fresh below, so earlier fragments are not brought back.
        super.onCreate(null);
        app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();
        if (loginUser == null || loginUser.getId() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        currentActivity = this;
        setContentView(R.layout.activity_main);
        inputDialog = new InputTextMsgDialog(this, R.style.dialog);
        HandlerHolder.getInstance().setHandler(chatEvents);
        app.setNotifyHandler(chatEvents);
        nettyClient = new ChatClient(getString(R.string.chat_server_host), getResources().getInteger(R.integer.chat_server_port), loginUser);
        nettyClient.connect();

        navBarFragment = new NavBarFragment();
        homeFragment = new HomeFragment();
        mailFragment = new MailFragment();
        findFragment = new FindFragment(inputDialog);
        workBenchFragment = new WorkBenchFragment();
        myFragment = new MyFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_nav_bar, navBarFragment)
                .add(R.id.fl_content, homeFragment)
                .add(R.id.fl_content, mailFragment).hide(mailFragment)
                .add(R.id.fl_content, findFragment).hide(findFragment)
                .add(R.id.fl_content, workBenchFragment).hide(workBenchFragment)
                .add(R.id.fl_content, myFragment).hide(myFragment)
                .commitNow();
        currentFragment = homeFragment;

        navView = findViewById(R.id.nav_view);
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navView.getChildAt(0);
        homeTipView = (TextView) addTip(menuView, 0, R.layout.view_nav_tip);
        mailTipView = (TextView) addTip(menuView, 1, R.layout.view_nav_tip);
        findTipView = (TextView) addTip(menuView, 2, R.layout.view_nav_tip);
        workTipView = addTip(menuView, 3, R.layout.view_nav_dot);
        selectedNavItemId = R.id.navigation_home;
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showTab(item.getItemId());
                return true;
            }
        });
        loadFriends();
        loadRolePermissions(false);
        refreshHomeCount();
        refreshMailCount();
        refreshVideoTip();
    }

    /** Puts a hidden badge view over the given bottom tab. */
    public View addTip(BottomNavigationMenuView menuView, int index, int layout) {
        android.view.ViewGroup itemView = (android.view.ViewGroup) menuView.getChildAt(index);
        View tip = getLayoutInflater().inflate(layout, itemView, false);
        tip.setVisibility(View.GONE);
        itemView.addView(tip);
        return tip;
    }

    public void showTab(int itemId) {
        Fragment target;
        if (itemId == R.id.navigation_mail) {
            target = mailFragment;
        } else if (itemId == R.id.navigation_find) {
            target = findFragment;
        } else if (itemId == R.id.navigation_work) {
            target = workBenchFragment;
        } else if (itemId == R.id.navigation_my) {
            target = myFragment;
        } else {
            target = homeFragment;
        }
        selectedNavItemId = itemId;
        pauseFindFragment();
        // The top bar belongs to the chat and contacts tabs; the others have their own headers.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (itemId == R.id.navigation_home || itemId == R.id.navigation_mail) {
            transaction.show(navBarFragment);
        } else {
            transaction.hide(navBarFragment);
        }
        transaction.hide(currentFragment).show(target).commitNow();
        currentFragment = target;
    }

    /**
     * Chat connection events from HandlerHolder: 1 is a message that arrived, 2 a send result,
     * 200 a connect, 203/204/206 a lost connection, which is opened again after a pause.
     */
    public Handler chatEvents = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    if (msg.obj instanceof Message && app.chatListAdapter != null) {
                        app.chatListAdapter.update((Message) msg.obj);
                    }
                    if (msg.obj instanceof Message && "agree_friend".equals(((Message) msg.obj).getType())) {
                        loadFriends();
                    }
                    homeFragment.reloadChats();
                    refreshHomeCount();
                    refreshMailCount();
                    break;
                case 203:
                case 204:
                case 206:
                    if (!isFinishing() && app.loadLoginUser() != null) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (nettyClient != null) {
                                    nettyClient.connect();
                                }
                            }
                        }, 5000);
                    }
                    break;
            }
        }
    };

    public void openChatObject(ChatObject chatObject) {
        app.setCurrentChat(chatObject);
        updateHomeChat(chatObject);
        boolean user = "user".equals(chatObject.getChatType());
        Intent intent = new Intent(this, user && chatObject.getChatId() == 1 ? AssistantActivity.class : user && chatObject.getChatId() == 6 ? AiAssistantActivity.class : ChatActivity.class);
        intent.putExtra("chatObject", new Gson().toJson(chatObject));
        startActivity(intent);
    }

    public void updateHomeChat(ChatObject chatObject) {
        homeFragment.reloadChats();
        refreshHomeCount();
    }

    public void refreshHomeCount() {
        showCount(homeTipView, app.getTotalUnread());
    }

    public void refreshMailCount() {
        pendingCount = app.getFriendRequestCount();
        showCount(mailTipView, pendingCount + app.countNewVideoCalls(loginUser.getId()));
        mailFragment.refreshContacts();
    }

    public void refreshVideoTip() {
        showCount(findTipView, app.countUnreadByType(loginUser.getId(), "focus_video"));
    }

    public void showCount(TextView tipView, int count) {
        tipView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tipView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /** Follow changes: the "my" tab's follow count goes up for 0 and down for anything else. */
    public void setMyTabBadge(int type) {
        myFragment.updateFocusCount(type);
    }

    public void updateFindItem(Integer userId, boolean focus) {
        if (findFragment.recomFragment != null) {
            findFragment.recomFragment.updateFocus(userId, focus, findFragment.recomOffset);
            findFragment.focusFragment.updateFocus(userId, focus, findFragment.focusOffset);
        }
    }

    public void updateMailState(Integer userId, boolean focus) {
        mailFragment.updateDynamicItem(userId, focus);
    }

    /** A like changed in the contacts feed: the find feeds show the new counts. */
    public void showVideo(Video video) {
        findFragment.updateLikeState(video, false);
    }

    /** A comment count changed in the contacts feed. */
    public void showFindVideo(Video video) {
        findFragment.refreshVideoState(video, false);
    }

    /** A like changed in the find feeds: the contacts feed shows the new counts. */
    public void showMailVideoOnline(Video video) {
        mailFragment.notifyDynamicVideo(video);
    }

    /** A comment count changed in the find feeds. */
    public void showMailVideo(Video video) {
        mailFragment.updateDynamicVideo(video);
    }

    /** The find feeds play only while their tab is shown. */
    public void pauseFindFragment() {
        if (selectedNavItemId != R.id.navigation_find && findFragment.recomFragment != null) {
            findFragment.recomFragment.pausePlayer();
        }
    }

    /** Friends and groups from the server into the local store, then the contacts list. */
    public void loadFriends() {
        HttpUtils.getWithParamsSecure("/mail/friend/getFriendList", null, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                List<Friend> friends = JSON.parseArray(response, Friend.class);
                app.syncFriends(friends);
                runOnUiThread(() -> refreshMailCount());
            }
        });
        HttpUtils.getWithParamsSecure("/mail/group/getGroupList", null, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                List<Group> groups = JSON.parseArray(response, Group.class);
                app.syncGroups(groups);
            }
        });
    }

    /** The user's permission keys in the current company; refresh also reloads the work bench. */
    public void loadRolePermissions(boolean refresh) {
        HttpUtils.getWithParamsSecure("/system/role/getUserPermissions", null, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                app.setPermissions(JSON.parseArray(response, String.class));
                if (refresh) {
                    runOnUiThread(() -> workBenchFragment.reloadData(true));
                }
            }
        });
    }

    /**
     * Switches between acting as a person and as a member of the current company: the top bar
     * shows the company only for the latter, and the login is renewed for the chosen identity.
     */
    public void toggleNavMode(boolean personal) {
        AppInitializer.getInstance(this).putBoolean("personal_" + loginUser.getId(), personal);
        navBarFragment.companyNameText.setVisibility(personal ? View.GONE : View.VISIBLE);
        refreshToken(true);
    }

    public void refreshTokenWithProgress() {
        refreshToken(true);
    }

    /**
     * Asks the server for a token for the company stored as current, then keeps the returned user
     * as the login and redraws what shows the user and the company.
     */
    public void refreshToken(boolean showProgress) {
        Map<String, String> params = new HashMap<>();
        AppInitializer prefs = AppInitializer.getInstance(this);
        int companyId = prefs.getInt("currentCompanyId_" + loginUser.getId(), 0);
        if (companyId != 0 && !prefs.getBoolean("personal_" + loginUser.getId(), false)) {
            params.put("companyId", String.valueOf(companyId));
        }
        HttpUtils.getWithParamsSecure("/sys/user/refreshToken", params, showProgress ? this : null, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                JSONObject json = JSON.parseObject(response);
                LoginUser user = JSON.parseObject(json.getString("user"), LoginUser.class);
                app.saveLoginUserRecord(user);
                app.broadcastLoginUser();
                // The stored company is the one left; the work bench stores the new one as it reloads.
                app.saveCompanyInfoToDb(null);
                loginUser = user;
                runOnUiThread(() -> {
                    navBarFragment.loginUser = user;
                    navBarFragment.userCompany = app.getCompanyInfo();
                    navBarFragment.refreshUserInfo();
                    workBenchFragment.reloadData(true);
                    loadRolePermissions(false);
                });
            }
        });
    }

    /** The tabs start some screens through this activity (a new post: 67); the tab shown gets the result. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /** Closes the chat connection, forgets the stored login and opens the login screen. */
    public void logout() {
        HandlerHolder.getInstance().setHandler(null);
        if (nettyClient != null) {
            nettyClient.close2();
        }
        app.logout();
        app.saveCompanyInfoToDb(null);
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentActivity == this) {
            currentActivity = null;
            HandlerHolder.getInstance().setHandler(null);
            app.setNotifyHandler(null);
        }
        if (nettyClient != null) {
            nettyClient.close2();
            nettyClient = null;
        }
        chatEvents.removeCallbacksAndMessages(null);
    }
}
