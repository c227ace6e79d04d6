/*
 * Hosts a four-page video screen and the comment sheet shared by its video pages. initViews builds
 * the pager from focusFragment, demandFragment, kwaiFragment and recomFragment, whose index is
 * pageIndex, and each page change pauses or resumes the two video pages and switches the bar
 * theme. The video pages report taps through uniCallback, which records the current video and its
 * position, then opens a profile or map, the share dialog, a follow, a like or the comments.
 * Comments load ten at a time through loadComments and CommentListCallback, and new comments,
 * likes and follows go to the server and are pushed back into both video pages.
 */
package com.example.dingtong.ui.find;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.TipsFragmentPagerAdapter;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.entity.UniCallback;
import com.example.dingtong.entity.Video;
import com.example.dingtong.find.Comment;
import com.example.dingtong.find.CommentUp;
import com.example.dingtong.find.Fans;
import com.example.dingtong.home.entity.Location;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.home.entity.SysAdKwai;
import com.example.dingtong.ui.find.finds.DemandFragment;
import com.example.dingtong.ui.find.finds.FocusFragment;
import com.example.dingtong.ui.find.finds.KwaiFragment;
import com.example.dingtong.ui.find.finds.RecomFragment;
import com.example.dingtong.ui.find.finds.comment.CommentAdapter;
import com.example.dingtong.ui.find.finds.comment.InputTextMsgDialog;
import com.example.dingtong.ui.find.finds.comment.VerticalCommentLayout;
import com.example.dingtong.ui.find.finds.demand.AddDemandActivity;
import com.example.dingtong.ui.find.finds.demand.DemandSearchActivity;
import com.example.dingtong.ui.find.finds.demand.my.MyDemandActivity;
import com.example.dingtong.ui.find.info.InformationActivity;
import com.example.dingtong.ui.home.chat.AmapActivity;
import com.example.dingtong.ui.home.complaint.ComplainActivity;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.tiktok.video_edit.RecordActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.QrCodeHelper;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import app.util.AppInitializer;
import app.util.DialogUtils;
import app.util.FileDownloader;
import app.util.PermissionUtils;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.UuidUtils;

import app.permission.PermissionResults;

import image.ImageLoader;

import presenter.CommentPresenter;

import ui.util.CommentItemListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as click listener for the toolbar and popups, as comment action listener for the sheet
 * rows, and as load-more listener of the comment adapter.
 */
