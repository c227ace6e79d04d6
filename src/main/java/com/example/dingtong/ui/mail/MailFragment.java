/*
 * Runs a two-page messaging screen: a contacts page and a dynamic video-feed page, held in a
 * ViewPager and bound to a TabLayout, with a toolbar whose "more" button opens one of two popups.
 * onCreate loads the application object, the logged-in user and the unread new-video count.
 * onCreateView then inflates the layout, and initViews builds the child fragments, tabs and
 * popups. currentPage is set by the page listener and decides which popup opens, when the unread
 * badge is cleared and which feed actions apply. Other classes reach the UI through the handler,
 * while the permission callbacks chain microphone, then storage and camera, before opening the
 * recorder.
 */
package com.example.dingtong.ui.mail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.TipsFragmentPagerAdapter;
import com.example.dingtong.entity.Video;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.CreateInformationActivity;
import com.example.dingtong.ui.find.finds.comment.InputTextMsgDialog;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.mail.fragments.ContactsFragment;
import com.example.dingtong.ui.mail.fragments.DynamicFragment;
import com.example.dingtong.ui.mail.serach.SerachActivity;
import com.example.dingtong.ui.tiktok.video_edit.RecordActivity;
import com.example.dingtong.utlis.QrCodeHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.kwad.sdk.R;

import app.permission.GrantResults;
import app.util.DialogUtils;
import app.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method that touches dynamicFragment or contactsFragment depends on initViews having
 * run, since both are created there.
 */
public class MailFragment extends Fragment implements View.OnClickListener {

    /**
     * The constructor assigns this field, so it refers to the most recently constructed
     * MailFragment; other classes reach the fragment through getInstance.
     */
    public static MailFragment instance;

    public MailFragment() {
        instance = this;
    }

    public static MailFragment getInstance() {
        return instance;
    }

    public View rootView;
    public MainActivity mainActivity;
    public Myapplication myApplication;
    public LoginUser loginUser;
    public InputTextMsgDialog inputDialog;

    public ContactsFragment contactsFragment;
    public DynamicFragment dynamicFragment;

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TextView tabTitle;
    public TextView msgCountView;
    public PopupWindow createPopup;
    public PopupWindow findPopup;
    public View createPopupView;
    public View findPopupView;
    public ImageView moreButton;
    public ImageView searchButton;
    public View statusBar;

    /**
     * Holds 0 for the contacts page and 1 for the dynamic page, matching the adapter order built
     * in initViews; only onPageSelected assigns it.
     */
    public int currentPage = 0;
    /**
     * Count of unread new-video items shown on the dynamic tab badge; onCreate loads it, handler
     * message 1 recomputes it and clearNewVideoTips sets it to zero.
     */
    public int msgCount;

    /**
     * Set at the end of initViews; handler message 1 checks it because the tab views and child
     * fragments it updates do not exist before then.
     */
    public boolean initialized = false;

    /**
     * Has an empty body, so calling it has no effect.
     */
    public void onDataRefreshed() {

    }

    /**
     * Rebuilds both tabs and reassigns tabTitle and msgCountView to the new tab's views, which
     * onPageSelected and clearNewVideoTips then use.
     */
    public final void setupTabs() {
        // Clearing first lets handler message 1 call this again without appending a third and
        // fourth tab.
        tabLayout.removeAllTabs();
        TabLayout.Tab tab = tabLayout.newTab().setText("朋友");
        tabLayout.addTab(tab);

        // 朋友圈
        tab = tabLayout.newTab();
        // The second tab uses a custom layout so it can carry the unread badge next to its title.
        tab.setCustomView(dingtong.saichuang.R.layout.tab_msg_tips);
        tabTitle = tab.getCustomView().findViewById(dingtong.saichuang.R.id.tv_tab_title);

        msgCountView = tab.getCustomView().findViewById(dingtong.saichuang.R.id.tv_msg_count);
        msgCountView.setText(String.valueOf(msgCount));
        // The badge follows msgCount: for example, 3 shows "3", while 0 hides it entirely.
        msgCountView.setVisibility(msgCount > 0 ? View.VISIBLE : View.GONE);
        tabTitle.setText("动态");
        tabLayout.addTab(tab);
    }