public class FindFragment extends BottomSheetDialogFragment implements View.OnClickListener,
        VerticalCommentLayout.CommentActionListener, BaseQuickAdapter.RequestLoadMoreListener,CommentItemListener {
    /**
     * Set only by the one-argument constructor; getInstance returns null until that constructor
     * has run, and a later instance replaces an earlier one.
     */
    public static FindFragment instance; // 单例模式
    public View rootView;
    public LoginUser loginUser;
    public FocusFragment focusFragment;
    public DemandFragment demandFragment;
    public KwaiFragment kwaiFragment;
    public RecomFragment recomFragment;
    public ImageView moreIcon, searchIcon;
    public PopupWindow morePopup, addDemandPopup;
    public View moreView, addDemandView;
    /**
     * Index of the visible pager page: 0 focusFragment, 1 demandFragment, 2 kwaiFragment, 3
     * recomFragment. It starts at 3 to match setCurrentItem(3) in initViews and is updated in
     * onPageSelected.
     */
    public int pageIndex = 3;

    /**
     * canClick guards against double launches: each navigation tap clears it and onResume sets it
     * again, so only the first tap goes through until the fragment resumes. resumed is true
     * between onResume and onStop and gates refreshCommentList.
     */
    public boolean canClick, resumed;
    public MainActivity activity;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public boolean initialized = false;
    public InputTextMsgDialog inputDialog;
    public BottomSheetDialog commentSheet;
    public RecyclerView commentList;
    public CommentPresenter commentHelper;
    public AppInitializer kwaiPrefs;
    public RecyclerView.ItemAnimator itemAnimator;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Page sent with the comment request; showComments resets it to 1 and onLoadMoreRequested
     * increments it.
     */
    public Integer pageNum = 1;
    public int unreadCount;
    public View msgTipView;

    /**
     * focusOffset and recomOffset keep the last position each video page reported, so updates
     * target that item in each page; scrollY holds the list shift made for an anchored reply so
     * the dismiss handler can undo it.
     */
    public int focusOffset =0,recomOffset=0,scrollY;
    public UniCallback uniCallback;
    public Myapplication application;
    /**
     * Position of the video last reported through uniCallback; -1 means none yet, so the first
     * report always marks the comments for reload.
     */
    public int videoPosition = -1;
    /**
     * The video being acted on; share, comment, like, follow and save all read it, so uniCallback
     * must have set it before any of them runs.
     */
    public Video video;
    public TextView tabTitle, msgCountView, emptyTips;
    public LinearLayout chatListArea, emptyChatArea;
    public EditText messageInput;
    public ImageLoader imageLoader;
    public String videoPath, replyHint;
    public List<Fragment> fragments;
    /**
     * Top-level comments of the current video as parsed by CommentListRunnable and handed to the
     * adapter with setNewData; onExpandClick, onItemAction and sendComment index it with adapter
     * positions.
     */
    public List<Comment> comments;
    public View statusBarView;
    public TextView titleView;
    /**
     * selectedIndex is the row whose replies were last expanded; selectedPosition is the row last
     * tapped for a reply or like, and sendComment uses it to find the parent of a new reply.
     */
    public int selectedIndex, selectedPosition;
    public Comment selectedComment;
    /**
     * Ids of top-level comments posted here, sent as notIds so later pages skip them; each fresh
     * load from showComments starts a new empty list.
     */
    public List<Integer> commentIds;
    /**
     * Server-side comment count, set from the total field by CommentListCallback and compared with
     * loaded rows in onLoadMoreRequested.
     */
    public  long totalComments;
    /**
     * Read from AppInitializer prefs in onCreate; 0 selects the dark theme in updateTabTheme and
     * any other value the light one.
     */
    public int kwaiType;
    public String kwaiTitle;
    public Intent pendingIntent;
    public CommentAdapter commentAdapter;
    /**
     * True while a comment like or unlike request is in flight. It is cleared when the request
     * completes or fails.
     */
    public boolean likeBusy;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogUtils.dismissPermissionTips(permissions);
        // Code 200 answers a media permission request; on grant it opens the system video picker,
        // whose pick comes back to onActivityResult as code 66.
        if (requestCode == 200) {
            if (PermissionResults.allGranted(grantResults)) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 66);
            } else {
                //关闭且拒绝  可直接弹出指引用户手动打开权限
                DialogUtils.showPermissionSettingsDialog(getActivity(), "请求相册权限", "我们需要访问您的相册以选择内容，请允许访问！");
            }
        } else if (requestCode == 193) {
            // 193 is requested by the save button of the share dialog; granting it finishes that
            // download of the current video.
            if (PermissionResults.allGranted(grantResults)) {
                FileDownloader.download(activity, video.getUrl());
            } else {
                DialogUtils.showPermissionSettingsDialog(activity, "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
            }
        } else if(requestCode == 201){
            // 201 is requested when storage or camera access is missing for recording; a grant
            // repeats the RecordActivity launch from onClick, started through the activity with
            // code 67.
            if (PermissionResults.allGranted(grantResults)) {
                Intent intent = new Intent(activity, RecordActivity.class);
                intent.putExtra("type",1);
                activity.startActivityForResult(intent,67);
                morePopup.dismiss();
            } else {
                DialogUtils.showPermissionSettingsDialog(activity, "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
            }
        } else if(requestCode == 202){
            // 202 is the microphone request from the create tap. Once it is granted, storage and
            // camera are checked and, if either is missing, 201 is requested, leading into the
            // branch above; if the microphone is refused, the dialog offers the app's system
            // settings page.
            if (PermissionResults.allGranted(grantResults)) {
                if(PermissionUtils.hasStoragePermissions(getContext()) && PermissionUtils.hasCameraPermission(getContext())){

                }else{
                    DialogUtils.showDualPermissionTips(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 201);

                }
            } else {
                new AlertDialog.Builder(getContext())
                        .setTitle("请求麦克风权限")
                        .setMessage("我们需要访问您的麦克风以进行录音，请允许访问！")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 66 returns the picked video's content Uri, and its file path is read from the
        // MediaStore DATA column; a null cursor, an empty cursor or a missing column ends here
        // without starting anything.
        if (requestCode == 66 && data != null) {
            Uri selectedVideo = data.getData();
            String[] filePathColumn = {MediaStore.Video.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // moveToFirst is tested before reading, and the cursor is closed before the null check
            // so it is released on both paths.
            videoPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (videoPath == null) {
                return;
            }
            // 使用videoPath进行后续操作
            Intent intent = new Intent(activity, CreateInformationActivity.class);
            intent.putExtra("videoPath", videoPath);
            startActivityForResult(intent, 67);
        }
        // Code 67 carries the new video as JSON under "video"; on the UI thread the pager jumps to
        // page 3 and recomFragment reloads with it, if that page has been built.
        if(requestCode == 67 && data != null){
        String videoString = data.getStringExtra("video");
         Video video = new Gson().fromJson(videoString, Video.class);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(recomFragment != null){
                        viewPager.setCurrentItem(3);
                        recomFragment.reloadWithVideo(video);
                    }
                }
            });
         }
        // This checks resultCode rather than requestCode, so any returning activity that finishes
        // with 999 adds one share for the current video.
        if(resultCode == 999){
            addShareCount();
        }
    }

    /**
     * The no-argument form leaves inputDialog null and does not set instance; showInput and every
     * reply path need the dialog, so they rely on the other constructor.
     */
    public FindFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the reply dialog used by the comment sheet and registers this object as the static
     * instance.
     */
    public FindFragment(InputTextMsgDialog inputDialog) {
        this.inputDialog = inputDialog;
        // 设置单例实例为当前实例
        instance = this;
    }

    // 提供一个静态方法来获取 FindFragment 的单例实例
    public static FindFragment getInstance() {
        return instance;
    }



    /**
     * Pauses the player of the visible video page; on pages 1 and 2 nothing happens. onClick calls
     * it before QR scanning leaves the screen.
     */
    public void refreshCurrentTab(){
        switch (pageIndex) {
            case 0: // 关注
                if (focusFragment != null) {
                    focusFragment.pauseVideo();
                }
                break;

            case 3: // 综合
                if (recomFragment != null) {
                    recomFragment.pausePlayer();
                }
                break;
        }
    }


    /**
     * Resumes playback on the visible video page, but only between onResume and onStop and only
     * when that page has videos. It reads focusFragment or recomFragment without a null check, so
     * initViews must have run.
     */
    public void refreshCommentList() {
        if(resumed == false){
           return;
        }
        switch (pageIndex) {
            case 0: // 关注
                if(focusFragment.videos.size()>0){
                    focusFragment.resumePlayback(null);
                }
                break;

            case 3: // 综合
                if(recomFragment.videos.size()>0) {
                    recomFragment.resumePlayback(null);
                }
                break;

        }
    }

    public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        // Keeps at most one video page playing: the chosen one resumes and the other is paused if
        // attached, then the search icon, tab colors and status bar are switched to that page's
        // theme.
        @Override
        public void onPageSelected(int position) {
            pageIndex = position;
            switch (position) {
                case 0: // 关注
                    // Changing page changes the current video, so the next showComments reloads
                    // instead of reopening stale rows.
                    markNeedsRefresh();
                    focusFragment.resumePlayback(null);
                    if (recomFragment.isAdded()) {
                        recomFragment.pausePlayer();
                    }
                    searchIcon.setVisibility(View.VISIBLE);

                    tabLayout.setTabTextColors(Color.parseColor("#EAE4E4"), Color.parseColor("#ffffff"));
                    tabTitle.setTextColor(activity.getColor(com.kwad.sdk.R.color.white));
                    moreIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, com.kwad.sdk.R.color.white)));
                    // Opening the followed page counts its new videos as read and hides the dot.
                    clearUnreadCount();
                    statusBarView.setBackground(activity.getDrawable(R.color.black_all));
                    BarUtils.setStatusBarLightMode(activity, false);
                    BarUtils.setStatusBarColor(activity, activity.getColor(R.color.black_all));
                    break;
                case 1: // 供需

                    if (focusFragment.isAdded()) {
                        focusFragment.pauseVideo();
                    }
                    if (recomFragment.isAdded()) {
                        recomFragment.pausePlayer();
                    }
                    searchIcon.setVisibility(View.GONE);

                    moreIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, com.kwad.sdk.R.color.black)));
                    tabLayout.setTabTextColors(Color.parseColor("#6f6f6f"), Color.parseColor("#FF000000"));
                    tabTitle.setTextColor(activity.getColor(R.color.gray_6f));
                    statusBarView.setBackground(activity.getDrawable(R.color.light_gray));
                    BarUtils.setStatusBarLightMode(activity, true);
                    BarUtils.setStatusBarColor(activity, activity.getColor(R.color.light_gray));
                    break;
                case 2:

                    // Page 2 takes its colors from kwaiType through updateTabTheme instead of a
                    // fixed theme.
                    markNeedsRefresh();
                    if (recomFragment.isAdded()) {
                        recomFragment.pausePlayer();
                    }
                    if (focusFragment.isAdded()) {
                        focusFragment.pauseVideo();
                    }
                    searchIcon.setVisibility(View.GONE);

                    updateTabTheme();
                    break;
                case 3: // 综合

                    markNeedsRefresh();
                     searchIcon.setVisibility(View.VISIBLE);
                    moreIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, com.kwad.sdk.R.color.white)));
                    tabLayout.setTabTextColors(Color.parseColor("#EAE4E4"), Color.parseColor("#ffffff"));
                    tabTitle.setTextColor(activity.getColor(R.color.gray_e4));
                    recomFragment.resumePlayback(null);
                    if (focusFragment.isAdded()) {
                        focusFragment.pauseVideo();
                    }
                    statusBarView.setBackground(activity.getDrawable(R.color.black_all));
                    BarUtils.setStatusBarLightMode(activity, false);
                    BarUtils.setStatusBarColor(activity, activity.getColor(R.color.black_all));
                    break;
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };



    /**
     * kwaiType 0 gives light tab text over a black status bar with light-mode icons off, the same
     * as case 3 of onPageSelected; any other value gives dark text over light gray with light mode
     * on, as in case 1.
     */
    public final void updateTabTheme() {
        if (kwaiType == 0) {
            tabLayout.setTabTextColors(Color.parseColor("#EAE4E4"), Color.parseColor("#ffffff"));
            tabTitle.setTextColor(activity.getColor(R.color.gray_e4));
            moreIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, com.kwad.sdk.R.color.white)));

            statusBarView.setBackground(activity.getDrawable(R.color.black_all));
            BarUtils.setStatusBarLightMode(activity, false);
            BarUtils.setStatusBarColor(activity, activity.getColor(R.color.black_all));
        } else {

            moreIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, com.kwad.sdk.R.color.black)));
            tabLayout.setTabTextColors(Color.parseColor("#6f6f6f"), Color.parseColor("#FF000000"));
            tabTitle.setTextColor(activity.getColor(R.color.gray_6f));

            statusBarView.setBackground(activity.getDrawable(R.color.light_gray));
            BarUtils.setStatusBarLightMode(activity, true);
            BarUtils.setStatusBarColor(activity, activity.getColor(R.color.light_gray));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the pager
        // layout keeps its size while the reply dialog is up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
        // activity, application and loginUser are used without null checks by the count, adapter
        // and comment sheet below, so they must be set first.
        activity = (MainActivity) MainActivity.getActivity();
        application = (Myapplication) activity.getApplication();
        loginUser = application.loadLoginUser();
        kwaiPrefs = AppInitializer.getInstance(activity);
        // kwaiType and kwaiTitle come from values saved by an earlier loadAdConfig; the fetch at
        // the end of onCreate only writes the prefs, so new values take effect on a later
        // creation.
        kwaiType = kwaiPrefs.getInt("kwaiType", 0);
        kwaiTitle = kwaiPrefs.getString("kwaiTitle", "发现");
        // unreadCount starts from the stored focus_video count and drives the dot built in
        // setupTabs.
        unreadCount = application.countUnreadByType(loginUser.getId(), "focus_video");
        // The adapter must exist before initCommentSheet, which attaches it and its load-more
        // listener to the list.
        commentHelper = new CommentPresenter();
         commentAdapter = new CommentAdapter(this,this);
         imageLoader = new ImageLoader();
         initCommentSheet();

         // Shared with focusFragment and recomFragment in initViews; they report taps as a map
         // holding video, position, type and, for palying, pagePosition.
         uniCallback = new UniCallback() {
            @Override
            public void emit(String type) {

            }

            @Override
            public void emit(String event, Map<String, Object> data) {
                // Every event first calls activity.pauseFindFragment, then records the video; a
                // position other than the last one marks the comments stale so showComments
                // reloads them for this video.
                activity.pauseFindFragment();
                video = (Video) data.get("video");
               int newposition = (int) data.get("position");
                if(newposition!=videoPosition) {
                    videoPosition = newposition;
                    markNeedsRefresh();
                }
                // The position is also kept per page, so updateFollowState and refreshVideoState
                // later address the right item in each page.
                switch (pageIndex) {
                    case 0:
                        focusOffset = (int) data.get("position");
                        break;
                    case 3:
                        recomOffset = (int) data.get("position");
                        break;
                }
                String type = (String) data.get("type");
                switch (type) {
                    case "avatar":
                        // Profile and map launches run only while canClick is set and clear it
                        // until the next onResume.
                        if(!canClick) {
                            return;
                        }
                        canClick = false;
                        pendingIntent = new Intent(activity, InformationActivity.class);
                        pendingIntent.putExtra("userId", video.getUserId());
                        startActivity(pendingIntent);
                        break;
                    case "address":
                        if (!canClick) {
                            return;
                        }
                        // A video without latitude opens no map, and canClick stays set in that
                        // case.
                        if (video.getLatitude() == null) {
                            return;
                        }
                        canClick = false;
                        Intent intent = new Intent(activity, AmapActivity.class);
                        Location location = new Location();
                        location.setTitle(video.getAddress());
                        location.setDetail(video.getAddressDetail());
                        location.setLatitude(video.getLatitude());
                        location.setLongitude(video.getLongitude());
                        intent.putExtra("location", new Gson().toJson(location));
                        startActivity(intent);
                        break;
                    // A palying event from a page that isn't visible pauses that page's player, so
                    // only the visible page keeps playing.
                    case "palying":
                        int pagePosition = (int) data.get("pagePosition");
                        if (pageIndex != pagePosition) {

                            if (pagePosition == 3) {
                                recomFragment.pausePlayer();
                            } else if (pagePosition == 0) {
                                focusFragment.pauseVideo();
                            }
                        }
                        break;
                    case "share":
                        showShareDialog();
                        break;
                    case "focus":
                        // The follow request is sent and both pages and activity.updateMailState
                        // are updated at once, without waiting for the reply.
                        followAuthor();
                        updateFollowState(video.getUserId(),true,true);
                        break;
                    case "comment":
                        showComments();
                        break;
                    case "like":

                        // updateLikeState pushes the tapped video into both pages and, with true,
                        // to the activity.
                        updateLikeState(video,true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void emitError(String errorMessage) {

            }

        };
        loadAdConfig();

    }

    /**
     * Fetches the server setting for page 2 and saves its type and title to prefs; a reply without
     * data leaves the saved values as they are.
     */
    public final void loadAdConfig(){
        HttpUtils.getWithParamsSecure("/system/kwai/getSysAdKwai", null, activity, new ResponseCallback() {
            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                JSONObject jsonObject = JSON.parseObject(string);
                String data = jsonObject.getString("data");
                if (data != null) {
                    SysAdKwai adKwai = JSON.parseObject(data, SysAdKwai.class);
                    kwaiPrefs.putInt("kwaiType", adKwai.getType());
                    kwaiPrefs.putString("kwaiTitle", adKwai.getTitle());
                }

            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_find, container, false);
        initViews();
        return rootView;
    }

    public void initViews() {
        // The status bar spacer is sized to the real status bar height so the tint set in
        // onPageSelected covers it exactly.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (statusBarView = rootView.findViewById(R.id.status_bar)).getLayoutParams();
        layoutParams.height = BarUtils.getStatusBarHeight();
        // activity is taken again from getActivity here, replacing the one set in onCreate.
        activity = (MainActivity) getActivity();
        focusFragment = new FocusFragment(activity,uniCallback);
            kwaiFragment = new KwaiFragment(kwaiType);
            demandFragment = new DemandFragment();
            recomFragment = new RecomFragment(activity,uniCallback,3);
            viewPager = rootView.findViewById(R.id.viewPager);
            tabLayout = rootView.findViewById(R.id.tablayout);
            FragmentManager fragmentManager = getChildFragmentManager();
            fragments = new ArrayList<>();
            // The adding order must match the pageIndex cases used throughout.
            fragments.add(focusFragment);
            fragments.add(demandFragment);
            fragments.add(kwaiFragment);
            fragments.add(recomFragment);
            TipsFragmentPagerAdapter pagerAdapter = new TipsFragmentPagerAdapter(fragmentManager, fragments);
            viewPager.setAdapter(pagerAdapter);
            // setupWithViewPager creates default tabs from the adapter; setupTabs below removes
            // them and adds the custom set.
            tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        setupTabs();
        // The page listener is attached after setCurrentItem(3), so selecting the start page does
        // not run onPageSelected.
        viewPager.setCurrentItem(3);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        // A limit of 3 keeps all four pages alive, so switching pages pauses and resumes players
        // instead of rebuilding them.
        viewPager.setOffscreenPageLimit(3);

        moreIcon = rootView.findViewById(R.id.more);
        moreIcon.setOnClickListener(this);
        searchIcon = rootView.findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(this);
        moreView = getLayoutInflater().inflate(R.layout.ext_dialog_find, null);
        morePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout f_attention = moreView.findViewById(R.id.ll_create_information);
        f_attention.setOnClickListener(this);
        LinearLayout scan_code = moreView.findViewById(R.id.ll_scan_code);
        scan_code.setOnClickListener(this);

        addDemandView = getLayoutInflater().inflate(R.layout.ext_dialog_add_demand, null);
        addDemandPopup = new PopupWindow(addDemandView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout ll_add_supply = addDemandView.findViewById(R.id.ll_add_supply);
        ll_add_supply.setOnClickListener(this);
        LinearLayout ll_add_demand = addDemandView.findViewById(R.id.ll_add_demand);
        ll_add_demand.setOnClickListener(this);
        LinearLayout ll_my_demand = addDemandView.findViewById(R.id.ll_my_demand);
        ll_my_demand.setOnClickListener(this);


        // refreshCurrentPage and refreshOnResume return early until this is set, since they touch
        // the views built here.
        initialized = true;
    }

    @Override
    public void onClick(View view) {
        // The more icon opens the demand popup on page 1 and the general popup elsewhere, dropped
        // 330 px left of the icon and 8 px below it.
        switch (view.getId()) {
            case R.id.more:
                if (pageIndex == 1) {
                    addDemandPopup.showAsDropDown(moreIcon, -330, 8);
                } else {
                    morePopup.showAsDropDown(moreIcon, -330, 8);
                }
                break;
            case R.id.ll_create_information:
                // Recording needs the microphone, then storage and camera; a missing grant
                // requests 202 or 201 and the flow continues in onRequestPermissionsResult.
                // canClick is cleared before the checks, so no other launch goes through until
                // onResume.
                if(canClick == false){
                    return;
                }
                canClick =false;
                if (!PermissionUtils.hasRecordAudioPermission(getContext())) {
                    DialogUtils.showPermissionTips(getActivity(),Manifest.permission.RECORD_AUDIO);
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 202);
                    return;
                }
                if(PermissionUtils.hasStoragePermissions(getContext()) && PermissionUtils.hasCameraPermission(getContext())){
                    Intent intent = new Intent(activity, RecordActivity.class);
                    intent.putExtra("type",1);
                    activity.startActivityForResult(intent,67);
                    morePopup.dismiss();
                }else{
                    DialogUtils.showDualPermissionTips(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 201);

                }
                break;
                // Scanning leaves the screen, so the visible video page is paused first.
                case R.id.ll_scan_code:
                QrCodeHelper.startQrScan(activity);
                refreshCurrentTab();
                morePopup.dismiss();
                break;
            case R.id.iv_search:
                if(canClick == false){
                    return;
                }
                canClick =false;
                Intent intent4 = new Intent(activity, DemandSearchActivity.class);
                intent4.putExtra("type",1);
                startActivity(intent4);

                break;
            case R.id.ll_add_supply:
                // Demand popup items dismiss it before the canClick check, so a blocked tap still
                // closes the popup.
                addDemandPopup.dismiss();
                if(canClick == false){
                    return;
                }
                canClick =false;
                Intent intent2 = new Intent(activity, AddDemandActivity.class);
                intent2.putExtra("type",1);
                startActivityForResult(intent2,110);
                break;
            case R.id.ll_my_demand:
                addDemandPopup.dismiss();
                if(canClick == false){
                    return;
                }
                canClick =false;
                Intent intent = new Intent(activity, MyDemandActivity.class);
                startActivity(intent);

                break;
            case R.id.ll_add_demand:
                addDemandPopup.dismiss();
                if(canClick == false){
                    return;
                }
                canClick =false;
                Intent intent3 = new Intent(activity, AddDemandActivity.class);

                startActivityForResult(intent3,110);
                break;


        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Returning from a launched activity enables navigation taps again.
        canClick = true;
            resumed = true;

    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Rebuilds all four tabs, the first with a custom view holding its title and unread dot;
     * tabTitle, msgTipView and msgCountView are rebound to the new views on each call, so older
     * references go stale.
     */
    public final void setupTabs() {
        tabLayout.removeAllTabs();
        TabLayout.Tab focusTab = tabLayout.newTab();
        focusTab.setCustomView(R.layout.tab_msg_tips);

        tabTitle = focusTab.getCustomView().findViewById(R.id.tv_tab_title);
        msgTipView = focusTab.getCustomView().findViewById(R.id.tv_msg_tip);
        // The dot shows whenever unreadCount is positive; the count view always starts hidden.
        msgTipView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        msgCountView = focusTab.getCustomView().findViewById(R.id.tv_msg_count);
        msgCountView.setVisibility(View.GONE);
        tabTitle.setText("关注");
        if(pageIndex == 3){
            tabTitle.setTextColor(activity.getColor(R.color.gray_e4));
        }
        // addTab's second argument selects the tab, so only the tab at pageIndex is added
        // selected.
        tabLayout.addTab(focusTab,pageIndex == 0?true:false);

        TabLayout.Tab typeTab2 = tabLayout.newTab().setText("供需");
        tabLayout.addTab(typeTab2,pageIndex == 1?true:false);

        TabLayout.Tab typeTab3 = tabLayout.newTab().setText(kwaiTitle);
        tabLayout.addTab(typeTab3,pageIndex == 2?true:false);

        TabLayout.Tab typeTab1 = tabLayout.newTab().setText("综合");
        tabLayout.addTab(typeTab1,pageIndex == 3?true:false);

    }

    /**
     * Acts only when something is unread: hides the dot, zeros the count, marks the focus_video
     * items read and asks the activity to refresh its tip, so repeated calls on page 0 do nothing
     * more.
     */
    public void clearUnreadCount() {
        if (unreadCount > 0) {
            msgTipView.setVisibility(View.GONE);
            unreadCount = 0;
            application.markNewMessagesRead(loginUser.getId(), "focus_video");
            activity.refreshVideoTip();
        }
    }

    public void markNeedsRefresh() {
        this.needsRefresh = true;
    }

    /**
     * Needs showShareDialog to have bound both areas. Any ticked chat shows the edit area; none
     * shows the function area.
     */
    public void updateChatListVisibility(List<ChatObject> chatList) {
        if (chatList.size() > 0) {
            chatListArea.setVisibility(View.VISIBLE);
            emptyChatArea.setVisibility(View.GONE);
        } else {
            chatListArea.setVisibility(View.GONE);
            emptyChatArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a like or unlike for one comment of the current video, with state 0; any type other
     * than "up" sends the cancel. The caller has already toggled the local count and flag.
     */
    public void updateCommentUp(Comment comment,String type) {
        CommentUp commentUp = new CommentUp();
        commentUp.setUserId(loginUser.getId());
        commentUp.setCommentId(comment.getId());
        commentUp.setInformationId(video.getId());
         commentUp.setState(0);
        if(type.equals("up")) {
            String string = new Gson().toJson(commentUp);
            // likeBusy is reset in myRespones, in a finally around onResponse and in onFailure, so
            // it is cleared whether the reply parses, throws or the call fails.
            HttpUtils.postJsonString("/find/comment-up/up", string, activity,new ResponseCallback(activity){
                        @Override
                        public void myRespones(String string) {
                            super.myRespones(string);
                             likeBusy = false;
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            try {
                                super.onResponse(call, response);
                            } finally {
                                likeBusy = false;
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            super.onFailure(call, e);
                            likeBusy = false;
                        }
                        }
            );
        }else{
            String string = new Gson().toJson(commentUp);
            HttpUtils.postJsonString("/find/comment-up/cancelUp", string, activity,new ResponseCallback(activity){
                        @Override
                        public void myRespones(String string) {
                            super.myRespones(string);

                             likeBusy = false;
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            try {
                                super.onResponse(call, response);
                            } finally {
                                likeBusy = false;
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            super.onFailure(call, e);
                            likeBusy = false;
                        }
                        }
            );
        }
    }

    /**
     * Pushes a follow change for userId into both video pages at their remembered offsets, with
     * syncFollow also into the activity's mail state, then resets the activity's tab badge. It
     * returns early before initViews, while recomFragment is null.
     */
    public void updateFollowState(Integer userId,boolean state,boolean syncFollow) {
        if (recomFragment == null) {
            return;
        }
        recomFragment.updateFocus(userId, state, recomOffset);
        focusFragment.updateFocus(userId, state, focusOffset);
        if (syncFollow)
            activity.updateMailState(userId, state);
        activity.setMyTabBadge(0);
    }

    /**
     * recomFragment receives the video alone while focusFragment gets it with focusOffset; with
     * updateMessage the activity is sent the current video field.
     */
    public void updateLikeState(Video newVideo, boolean updateMessage) {
        if (recomFragment == null) {
            return;
        }
        recomFragment.updateVideoInfo( newVideo);
        focusFragment.refreshVideo( newVideo, focusOffset);
        if (updateMessage)
            activity.showMailVideoOnline(video);
    }

    /**
     * Same fan-out as updateLikeState but through updateVideo on both pages with their offsets;
     * used after a comment count changes.
     */
    public void refreshVideoState(Video newVideo, boolean updateMessage) {
        if (recomFragment == null) {
            return;
        }
        recomFragment.updateVideo( newVideo, recomOffset);
        focusFragment.updateVideo( newVideo, focusOffset);
        if (updateMessage)
            activity.showMailVideo(video);
    }

    /**
     * Set by markNeedsRefresh on a page or video change; showComments clears it and reloads from
     * page 1, otherwise the sheet reopens with the rows it already has.
     */
    public boolean needsRefresh;

    /**
     * Posts a Fans record with the video's author as userId and the logged-in user as fansId.
     * After the response, focusFragment is refreshed on the UI thread, told whether page 0 is
     * visible.
     */
    public void followAuthor() {
        Fans fans = new Fans();
        fans.setUserId(video.getUserId());
        fans.setFansId(loginUser.getId());
        fans.setState(0);

        String json = new Gson().toJson(fans);
        HttpUtils.postJsonString("/find/fans/addFocus", json, activity,new ResponseCallback(activity) {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                super.onResponse(call, response);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         if(focusFragment!=null){
                             focusFragment.refresh(pageIndex==0);
                         }
                    }
                });
            }
        });

    }

    /**
     * Reloads only the visible page and only when it is ready: page 0 while playing, page 1 once
     * its view exists, page 2 always, page 3 when isReady.
     */
    public void refreshCurrentPage() {
        if (!initialized) {
            return;
        }
        switch (pageIndex) {
            case 0:
                if (focusFragment != null) {
                    if (focusFragment.isPlaying()) {
                        focusFragment.refresh(true);
                    }
                }
                break;
            case 1:
                if (demandFragment != null) {
                    if (demandFragment.isViewCreated()) {
                        demandFragment.reload();
                    }
                }
                break;
            case 2:
                if(kwaiFragment != null){
                    kwaiFragment.reloadContent();
                }
                break;
            case 3:
                if (recomFragment != null) {
                    if (recomFragment.isReady()) {
                        recomFragment.refreshVideos();
                    }
                }
                break;
        }
    }

    /**
     * Sends the current video's id to the share-count endpoint; the reply goes to a default
     * callback with no override.
     */
    public void addShareCount() {
        Map<String,String> map = new HashMap<>();
        map.put("id",String.valueOf(video.getId()));
        HttpUtils.getWithParams("/find/information/addShareNum", map, activity,new ResponseCallback() {

        });
    }

    /**
     * Builds a video message from the current video and logged-in user, with a new UUID, the send
     * time in epoch milliseconds and the cover as poster, and sends it to one chat.
     */
    public void sendVideoToChat(ChatObject chatObject) {
        Message message = new Message();
        message.setFrom_id(loginUser.getId());
        message.setId(UuidUtils.generateUuid());
        message.setTo_id(chatObject.getChatId());
        message.setChat_type(chatObject.getChatType());
        message.setTo_name(chatObject.getName());
        message.setTo_avater(chatObject.getAvater());
        message.setFrom_name(loginUser.getNickname());
        message.setCreate_time(new Date().getTime());
        message.setChatObjId(chatObject.getId());
        message.setFrom_avater(loginUser.getAvater());
        message.setType("video");
        message.setData(video.getUrl());
        message.setSendStatus("1");
        MessageExt messageExt = new MessageExt();
        messageExt.setPoster(video.getCoverUrl());
        message.setOptions(messageExt);
        sendMessageToChat(message, chatObject);
        // messageInput belongs to the share dialog; when it has text, a second text message
        // follows the video to the same chat.
        if (!StringUtils.isEmpty(messageInput.getText().toString())) {
            Message textMessage = new Message();
            textMessage.setId(UuidUtils.generateUuid());
            textMessage.setOptions(new MessageExt());
            textMessage.setFrom_id(loginUser.getId());
            textMessage.setData(messageInput.getText().toString());
            textMessage.setType("text");
            textMessage.setChat_type(chatObject.getChatType());
            textMessage.setTo_id(chatObject.getChatId());
            textMessage.setTo_avater(chatObject.getAvater());
            textMessage.setTo_name(chatObject.getName());
            textMessage.setFrom_avater(loginUser.getAvater());
            textMessage.setFrom_name(loginUser.getNickname());
            textMessage.setCreate_time(new Date().getTime());
            sendMessageToChat(textMessage, chatObject);
        }
    }

    /**
     * Group messages are skipped with a toast when the group is not known locally; single chats
     * and other types go straight on. After sending over nettyClient the chat is saved as a recent
     * forward.
     */
    public void sendMessageToChat(Message message, ChatObject chatObject) {
        switch (message.getChat_type()) {
            case "single":
                break;
            case "group":
                if (application.getGroupById(message.getTo_id()) == null) {
                    ToastUtils.show(activity, "不存在或退出的群聊已跳过！");
                    return;
                }
                break;
        }
        activity.nettyClient.send(message);
        application.saveLateForward(loginUser.getId(), chatObject.getId());
        // When this chat is the one open, the message is handed to the main handler with what 1,
        // so that screen can add it.
        if (application.getCurrentChatObject() != null && application.getCurrentChatObject().getId() == chatObject.getId()) {
            Handler mainThreadHandler = application.getMainHandler();
            android.os.Message msg = new android.os.Message();
            msg.obj = message;
            msg.what = 1;
            mainThreadHandler.sendMessage(msg);
        }


    }

    /**
     * Builds a bottom share dialog for the current video: save it, report it, forward through the
     * chooser, or tick recent chats and send to all ticked. Ticked chats live only in
     * selectedChats for this dialog, and the area and input views are rebound to fields each time
     * it opens.
     */
    public void showShareDialog() {
        Dialog dialog = new Dialog(activity, R.style.ForwardDialogTheme);
        View view = View.inflate(activity, R.layout.dialog_forward, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 放在底部
        window.setWindowAnimations(R.style.main_menu_animStyle); // 动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽高
        dialog.show();
        List<ChatObject> chatList = application.getChatObjects(true);
        List<ChatObject> selectedChats = new ArrayList<>();
        // Chats are sorted by ChatObject's own ordering before their avatars are added.
        Collections.sort(chatList);
        LinearLayout chatListLayout = view.findViewById(R.id.ll_chat_list);
        LinearLayout sendToFriendLayout = view.findViewById(R.id.send_friends);
        chatListArea = view.findViewById(R.id.ll_edit_area); // 待发聊天窗口列表区域
        emptyChatArea = (LinearLayout) view.findViewById(R.id.ll_function_area); // 空聊天界面
        messageInput = view.findViewById(R.id.et_data); // 发送数据输入框
        FrameLayout saveLocalLayout = view.findViewById(R.id.save_local); // 保存到本地
        FrameLayout reportLayout = view.findViewById(R.id.fl_report_video); // 举报
        saveLocalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Without storage access the dialog closes and 193 is requested; the download then
                // runs from onRequestPermissionsResult.
                if (!PermissionUtils.hasStoragePermissions(activity)) {
                    DialogUtils.showPermissionTips(activity,Manifest.permission.READ_EXTERNAL_STORAGE);
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 193);
                } else {
                    FileDownloader.download(activity, video.getUrl());
                }
            }
        });
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                Intent intent = new Intent(activity, ComplainActivity.class);
                intent.putExtra("videoId",video.getId());
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        TextView sendButton = view.findViewById(R.id.tv_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // One share is counted per send, however many chats are ticked, and even with
                // none.
                addShareCount();
                for (ChatObject chatObject : selectedChats) {
                    sendVideoToChat(chatObject);
                }

            }
        });

        sendToFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Message message = new Message();
                message.setType("video");
                message.setData(video.getUrl());
                MessageExt messageExt = new MessageExt();
                messageExt.setPoster(video.getCoverUrl());
                message.setOptions(messageExt);
                Intent intent = new Intent(activity, MailChoiceActivity.class);
                intent.putExtra("message", new Gson().toJson(message));
                intent.putExtra("type", 3);
                // The chooser gets the video as message JSON with type 3 and is started from this
                // fragment with request 999.
                FindFragment.this.startActivityForResult(intent,999);
            }
        });
        ImageView closeButton = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RoundedImageView posterView = view.findViewById(R.id.iv_poster);
        imageLoader.load(posterView, video.getCoverUrl());
        for (int i = 0; i < chatList.size(); i++) {
            View chatView = View.inflate(activity, R.layout.item_forward_avatar, null);
            ChatObject chatObject = chatList.get(i);
            LinearLayout chatItemLayout = chatView.findViewById(R.id.ll_avatar);
            ImageView selectedIcon = chatView.findViewById(R.id.im_selected);
            RoundedImageView avatarView = chatView.findViewById(R.id.avatar);
            TextView chatNameView = chatView.findViewById(com.kc.openset.R.id.tv_name);
            imageLoader.load(avatarView, chatObject.getAvater());
            chatNameView.setText(chatObject.getName());
            chatListLayout.addView(chatView);
            chatItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tick icon's visibility is the selection state: showing it adds the chat,
                    // hiding it removes each entry whose id matches.
                    if (selectedIcon.getVisibility() == View.GONE) {
                        selectedIcon.setVisibility(View.VISIBLE);
                        selectedChats.add(chatObject);
                    } else {
                        selectedIcon.setVisibility(View.GONE);
                        Iterator<ChatObject> iterator = selectedChats.iterator();
                        while (iterator.hasNext()) {
                            ChatObject selected = iterator.next();
                            if (chatObject.getId() == selected.getId()) {
                                iterator.remove();
                            }
                        }
                    }
                    updateChatListVisibility(selectedChats);
                }
            });
        }
    }

    public final void dismissInputDialog() {
        if (this.inputDialog != null && this.inputDialog.isShowing())
            this.inputDialog.dismiss();
    }

    public final void showInput() {
        this.inputDialog.show();


    }

    /**
     * Exceptions from scrolling are printed and swallowed, so a missing or detached list does not
     * end the reply flow.
     */
    public void smoothScrollCommentList(int offset) {
        try {
            this.commentList.smoothScrollBy(0, offset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

 /**
  * Loads the first page of replies for the comment at position; the saved itemAnimator is put back
  * first so the expansion animates after like taps had set it to null.
  */
 @Override
    public void onExpandClick(View view, int position) {
     selectedIndex = position;
     // comments must already hold the row at position, so this works only after a top-level page
     // has loaded.
     selectedComment = comments.get(position);
     int topLevelPage = pageNum;
     // loadComments reads pageNum while it builds the request, so setting 1 and restoring right
     // after lets top-level paging continue where it was.
     pageNum = 1;
     commentList.setItemAnimator(itemAnimator);
     loadComments(selectedComment.getId(), false);
     pageNum = topLevelPage;
 }
  /**
   * position picks the parent row from the adapter, comment is the tapped reply. Avatar or name
   * opens the reply author's profile behind canClick; any other view replies at level 3 with the
   * parent's id as pid, addressed to the reply's author.
   */
  @Override
    public void onChildClick(View view, Comment comment, int position) {
     selectedPosition = position;
     Comment comment1 = commentAdapter.getItem(position);
         int childId = view.getId();
         if (childId == R.id.iv_header || childId == R.id.tv_user_name) {
             if(canClick == false){
                 return;
             }
             canClick = false;
             Intent intent = new Intent(activity, InformationActivity.class);
             intent.putExtra("userId",comment.getUserId());
             startActivity(intent);
         }else {
             replyHint = "回复 @" + comment.getNickname() + ":";
             inputDialog.setInputMode("text");
             showInputDialog(null, comment.getUserId(), 3, comment1.getId(), comment.getNickname());
         }
     }

    /**
     * Toggles the like at once, before the server answers. Example: upNumber 4 with up false
     * becomes 5 with up true and sends "up"; a second tap returns to 4 and sends "cancel". The
     * animator is removed so the row change isn't animated, and likeBusy blocks further taps until
     * updateCommentUp's callback clears it.
     */
    @Override
    public void onLikeClick(View view, Comment comment, int position) {
        if(likeBusy == false) {
            likeBusy = true;
            comment.setUpNumber(comment.getUpNumber() + (comment.getUp() ? -1 : 1));
            comment.setUp(!comment.getUp());
            commentList.setItemAnimator(null);
            commentAdapter.notifyItemChanged(position);
            updateCommentUp(comment,comment.getUp()?"up":"cancel");
        }else{
            ToastUtils.show(activity, "点击太快啦~");
        }
    }


    /**
     * Builds the comment sheet once, from onCreate: list, adapter with load-more, title and empty
     * tip, and input triggers, wrapped in a BottomSheetDialog whose peek height is the full screen
     * height.
     */
    public final void initCommentSheet() {
        View sheetView = View.inflate(activity, R.layout.dialog_comment, null);
        ImageView closeButton = sheetView.findViewById(R.id.dialog_bottomsheet_iv_close);
        ImageView faceButton = sheetView.findViewById(R.id.im_face);
        this.commentList = sheetView.findViewById(R.id.dialog_bottomsheet_rv_lists);
        LinearLayout inputUI = sheetView.findViewById(R.id.input_area);
        titleView = sheetView.findViewById(R.id.tv_title);
        emptyTips = (TextView) sheetView.findViewById(R.id.tv_empty_tips);
        closeButton.setOnClickListener(view -> onCloseClick(view));
        inputUI.setOnClickListener(view -> onTextReplyClick(view));
        faceButton.setOnClickListener(view -> onEmojiReplyClick(view));
        this.commentList.setHasFixedSize(true);
        this.commentList.setLayoutManager(new LinearLayoutManager(activity));
        this.commentList.setItemAnimator(new DefaultItemAnimator());
        // SimpleLoadMoreView is the adapter's footer, and onLoadMoreRequested runs when the list
        // reaches it.
        commentAdapter.setLoadMoreView(new SimpleLoadMoreView());
        commentAdapter.setOnLoadMoreListener(this, commentList);
        // The default animator is saved so onExpandClick can restore it after like taps set it to
        // null.
        itemAnimator = this.commentList.getItemAnimator();
        commentList.setAdapter(commentAdapter);
        this.attachCommentHelper();
        commentSheet = new BottomSheetDialog(activity, R.style.dialog);
        commentSheet.setContentView(sheetView);
        commentSheet.setCanceledOnTouchOutside(true);
        // The sheet view's parent is the dialog's bottom sheet container, so its behavior can only
        // be read after setContentView.
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        sheetBehavior.setPeekHeight(this.getScreenHeight());
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View view, float f) {

            }

            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // 5 is BottomSheetBehavior.STATE_HIDDEN; a sheet dragged fully down is dismissed
                // instead of staying hidden.
                if (i == 5)
                    commentSheet.dismiss();
            }
        });



    }

    private void onCloseClick(View view) {
        commentSheet.dismiss();
    }

    /**
     * Both sheet triggers start a top-level comment: level 1, pid 0, addressed to the video's
     * author; only the input mode differs.
     */
    private void onTextReplyClick(View view) {
        replyHint = "留下你的精彩评论吧~~";
        inputDialog.setInputMode("text");
        showInputDialog(null, video.getUserId(),1,0,video.getNickname());
    }


    private void onEmojiReplyClick(View view) {
        replyHint = "留下你的精彩评论吧~~";
        inputDialog.setInputMode("emo");
        showInputDialog(null, video.getUserId(),1,0,video.getNickname());
    }

    /**
     * anchorPos becomes the reply target's user id, level and pid place the comment in the tree,
     * and replyName names the addressee. A non-null view scrolls the list by its top and dismiss
     * scrolls back by the same scrollY. Each call replaces the dialog's send listener, so the
     * latest target wins.
     */
    public final void showInputDialog(View view, Integer anchorPos,Integer level,int pid ,String replyName) {
        if(view!=null){
            this.scrollY = view.getTop();
            this.smoothScrollCommentList(this.scrollY);
        }

        this.inputDialog.setTextSendListener(new InputTextMsgDialog.TextSendListener() {
            @Override
            public void onSend(String msg) {
                // Sending needs real-name status 1; otherwise a notice is shown and nothing is
                // posted.
                if(loginUser.getRealNameAuthe() != 1){
                    DialogUtils.showViolationNoticeWithText("实名认证", "尊敬的用户您好，根据《示例社区规范》，发布评论功能，需实名认证才能使用，是否立即认证？",activity);
                    return;
                }

                Comment comment = new Comment();
                comment.setUserId(loginUser.getId());
                comment.setInformationId(video.getId());
                comment.setPid(pid);
                comment.setContent(msg);
                comment.setUpNumber(0);
                comment.setReplyId(anchorPos);
                comment.setLevel(level);
                comment.setNickname(loginUser.getNickname());
                comment.setReplyName(replyName);
                comment.setChildCommentNum(0);
                comment.setAvater(loginUser.getAvater());
                sendComment(comment);
            }

            @Override
            public void dismiss() {
                smoothScrollCommentList(-scrollY);
                dismissInputDialog();
            }

        });
        this.inputDialog.setHint(this.replyHint);
        this.showInput();
    }


    public final void attachCommentHelper() {
        if (this.commentHelper != null)
            this.commentHelper.attach(this.commentList);
    }

    /**
     * Recounts unread focus_video items; on page 0 they are cleared at once, on other pages
     * setupTabs rebuilds the tabs so the dot matches the new count.
     */
    public void refreshOnResume() {
        if (!initialized) {
            return;
        }
        unreadCount = application.countUnreadByType(loginUser.getId(), "focus_video");
        if (pageIndex == 0) {
            clearUnreadCount();
        } else {
            setupTabs();
        }
    }



    /**
     * position is the adapter row of comment. Avatar or name opens the profile, and the row body
     * replies at level 2 with pid set to this comment's id. The like button toggles the same way
     * as in onLikeClick.
     */
    @Override
    public void onItemAction(View view, int position, Comment comment) {
        // A null comment ignores the tap.
        if (comment == null) {
            return;
        }
        selectedPosition = position;
        switch (view.getId()) {
            case R.id.iv_header:
            case R.id.tv_user_name:
                if(canClick == false){
                    return;
                }
                canClick = false;
                Intent intent = new Intent(activity, InformationActivity.class);
                intent.putExtra("userId",comment.getUserId());
                startActivity(intent);
                break;
            case R.id.rl_group:
                replyHint = "回复 @" + comment.getNickname() + ":";
                inputDialog.setInputMode("text");
                showInputDialog(null, comment.getUserId(),2,comment.getId(),comment.getNickname());
                break;
            case R.id.ll_like:
                if(likeBusy == false) {
                    likeBusy = true;
                    comment.setUpNumber(comment.getUpNumber() + (comment.getUp() ? -1 : 1));

                    comment.setUp(!comment.getUp());
                    // Writing the comment back keeps the list entry and the adapter row in step
                    // before the row redraws.
                    comments.set(position, comment);
                    commentList.setItemAnimator(null);
                    commentAdapter.notifyItemChanged(position);
                    updateCommentUp(comment,comment.getUp()?"up":"cancel");
                }else{
                    ToastUtils.show(activity, "点击太快啦~");
                }
                break;


        }
    }




    /**
     * With needsRefresh set, the old rows are cleared, paging restarts at 1 with an empty
     * exclusion list, and the first top-level page is requested before the sheet shows; otherwise
     * the sheet reopens as it was left.
     */
    public void showComments() {
        if (needsRefresh) {
            needsRefresh = false;
            if (comments != null) {
                comments.clear();
                commentAdapter.notifyDataSetChanged();
            }
            pageNum = 1;
            commentIds = new ArrayList<>();
            loadComments(0, false);
        }
        commentSheet.show();
    }

    /**
     * Posts the new comment, then fills in the server id, a local creation time and the video's
     * author, and updates the sheet on the UI thread.
     */
    public void sendComment(Comment comment) {
        // createTime is cleared so the request carries none.
        comment.setCreateTime(null);
        String json = new Gson().toJson(comment);
        HttpUtils.postJsonString("/find/comment/sendComment", json, activity,new ResponseCallback(activity) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                comment.setCreateTime(new Date().toString());
                JSONObject jsonObject = JSON.parseObject(response);
                Integer id = jsonObject.getInteger("id");
                comment.setId(id);
                comment.setAuthorId(video.getUserId());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Top-level comments go to row 0 and their ids join commentIds, so later
                        // pages sent with notIds do not return them twice. A reply goes to the
                        // front of the child list of the row at selectedPosition, whose reply
                        // count rises by one.
                        if (comment.getPid() == 0) {
                            commentList.setItemAnimator(null);
                            commentAdapter.addData(0, comment);
                            commentAdapter.notifyDataSetChanged();
                            commentList.scrollToPosition(0);
                            commentIds.add(comment.getId());
                        } else {
                            Comment parentComment = comments.get(selectedPosition);
                            List<Comment> childCommentList = parentComment.getChildCommentList();
                            childCommentList.add(0, comment);
                            parentComment.setChildCommentList(childCommentList);
                            parentComment.setExistComment(true);
                            parentComment.setChildCommentNum(parentComment.getChildCommentNum() + 1);
                            commentAdapter.notifyItemChanged(selectedPosition);
                        }
                        emptyTips.setVisibility(View.GONE);
                        // The video's count is raised locally and pushed to both pages through
                        // refreshVideoState, with no reload.
                        video.setCommentNum(video.getCommentNum() + 1);
                        titleView.setText(String.valueOf(video.getCommentNum())+"条评论");
                        refreshVideoState(video,true);
                    }
                });

            }
        });


    }


    /**
     * Requests one page of 10 comments for the current video at pageNum; anchorId 0 asks for
     * top-level comments and any other value for that comment's replies, while notIds excludes
     * comments posted here. CommentListCallback applies the result and is told whether to append.
     */
    public void loadComments(Integer anchorId, boolean isLoadMore) {
         Map<String,Object> map = new HashMap<>();
         map.put("page",pageNum);
         map.put("limit","10");
         map.put("pid",anchorId);
         map.put("notIds",commentIds);
         map.put("informationId",video.getId().toString());
        HttpUtils.postJsonObjects("/find/comment/commentList", map, activity,new CommentListCallback(this, activity,isLoadMore,anchorId));
    }

    public final int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Stops paging once the adapter holds at least totalComments rows: 30 rows of 30 ends the
     * list, while 20 of 30 requests the next page as an append.
     */
    @Override
    public void onLoadMoreRequested() {
        if (commentAdapter.getData().size() >= totalComments) {
            commentAdapter.loadMoreEnd(false);
            return;
        }
        pageNum+=1;
        loadComments(0, true);
    }

    /**
     * Static accessors through which CommentListCallback and CommentListRunnable read and write
     * the fragment's comment state directly.
     */
    public static void setTotalComments(FindFragment fragment, long total) {
        fragment.totalComments = total;
    }

    public static void setComments(FindFragment fragment, List comments) {
        fragment.comments = comments;
    }

    public static CommentAdapter getCommentAdapter(FindFragment fragment) {
        return fragment.commentAdapter;
    }

    public static List getComments(FindFragment fragment) {
        return fragment.comments;
    }

    public static TextView getEmptyTips(FindFragment fragment) {
        return fragment.emptyTips;
    }

    public static Video getVideo(FindFragment fragment) {
        return fragment.video;
    }

    public static long getTotalComments(FindFragment fragment) {
        return fragment.totalComments;
    }

    public static TextView getTitleView(FindFragment fragment) {
        return fragment.titleView;
    }

    public static RecyclerView getCommentList(FindFragment fragment) {
        return fragment.commentList;
    }

    public static Comment getSelectedComment(FindFragment fragment) {
        return fragment.selectedComment;
    }

    public static int getSelectedIndex(FindFragment fragment) {
        return fragment.selectedIndex;
    }


}