    /**
     * Requires rootView to be inflated and myApplication and inputDialog to be loaded by onCreate;
     * onCreateView calls it right after inflation.
     */
    public void initViews() {
        mainActivity = (MainActivity) getActivity();
        contactsFragment = new ContactsFragment(myApplication);
        dynamicFragment = new DynamicFragment(mainActivity, inputDialog);

        viewPager = rootView.findViewById(dingtong.saichuang.R.id.viewPager);
        tabLayout = rootView.findViewById(dingtong.saichuang.R.id.tablayout);

        searchButton = rootView.findViewById(dingtong.saichuang.R.id.im_search);
        searchButton.setOnClickListener(this);
        moreButton = rootView.findViewById(dingtong.saichuang.R.id.more);
        moreButton.setOnClickListener(this);

        // The status-bar spacer gets its height set to the system status bar height; the cast
        // assumes its parent is a LinearLayout.
        statusBar = rootView.findViewById(dingtong.saichuang.R.id.status_bar);
        ((LinearLayout.LayoutParams) statusBar.getLayoutParams()).height = BarUtils.getStatusBarHeight();

        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = new ArrayList<>();
        // 根据不同的标签加载不同的fragment

        //添加fragment到fragment列表


        // 朋友
        fragments.add(contactsFragment);
        // 朋友圈
        fragments.add(dynamicFragment);
        // Adapter index 0 is contacts and index 1 is dynamic; currentPage, onPageSelected and the
        // popup choice all rely on this order.
        TipsFragmentPagerAdapter adapter = new TipsFragmentPagerAdapter(manager, fragments);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates plain tabs from the adapter, and setupTabs straight after
        // replaces them with the text tab and the custom badge tab.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();


        // Starts on contacts, which agrees with currentPage's initial value of 0.
        viewPager.setCurrentItem(0);

        // pageChangeListener is a field initializer, so it is already set when the fragment is
        // constructed and is non-null here.
        viewPager.setOnPageChangeListener(pageChangeListener);

        // With only two pages, a limit of one keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(1);

        // 加好友，建群聊
        createPopupView = getLayoutInflater().inflate(dingtong.saichuang.R.layout.ext_dialog, null);
        // Popup shown from the contacts page; its three rows are routed to onClick by view id.
        createPopup = new PopupWindow(createPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((LinearLayout) createPopupView.findViewById(dingtong.saichuang.R.id.ll_create_group)).setOnClickListener(this);
        ((LinearLayout) createPopupView.findViewById(dingtong.saichuang.R.id.ll_add_friend)).setOnClickListener(this);
        ((LinearLayout) createPopupView.findViewById(dingtong.saichuang.R.id.ll_scan_code)).setOnClickListener(this);

        // 找动态
        findPopupView = getLayoutInflater().inflate(dingtong.saichuang.R.layout.ext_dialog_find, null);
        // Popup shown from the dynamic page; its rows have their own listeners below instead of
        // going through onClick.
        findPopup = new PopupWindow(findPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((LinearLayout) findPopupView.findViewById(dingtong.saichuang.R.id.ll_create_information)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored unless onResume has run since the last accepted tap, so a quick
                // double tap cannot start two permission requests or two recorders.
                if (!resumed) return;
                resumed = false;

                // The microphone is checked first under code 202; onRequestPermissionsResult
                // continues to storage and camera once it is granted.
                if (!PermissionUtils.hasRecordAudioPermission(getContext())) {
                    DialogUtils.showPermissionTips(getActivity(), Manifest.permission.RECORD_AUDIO);
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            202);
                    return;
                }


                // Storage and camera are checked together under code 201, and the request also
                // includes write access.
                if (!PermissionUtils.hasStoragePermissions(getContext()) || !PermissionUtils.hasCameraPermission(getContext())) {
                    DialogUtils.showDualPermissionTips(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            201);
                    return;
                }

                Intent createInformation = new Intent(mainActivity, RecordActivity.class);
                // Started from the activity with code 67, so Android delivers the result to the
                // activity's onActivityResult, not this fragment's.
                mainActivity.startActivityForResult(createInformation, 67);
                findPopup.dismiss();
            }
        });
        ((LinearLayout) findPopupView.findViewById(dingtong.saichuang.R.id.ll_scan_code)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrCodeHelper.startQrScan(mainActivity);
                // Pauses the feed's video when the dynamic page is showing, so it does not keep
                // playing behind the scanner.
                refreshDynamicIfVisible();
                findPopup.dismiss();

            }
        });

        initialized = true;
    }

    /**
     * Message 0 reloads friends and message 1 recomputes the unread badge; any other what value is
     * ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    contactsFragment.loadFriends();
                    break;
                case 1:
                    // Requests that arrive before initViews finishes are dropped, not queued.
                    if (initialized) {
                        // 消息重新拿
                        msgCount = myApplication.countNewVideoCalls(loginUser.getId());
                        // On the dynamic page the new count is cleared straight away, because the
                        // user is already looking at the feed; on contacts, the tabs are rebuilt
                        // to show the new badge.
                        if (currentPage == 1) {
                            clearNewVideoTips();
                        } else {
                            setupTabs();
                        }
                        // 第一个fragment 要展示联系人
                        contactsFragment.refreshFirstItem();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing on the contacts page or before initViews creates dynamicFragment.
     */
    public void refreshDynamicIfVisible() {
        if (currentPage == 1 && dynamicFragment != null) {
            dynamicFragment.pauseVideo();
        }
    }

    /**
     * When the count is zero, neither the store nor the activity is touched. Otherwise the badge
     * is hidden, the count is zeroed, "new_video" messages are marked read for the user, and the
     * activity is asked to refresh its total.
     */
    public void clearNewVideoTips() {
        if (msgCount > 0) {
            msgCountView.setVisibility(View.GONE);
            msgCount = 0;
            myApplication.markNewMessagesRead(loginUser.getId(), "new_video");
            mainActivity.refreshMailCount();
        }
    }

    /**
     * Assumes initViews has run, since dynamicFragment is used without a null check.
     */
    public void reloadDynamic() {
        if (currentPage == 1) {
            dynamicFragment.postPlayerMessage(null);
        }
    }

    /**
     * Switching to page 0 fires onPageSelected, which restores the light colours and pauses the
     * feed.
     */
    public void showContactsPage() {
        if (currentPage == 1) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * This and the next two forwarders skip silently while dynamicFragment is null, that is,
     * before initViews.
     */
    public void updateDynamicVideo(Video video) {
        if (dynamicFragment != null) {
            dynamicFragment.updateVideoInList(video);
        }
    }

    /**
     * Queues message 1 instead of updating directly, so the badge work runs later on the handler's
     * looper, after the caller returns.
     */
    public void requestMsgCountUpdate() {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public void updateDynamicItem(Integer userId, boolean focus) {
        if (dynamicFragment != null) {
            dynamicFragment.updateFocusInList(userId, focus);
        }
    }


    public void notifyDynamicVideo(Video video) {
        if (dynamicFragment != null) {
            dynamicFragment.updateLikeInList(video);
        }
    }

    /**
     * The null check means a call before initViews queues nothing, so message 0 never hits a null
     * contactsFragment.
     */
    public void refreshContacts() {
        if (contactsFragment != null) {
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    }


    /**
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 66 comes back from the video picker opened in onRequestPermissionsResult; code 67
        // comes from CreateInformationActivity started below.
        switch (requestCode) {
            // 创建id名片---相册
            case 66:
                if (data != null) {
                    Uri videoUri = data.getData();
                    // The video's file path is read from the media DATA column of the returned
                    // content URI.
                    String[] projs = {MediaStore.Video.Media.DATA};
                    Cursor cursor = mainActivity.getContentResolver().query(videoUri, projs, null, null, null);
                    if (cursor == null) {
                        break;
                    }
                    String videoPath = null;
                    try {
                        int column = cursor.getColumnIndex(projs[0]);
                        // getColumnIndex returns -1 when the column is missing and moveToFirst is
                        // false on an empty result; either way videoPath stays null and the case
                        // ends.
                        if (column >= 0 && cursor.moveToFirst()) {
                            videoPath = cursor.getString(column);
                        }
                    } finally {
                        // Closing in finally releases the cursor even if getString throws.
                        cursor.close();
                    }
                    if (videoPath == null) {
                        break;
                    }
                    // 到创建身份的页面上
                    Intent intent = new Intent(mainActivity, CreateInformationActivity.class);
                    intent.putExtra("videoPath", videoPath);
                    // Started from the fragment, so its result returns to this method as case 67.
                    startActivityForResult(intent, 67);
                }
                break;
            case 67:
                // reload 动态号
                if (data != null) {
                    String videoJson = data.getStringExtra("video");
                    // Gson returns null when the "video" extra is absent, since fromJson on a null
                    // string gives null.
                    final Video video = new Gson().fromJson(videoJson, Video.class);
                    // The refresh is handed to ThreadUtils.runOnUiThread as a Runnable instead of being run inline.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //reload
                            if (dynamicFragment != null) {
                                // show is true only when the dynamic page is current and the
                                // activity's bottom navigation is on the mail item; for example,
                                // page 1 with another nav item selected gives false.
                                boolean show = currentPage == 1 && mainActivity.selectedNavItemId == dingtong.saichuang.R.id.navigation_mail;
                                dynamicFragment.refreshVideos(show);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set true by onResume and cleared by an accepted create-information tap.
     */
    public boolean resumed;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case dingtong.saichuang.R.id.im_search:
                startActivity(new Intent(mainActivity, SerachActivity.class));
                break;
            // Opens the search screen with type 1; the plain search icon opens it with no type
            // extra.
            case dingtong.saichuang.R.id.ll_add_friend:
                createPopup.dismiss();
                Intent intent = new Intent(mainActivity, SerachActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            // 发起群聊
            case dingtong.saichuang.R.id.ll_create_group:
                Intent intentGroup = new Intent(mainActivity, MailChoiceActivity.class);
                intentGroup.putExtra("type", 0);
                startActivity(intentGroup);
                createPopup.dismiss();
                break;
            case dingtong.saichuang.R.id.ll_scan_code:
                QrCodeHelper.startQrScan(mainActivity);
                createPopup.dismiss();
                break;
            case dingtong.saichuang.R.id.more:
                // The popup depends on the current page: create actions on contacts and find
                // actions on dynamic. Both drop below the button, shifted 330 px left and 8 px
                // down.
                if (currentPage == 0) {
                    createPopup.showAsDropDown(moreButton, -330, 8);
                } else {
                    findPopup.showAsDropDown(moreButton, -330, 8);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 页面切换监听
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Recolours the tabs, icons and status bar: a light scheme for page 0 and a dark scheme
        // for page 1.
        @SuppressLint("ResourceAsColor")
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            if (position == 0) {
                tabLayout.setTabTextColors(Color.parseColor("#4c4c4c"), Color.parseColor("#000000"));
                tabTitle.setTextColor(mainActivity.getColor(dingtong.saichuang.R.color.light_black));
                searchButton.setColorFilter(mainActivity.getColor(R.color.black));
                moreButton.setColorFilter(mainActivity.getColor(R.color.black));

                statusBar.setBackground(mainActivity.getDrawable(R.color.white));
                BarUtils.setStatusBarLightMode(mainActivity, true);
                BarUtils.setStatusBarColor(mainActivity, ColorUtils.getColor(R.color.white));
                // Leaving the feed pauses its video.
                dynamicFragment.pauseVideo();
            } else if (position == 1) {
                // 设置动态推送
                dynamicFragment.postPlayerMessage(null);
                tabLayout.setTabTextColors(Color.parseColor("#EAE4E4"), Color.parseColor("#ffffff"));
                tabTitle.setTextColor(mainActivity.getColor(R.color.white));


                searchButton.setColorFilter(mainActivity.getColor(R.color.white));
                moreButton.setColorFilter(mainActivity.getColor(R.color.white));

                statusBar.setBackground(mainActivity.getDrawable(dingtong.saichuang.R.color.black_all));
                BarUtils.setStatusBarLightMode(mainActivity, false);
                BarUtils.setStatusBarColor(mainActivity, ColorUtils.getColor(dingtong.saichuang.R.color.black_all));

                clearNewVideoTips();
            }
        }

        @Override
        public void onPageScrolled(int positon, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int positon) {
        }
    };

    /**
     * Runs before onCreateView, so initViews can use myApplication, loginUser and inputDialog
     * loaded here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        mainActivity = (MainActivity) getActivity();
        myApplication = (Myapplication) mainActivity.getApplication();
        loginUser = myApplication.loadLoginUser();
        inputDialog = mainActivity.inputDialog;
        // Seeds the badge count before setupTabs first displays it.
        msgCount = myApplication.countNewVideoCalls(loginUser.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(dingtong.saichuang.R.layout.fragment_mail, container, false);

        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the create-information tap that a previous tap disabled.
        resumed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hides the explanation tips shown before the request, whatever the outcome.
        DialogUtils.dismissPermissionTips(permissions);
        // Code 200, when granted, opens the system video picker, whose result returns as 66.
        if (requestCode == 200) {
            if (GrantResults.allGranted(grantResults)) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 66);
            } else {
                DialogUtils.showPermissionSettingsDialog(getActivity(), "请求相册权限", "我们需要访问您的相册以选择内容，请允许访问！");
            }
        } else if (requestCode == 201) {
            // Code 201 opens the recorder with type 1 once storage and camera are granted; its
            // result goes to the activity under 67.
            if (GrantResults.allGranted(grantResults)) {
                Intent createInformation = new Intent(mainActivity, RecordActivity.class);
                createInformation.putExtra("type", 1);
                mainActivity.startActivityForResult(createInformation, 67);
                findPopup.dismiss();
            } else {
                DialogUtils.showPermissionSettingsDialog(mainActivity, "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
            }
        } else if (requestCode == 202) {
            // After the microphone is granted, the chain moves on to storage and camera. If those
            // are already granted, nothing is started here, and the recorder opens on the next
            // tap.
            if (GrantResults.allGranted(grantResults)) {
                if (!PermissionUtils.hasStoragePermissions(getContext()) || !PermissionUtils.hasCameraPermission(getContext())) {
                    DialogUtils.showDualPermissionTips(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            201);
                }
            } else {
                // A denied microphone leads to a dialog whose positive button opens this app's
                // system settings page.
                new AlertDialog.Builder(getContext())
                        .setTitle("请求麦克风权限")
                        .setMessage("我们需要访问您的麦克风以进行录音，请允许访问！")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                ///跳转页面
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI built from the context's package name selects
                                // this app's details screen.
                                Uri uri = Uri.fromParts("package", getContext().getPackageName(),
                                        null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getContext(), "您拒绝了访问麦克风的权限！", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();
            }
        }
    }
}
