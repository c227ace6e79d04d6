/*
 * Shows a vertically paged feed of videos fetched page by page from
 * /find/information/getVideoList. A single VideoView is moved into the container of whichever page
 * is selected, and a bottom sheet with comment and like tabs serves the current video. Network
 * results reach the main thread through handler (message 0 for list responses, message 1 for play
 * requests) or through ThreadUtils and runOnUiThread. Item events from SdAdapter arrive through
 * uniCallback, which sets video and pendingPosition before the comment sheet, forward dialog,
 * focus and like actions act on that video. onCreate must run before onCreateView, because
 * initVideoPlayer hands uniCallback to the adapter, and only the two-argument constructor sets
 * activity, app, loginUser, imageLoader and inputDialog.
 */
package com.example.dingtong.ui.mail.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.dueeeke.videoplayer.player.VideoView;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.entity.Option;
import com.example.dingtong.entity.UniCallback;
import com.example.dingtong.entity.Video;
import com.example.dingtong.find.Comment;
import com.example.dingtong.find.CommentUp;
import com.example.dingtong.find.Fans;
import com.example.dingtong.find.Like;
import com.example.dingtong.home.entity.Location;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.ui.find.adapter.LikeListAdapter;
import com.example.dingtong.ui.find.finds.comment.CommentAdapter;
import com.example.dingtong.ui.find.finds.comment.InputTextMsgDialog;
import com.example.dingtong.ui.find.finds.comment.VerticalCommentLayout;
import com.example.dingtong.ui.find.finds.demand.MyPagerAdapter;
import com.example.dingtong.ui.find.info.InformationActivity;
import com.example.dingtong.ui.home.chat.AmapActivity;
import com.example.dingtong.ui.mail.MailFragment;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;
import com.example.dingtong.ui.tiktok.SdVideoList;
import com.example.dingtong.ui.tiktok.ViewPagerLayoutManager;
import com.example.dingtong.ui.tiktok.sd.SdAdapter;
import com.example.dingtong.ui.tiktok.sd.TikTokFrame;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import app.util.DialogUtils;
import app.util.FileDownloader;
import app.util.ItemClickListener;
import app.util.PermissionUtils;
import app.permission.GrantResults;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.UuidUtils;

import presenter.CommentPresenter;

import image.ImageLoader;

import pager.OnPageChangeListener;

import cache.CacheConfig;

import controller.VideoControllerView;

import math.MathUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import ui.util.CommentItemListener;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import pl.droidsonroids.gif.GifImageView;

// 动态视频页
public class DynamicFragment extends Fragment implements VerticalCommentLayout.CommentActionListener, BaseQuickAdapter.RequestLoadMoreListener, CommentItemListener, ItemClickListener<Like> {
    public MainActivity activity;                     //主活动对象
    public View rootView;                      //根视图
    public MyPagerAdapter pagerAdapter;               //评论区页面适配器
    /**
     * Set by resetTabs when a different position is emitted. showCommentSheet clears it and
     * reloads both tabs, so the sheet reloads only after the video changes.
     */
    public boolean tabsNeedRefresh;                   //标签需要刷新
    public ViewPagerLayoutManager layoutManager;      //视频列表布局管理器
    public Myapplication app;                         //全局应用对象
    public LoginUser loginUser;                       //登录用户
    public ImageLoader imageLoader;                   //图片加载工具
    public VideoView videoView;                       //视频播放控件
    public VideoControllerView videoController;       //视频控制器
    public InputTextMsgDialog inputDialog;            //评论输入对话框
    /**
     * Adapter index of the page that holds the VideoView. onPageSelected compares the new page
     * with it to ignore a page that is selected again.
     */
    public int currentPosition = 0;                    //当前播放视频位置
    public SdAdapter sdAdapter;                       //视频列表适配器
    /**
     * Sent with every list request. onPageSelected advances page, refreshVideos resets it to "1",
     * and myRespones reads limit to work out totalPages.
     */
    public Map<String, String> requestParams;         //请求参数集合
    /**
     * Cleared when onPageSelected starts a next-page request and set again by setCommentData when
     * a page is appended. Further scrolling therefore starts no second request meanwhile.
     */
    public boolean hasMore = true;                     //是否可以加载下一页
    /**
     * Set by refreshVideos and cleared by pauseVideo. playVideoAtPosition plays when either this
     * or its own shouldPlay argument is true.
     */
    public boolean shouldReload = true;                //加载完成后是否自动播放
    public String replyHint;                           //回复提示文本
    /**
     * Set true in onResume and cleared by each tap that opens another screen. Repeated taps before
     * the user comes back therefore open only one screen.
     */
    public boolean canOpenProfile;                    //是否可以打开新页面
    public Comment selectedComment;                    //选中的评论
    public int selectedIndex;                          //选中的评论索引
    public UniCallback uniCallback;                          //uni回调接口
    public Video video;                                      //当前视频对象
    /**
     * Set by onItemAction and onChildClick. sendComment uses it to find the parent row of a reply
     * in comments.
     */
    public int replyPosition;                          //回复的位置
    public BottomSheetDialog commentDialog;          //动态评论弹窗
    /**
     * One-based page of top-level comments. showCommentSheet resets it, onLoadMoreRequested
     * increments it, and onExpandClick borrows it for a single request.
     */
    public int commentPage;                           //评论页码
    /**
     * Set when a comment like is toggled and cleared when the request in commentUp answers or
     * fails. A second tap before that only shows a toast.
     */
    public boolean commentLiking;                      //评论点赞中
    /**
     * Keeps the list's default animator so it can be restored after like toggles and sends set the
     * animator to null.
     */
    public RecyclerView.ItemAnimator commentItemAnimator;    //评论列表项动画
    public BottomSheetBehavior bottomSheetBehavior;   //底部弹窗行为
    /**
     * onLoadMoreRequested compares it with the number of loaded rows to decide whether paging has
     * ended.
     */
    public long commentTotal;                   //评论总数
    public LinearLayout editArea;                     //编辑区域
    public LinearLayout functionArea;                 //功能区域
    public EditText inputEditText;                    //输入框
    public FrameLayout nullTips;               //空内容提示
    public ConstraintLayout noNetTips;                //无网络提示
    public GifImageView loadingView;                //加载视图
    public TextView tryAgainView;                    //重试按钮
    public MailFragment mailFragment;                  //邮件碎片对象
    /**
     * Going by the code, it turns true when the first list response is handled. While it is false,
     * loadVideoList shows the loading spinner and a failure shows the no-network tip.
     */
    public boolean netError;                           //是否已完成首次加载
    /**
     * Starts at -1, so the first position emitted always differs and triggers resetTabs.
     */
    public int pendingPosition = -1;                        //上次选中的视频位置

    /**
     * Set when a focus button in the like list is tapped and cleared when the follow or unfollow
     * request answers or fails.
     */
    public boolean focusClickBlocked;                  //关注点击是否阻止

    /**
     * Total likes reported by the last like-list response; it ends like paging once that many rows
     * are loaded.
     */
    public long likeTotal;                             //点赞总数
    public CommentPresenter commentPresenter;         //评论表现层
    public CommentAdapter commentAdapter;                    //评论适配器
    public RecyclerView commentRecyclerView;          //评论列表视图
    public LikeListAdapter likeAdapter;                //点赞列表适配器
    public RecyclerView likeRecyclerView;             //点赞列表视图
    public int likePage;                               //点赞页码
    public TabLayout tabLayout;                       //标签布局
    public List<Like> likeList;                        //点赞列表
    /**
     * Distance scrolled by showCommentInput, scrolled back by the same amount when the input
     * dialog is dismissed.
     */
    public int scrollOffset;                           //滚动偏移量
    public TextView emptyTipsView;                           //空内容提示视图
    public List<Comment> comments = new ArrayList<>();   //评论列表
    public TikTokFrame tikTokFrame;                          // 抖音视图
    public RecyclerView videoRecyclerView;                   // 视频列表

    /**
     * Tracks whether the comment list is at its top; the pager listener uses it to set whether the
     * sheet can be dragged away on the comment tab.
     */
    public boolean topScrollable = true;
    /**
     * The same flag for the like list, used on the like tab.
     */
    public boolean commentTopFlag = true;

    /**
     * Ids of top-level comments posted in this sheet session, sent as notIds with every
     * comment-list request. showCommentSheet makes it a new list when it reloads.
     */
    public List<Integer> notIds;

    public Intent pendingIntent;
    public RefreshLayout refreshLayout;              //刷新布局

    /**
     * Built with the default constructor, so it handles messages on the looper of the thread that
     * creates the fragment. Both message kinds touch views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // what 0 carries a list response from loadVideoList; what 1 carries a play request
            // from postPlayerMessage.
            switch (msg.what) {
                case 0:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    // loadVideoList always puts both keys, so the unboxing here has a value to
                    // read.
                    boolean update = (boolean) map.get("update");
                    String listStr = (String) map.get("listStr");
                    // 首次加载完成，隐藏加载动画
                    if (!netError) {
                        // Runs once: later loads show neither the spinner nor the no-network tip.
                        netError = true;
                        loadingView.setVisibility(View.GONE);
                    }
                    // Checks all loaded videos, not only this page, so an empty later page does
                    // not bring back the empty tip.
                    if (videos.size() > 0) {
                        nullTips.setVisibility(View.GONE);
                        JSONArray list = JSON.parseArray(listStr);
                        if (update) {
                            // 完成刷新之后需要重置播放状态
                            refreshLayout.finishRefresh(0, true, null);
                            // On a refresh the adapter was cleared by refreshVideos, so the new
                            // first page is prepended. Playback then restarts at currentPosition,
                            // which refreshVideos set to 0.
                            sdAdapter.prependVideos(list);
                            playVideoAtPosition(currentPosition, shouldReload);
                            isPlaying = shouldReload;
                        } else {
                            // Appends the page and allows the next page to be fetched.
                            setCommentData(list);
                        }
                    } else {
                        nullTips.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // A null position means resume the current video.
                    Integer position = (Integer) msg.obj;
                    // 当前正在播放
                    if (isPlaying) {
                        // Nothing changes page when the position is null or equals
                        // currentPosition; the player just resumes. A different position scrolls
                        // there and plays it.
                        if (position != null) {
                            if (position != currentPosition) {
                                currentPosition = position;
                                playVideoAtPosition(currentPosition, true);
                            } else {
                                videoView.start();
                            }
                        } else {
                            videoView.start();
                        }
                    } else {
                        // Nothing has played yet, so playback starts at the first page.
                        playVideoAt(0);
                    }
                    break;
            }
        }
    };

    public List<Video> videos = new ArrayList<>(); //视频列表
    public boolean isPlaying = false;      // 是否正在播放
    public int totalPages;                             //总页数


    /**
     * The only constructor that sets the fields the rest of the fragment uses. The app object
     * supplies the logged-in user once, at construction.
     */
    public DynamicFragment(MainActivity activity, InputTextMsgDialog dialog) {
        this.activity = activity;
        app = (Myapplication) activity.getApplication();
        loginUser = app.loadLoginUser();
        imageLoader = new ImageLoader();
        this.inputDialog = dialog;
    }

    /**
     * Leaves activity, app, loginUser, imageLoader and inputDialog null, and later methods use
     * them without checks.
     */
    public DynamicFragment() {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实现两个页面的事件传递
        uniCallback = new UniCallback() {
            // Every emit carries video, position and type. video is replaced before the switch, so
            // each action below works on the video that was tapped.
            @Override
            public void emit(String key, Map<String, Object> data) {
                video = (Video) data.get("video");
                int position = (int) data.get("position");
                // A new position flags both tabs for reload and makes the sheet hideable again.
                if (position != pendingPosition) {
                    pendingPosition = position;
                    resetTabs();
                }
                // An unknown type matches no case and does nothing beyond updating video.
                String type = (String) data.get("type");
                switch (type) {
                    case "like":
                        // 视频点赞处理
                        updateLikeInList(video);
                        // The liked video is also pushed to the activity so its other views show
                        // the new state.
                        activity.showVideo(video);
                        break;
                    case "focus":
                        // Sends the follow request, then marks every loaded video by this author
                        // as followed without waiting for the answer.
                        addFocus();
                        // 更新动态界面
                        updateFocusInList(video.getUserId(), true);
                        activity.updateFindItem(video.getUserId(), true);
                        activity.setMyTabBadge(0);
                        break;
                    case "share":
                        showForwardDialog();
                        break;
                    case "avatar":
                        // Opens the author's profile once until onResume allows it again.
                        if (!canOpenProfile) {
                            return;
                        }
                        canOpenProfile = false;
                        pendingIntent = new Intent(activity, InformationActivity.class);
                        pendingIntent.putExtra("userId", video.getUserId());
                        startActivity(pendingIntent);
                        break;
                    case "address":
                        if (canOpenProfile) {
                            // A video without a latitude has no place to show, so the tap is
                            // ignored.
                            if (video.getLatitude() == null) {
                                return;
                            }
                            canOpenProfile = false;
                            pendingIntent = new Intent(activity, AmapActivity.class);
                            Location location = new Location();
                            location.setTitle(video.getAddress());
                            location.setDetail(video.getAddressDetail());
                            location.setLatitude(video.getLatitude());
                            location.setLongitude(video.getLongitude());
                            // The location travels to the map screen as a JSON string extra.
                            pendingIntent.putExtra("location", new Gson().toJson(location));
                            startActivity(pendingIntent);
                        }
                        break;
                    case "comment":
                        // Reloads the tabs only when a different video was emitted since the last
                        // reload.
                        showCommentSheet();
                        break;
                }
            }

            @Override
            public void emit(String key) {
            }

            @Override
            public void emitError(String info) {
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dynamic, container, false);
        // The first request asks for page 1 with 10 videos; limit also sets how totalPages is
        // counted.
        requestParams = new HashMap<>();
        requestParams.put("page", "1");
        requestParams.put("limit", "10");

        requestParams.put("friend", "true");
        requestParams.put("filter", "true");

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh drops all loaded videos and starts over, playing afterwards.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                refreshVideos(true);
            }
        });

        nullTips = rootView.findViewById(R.id.null_tips);
        noNetTips = rootView.findViewById(R.id.co_no_net_tips);
        loadingView = rootView.findViewById(R.id.iv_loading);
        tryAgainView = rootView.findViewById(R.id.tv_try_again);
        tryAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the current page request without clearing anything, so update is
                // false.
                loadVideoList(false);
            }
        });
        // playVideoAt reads its currentPage to decide whether to start playback.
        mailFragment = MailFragment.getInstance();
        // 初始化布局
        initVideoPlayer();
        // 获得视频列表
        loadVideoList(false);


        return rootView;
    }

    public void initVideoPlayer() {
        this.videoRecyclerView = rootView.findViewById(R.id.dynamic_recy_list);
        this.sdAdapter = new SdAdapter(activity, uniCallback);
        this.sdAdapter.setHideFocus(true);
        // Round-trips the current videos through JSON to get a JSONArray for the adapter. It also
        // sets hasMore to true.
        setCommentData(JSON.parseArray(JSON.toJSONString(this.videos)));

        // One looping player serves every page; playVideoAt moves it into the selected page.
        this.videoView = new VideoView<>(activity);
        this.videoView.setLooping(true);
        this.videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        this.videoController = new VideoControllerView(activity);
        this.videoView.setVideoController(videoController);
        this.layoutManager = new ViewPagerLayoutManager(this.activity, 1);
        this.layoutManager.setPageListener(new OnPageChangeListener() {
            // 视频初始化结束
            @Override
            public void onInitComplete() {
                // Plays the start page once the layout manager reports its first layout.
                playVideoAtPosition(currentPosition, shouldReload);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only the page holding the player releases it; releasing another page leaves
                // playback alone.
                if (currentPosition == position) {
                    videoView.release();
                }
            }

            // 视频滚动选中位置
            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Selecting the page that already holds the player does nothing more.
                if (currentPosition == position) {
                    return;
                }
                // Prefetches when the selected page is within Option.limit of the end. For
                // example, with 10 items loaded the next page is requested once position +
                // Option.limit reaches 10, and only while hasMore is set.
                if ((position + Option.limit >= sdAdapter.getItemCount()) && hasMore) {
                    hasMore = false;
                    Integer page = Integer.parseInt(requestParams.get("page"));
                    // 最后一页到第一页
                    if (page == totalPages) {
                        // After the last page the feed wraps to page 1. With totalPages 4, page 4
                        // is followed by page 1, whose videos are appended again.
                        requestParams.put("page", "1");
                    } else {
                        page += 1;
                        requestParams.put("page", page.toString());
                    }
                    loadVideoList(false);
                }
                // 是否向上滑动
                boolean isReverse = currentPosition > position;
                // A smaller new position means the user swiped back up. Preloading resumes around
                // the new page and pauses around the old one.
                CacheConfig.getInstance().resumePreload(position, isReverse);
                CacheConfig.getInstance().pausePreload(currentPosition, isReverse);
                // 进行播放新的视频
                playVideoAt(position);
                currentPosition = position;
            }
        });
        // The layout manager is given the list before it is attached.
        layoutManager.recyclerView = videoRecyclerView;
        this.videoRecyclerView.setLayoutManager(this.layoutManager);
        videoRecyclerView.setAdapter(sdAdapter);

        // Builds the comment sheet once, together with the player.
        initCommentViews();

    }

    public void loadVideoList(boolean update) {
        // 尚未加载过数据时显示加载动画
        if (!netError) {
            // Only before the first response does a load show the spinner and hide the no-network
            // tip.
            noNetTips.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }

        // update true marks a pull-to-refresh; both callbacks use it to finish the refresh
        // animation.
        HttpUtils.postJson("/find/information/getVideoList", requestParams, activity, new ResponseCallback() {

            @Override
            public void error() {
                super.error();

                // Failure handling touches views, so it is posted to the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        // The no-network tip appears only if nothing has loaded yet; later
                        // failures just stop the spinner.
                        if (!netError) {
                            noNetTips.setVisibility(View.VISIBLE);
                        }
                        if (update) {
                            refreshLayout.finishRefresh(0, false, null);
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                // The success path parses here and leaves view work to handler message 0.
                JSONObject obj = JSON.parseObject(response);
                String list = obj.getString("data");
                List<Video> mailList;
                Integer result;
                // A response without data leaves videos and totalPages unchanged, but the handler
                // still runs, which ends the spinner.
                if (list != null) {
                    // count is the total number of videos across all pages.
                    result = obj.getInteger("count");
                    mailList = JSON.parseArray(list, Video.class);
                    // Videos are appended in arrival order, so indices in videos match adapter
                    // positions.
                    videos.addAll(mailList);
                    // Pages are counted in units of the request limit. For example, a count of 31
                    // with a limit of 10 gives ceil(31 / 10.0) = 4 pages.
                    totalPages = (int) Math.ceil(MathUtil.divide(result, Double.parseDouble(requestParams.get("limit"))));
                }
                Map<String, Object> map = new HashMap<>();
                map.put("update", update);
                map.put("listStr", list);
                Message msg = new Message();
                msg.obj = map;
                msg.what = 0;
                // The raw data string is passed along, and the handler parses it again for the
                // adapter.
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * Clears the adapter and the list, resets page to "1" and the position to 0, then loads with
     * update true. The handler therefore prepends the fresh page and finishes the refresh
     * animation.
     */
    public void refreshVideos(boolean shouldPlay) {
        shouldReload = shouldPlay;
        sdAdapter.clear();
        videos.clear();
        requestParams.put("page", "1");
        currentPosition = 0;
        loadVideoList(true);
    }

    /**
     * Queues a play request for handler message 1; a null position means resume.
     */
    public void postPlayerMessage(Integer position) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = position;
        handler.sendMessage(msg);
    }

    /**
     * Posts the work to the main looper so it runs after pending layout. The position is clamped
     * to the last item: with 5 items, position 7 becomes 4. It scrolls only for positions above 0
     * and plays when either shouldReload or shouldPlay is set.
     */
    public final void playVideoAtPosition(int position, boolean shouldPlay) {
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                int newPosition = position;
                if (newPosition >= sdAdapter.getItemCount()) {
                    newPosition = sdAdapter.getItemCount() - 1;
                }
                // With an empty adapter the clamp gives -1; no scroll happens, and playVideoAt
                // finds no view and returns.
                if (newPosition > 0) {
                    layoutManager.scrollToPositionWithOffset(newPosition, 0);
                }
                if (shouldReload || shouldPlay) {
                    // 播放视频
                    playVideoAt(newPosition);
                }
            }
        });
    }

    public final void playVideoAt(int position) {
        // isPlaying is set before the checks, so it is true even when no page view is found.
        isPlaying = true;
        View itemView = videoRecyclerView.getLayoutManager().findViewByPosition(position);
        // The page view can be absent when the item is not laid out yet; then nothing is attached.
        if (itemView == null) return;
        tikTokFrame = itemView.findViewById(R.id.tik_tok_frame);
        FrameLayout container = itemView.findViewById(com.kc.openset.R.id.container);
        Video video = sdAdapter.getVideo(position);
        if (tikTokFrame == null || video == null) {
            return;
        }
        // The player is released and detached from its previous page before moving here, because a
        // view can have only one parent.
        videoView.release();
        SdVideoList.removeFromParent(videoView);
        // The URL is swapped for the one the cache supplies, so preloaded data can be reused.
        String url = CacheConfig.getInstance().getPlayUrl(video.getUrl());
        videoView.setUrl(url);
        // The page's frame becomes the player's control overlay.
        videoController.addControlComponent(tikTokFrame, true);
        // Index 0 places the player beneath the other children of the container.
        container.addView(videoView, 0);
        // Landscape or square videos use the default scale. Portrait videos, or videos with a
        // missing width or height, use scale type 5.
        if (video.getWidth() != null && video.getHeight() != null && video.getWidth() >= video.getHeight()) {
            videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        } else {
            videoView.setScreenScaleType(5);
        }
        // 只有当前处于该页面时才自动播放
        if (activity.selectedNavItemId == R.id.navigation_mail && mailFragment.currentPage == 1) {
            // The video is attached but only starts when the mail navigation item is selected and
            // the mail fragment shows its page 1.
            videoView.start();
        }
    }


    /**
     * Appends a page of videos to the adapter and allows the next page fetch.
     */
    public void setCommentData(JSONArray list) {
        sdAdapter.appendVideos(list);
        hasMore = true;
    }

    /**
     * Starts a top-level comment: level 1, pid 0, replying to the video's author.
     */
    private void onCommentLayoutClick(View view) {
        this.replyHint = "留下你的精彩评论吧~~";
        this.inputDialog.setInputMode("text");
        showCommentInput(null, video.getUserId(), 1, 0, video.getNickname());
    }

    /**
     * Same as the input area, but opens the input dialog in emoji mode.
     */
    private void onEmojiClick(View view) {
        this.replyHint = "留下你的精彩评论吧~~";
        this.inputDialog.setInputMode("emo");
        showCommentInput(null, video.getUserId(), 1, 0, video.getNickname());
    }

    private void onCloseClick(View view) {
        commentDialog.dismiss();
    }

    public void sendComment(Comment comment) {
        // createTime is cleared so it is not sent; a local time is set once the server answers.
        comment.setCreateTime(null);
        String commentJson = new Gson().toJson(comment);
        HttpUtils.postJsonString("/find/comment/sendComment", commentJson, this.activity, new ResponseCallback(this.activity) {
            @Override
            public void myRespones(String response) {
                // The server answer gives the new comment id; the author id is the video owner,
                // filled in locally.
                super.myRespones(response);
                comment.setCreateTime(new Date().toString());
                JSONObject obj = JSON.parseObject(response);
                Integer commentId = obj.getInteger("id");
                comment.setId(commentId);
                comment.setAuthorId(video.getUserId());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // pid 0 marks a top-level comment; any other pid marks a reply to the row
                        // at replyPosition.
                        if (comment.getPid() == 0) {
                            // 父评论
                            commentRecyclerView.setItemAnimator(null);
                            // The new comment is shown first, without animation, and its id joins
                            // notIds.
                            commentAdapter.addData(0, comment);
                            commentAdapter.notifyDataSetChanged();
                            commentRecyclerView.scrollToPosition(0);
                            notIds.add(comment.getId());
                        } else {
                            // replyPosition indexes comments. For a reply from onChildClick it is
                            // the parent row's position.
                            Comment parentComment = DynamicFragment.this.comments.get(replyPosition);
                            List<Comment> childCommentList = parentComment.getChildCommentList();
                            // The reply is shown first among the parent's replies, and the reply
                            // count grows by one.
                            childCommentList.add(0, comment);
                            parentComment.setChildCommentList(childCommentList);
                            parentComment.setExistComment(true);
                            parentComment.setChildCommentNum(parentComment.getChildCommentNum() + 1);
                            commentAdapter.notifyItemChanged(replyPosition);
                        }
                        // At least one comment now exists, so the empty tip is hidden.
                        emptyTipsView.setVisibility(View.GONE);
                        // 更新评论数
                        video.setCommentNum(video.getCommentNum() + 1);
                        // The count grows by one locally and is pushed to the video list, the
                        // activity and the tab title.
                        updateVideoInList(video);
                        activity.showFindVideo(video);
                        tabLayout.getTabAt(0).setText("评论 " + video.getCommentNum());
                    }
                });
            }
        });
    }

    /**
     * Sends the current video to one chat as a video message with its cover as poster. If the edit
     * box holds text, a second text message follows. Both go through sendMessageToChat, which may
     * skip them.
     */
    public void sendVideoToChat(ChatObject chatObject) {
        com.example.dingtong.home.entity.Message msg = new com.example.dingtong.home.entity.Message();
        msg.setFrom_id(loginUser.getId());
        msg.setId(UuidUtils.generateUuid());
        msg.setTo_id(chatObject.getChatId());
        msg.setChat_type(chatObject.getChatType());
        msg.setTo_name(chatObject.getName());
        msg.setTo_avater(chatObject.getAvater());
        msg.setFrom_name(this.loginUser.getNickname());
        msg.setCreate_time(new Date().getTime());
        msg.setChatObjId(chatObject.getId());
        msg.setFrom_avater(this.loginUser.getAvater());
        msg.setType("video");
        msg.setData(this.video.getUrl());
        // The message is marked with send status "1" before it is handed to the client.
        msg.setSendStatus("1");

        MessageExt messageOptions = new MessageExt();
        messageOptions.setPoster(video.getCoverUrl());
        msg.setOptions(messageOptions);
        sendMessageToChat(msg, chatObject);
        // 附带留言时再发送一条文本消息
        if (!StringUtils.isEmpty(this.inputEditText.getText().toString())) {
            // The text reuses the recipient fields of the video message, with a new id and empty
            // options.
            com.example.dingtong.home.entity.Message msg2 = new com.example.dingtong.home.entity.Message();
            msg2.setId(UuidUtils.generateUuid());
            msg2.setOptions(new MessageExt());
            msg2.setFrom_id(this.loginUser.getId());
            msg2.setData(this.inputEditText.getText().toString());
            msg2.setType("text");
            msg2.setChat_type(chatObject.getChatType());
            msg2.setTo_id(chatObject.getChatId());
            msg2.setTo_avater(chatObject.getAvater());
            msg2.setTo_name(chatObject.getName());
            msg2.setFrom_avater(this.loginUser.getAvater());
            msg2.setFrom_name(this.loginUser.getNickname());
            msg2.setCreate_time(new Date().getTime());

            sendMessageToChat(msg2, chatObject);
        }
    }

    /**
     * Loads the first page of replies for the tapped comment. The top-level page number held in
     * commentPage is kept for later top-level paging.
     */
    @Override
    public void onExpandClick(View view, int position) {
        // Rows are addressed by position in comments, so position must be valid there.
        this.selectedIndex = position;
        this.selectedComment = this.comments.get(position);
        int topPage = this.commentPage;
        // loadComments copies commentPage into the request map before it returns, so restoring it
        // right after is enough. For example, with commentPage 3 the replies load page 1 and the
        // field is 3 again.
        this.commentPage = 1;
        this.commentRecyclerView.setItemAnimator(this.commentItemAnimator);
        loadComments(this.selectedComment.getId(), false);
        this.commentPage = topPage;
    }

    @Override
    public void onLikeClick(View view, Comment comment, int position) {
        // Only one like request runs at a time; commentUp clears the flag.
        if (!commentLiking) {
            commentLiking = true;
        } else {
            ToastUtils.show(activity, "点击太快啦~");
            return;
        }
        // The toggle is applied before the request. For example, upNumber 5 with up false becomes
        // 6 with up true, and "up" is sent; tapping again gives 5, false and "cancel".
        int incr = comment.getUp() ? -1 : 1;
        comment.setUpNumber(comment.getUpNumber() + incr);
        comment.setUp(!comment.getUp());
        // The animator is removed so the redrawn row does not flash.
        this.commentRecyclerView.setItemAnimator(null);
        this.commentAdapter.notifyItemChanged(position);
        String command = "";
        if (comment.getUp()) {
            command = "up";
        } else {
            command = "cancel";
        }
        this.commentUp(comment, command);
    }

    // 子评论点击：头像或昵称打开用户资料，其余位置回复该评论
    @Override
    public void onChildClick(View view, Comment comment, int position) {
        // position is the parent row in the adapter, not the reply's index among the replies.
        this.replyPosition = position;
        // Replies to a reply are posted under the parent row: its id is the pid, at level 3,
        // addressed to the reply's author.
        Comment item = commentAdapter.getItem(position);
        int id = view.getId();
        if (id != R.id.iv_header && id != R.id.tv_user_name) {
            replyHint = "回复 @" + comment.getNickname() + ":";
            inputDialog.setInputMode("text");
            showCommentInput(null, comment.getUserId(), 3, item.getId(), comment.getNickname());
        } else {
            if (!canOpenProfile) {
                return;
            }
            canOpenProfile = false;
            Intent intent = new Intent(activity, InformationActivity.class);
            intent.putExtra("userId", comment.getUserId());
            startActivity(intent);
        }
    }

    /**
     * Used as the sheet's peek height, so the collapsed sheet is as tall as the screen.
     */
    public final int getScreenHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * Failures while scrolling are printed and ignored.
     */
    public void smoothScrollBy(int dy) {
        try {
            this.commentRecyclerView.smoothScrollBy(0, dy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses any open input dialog, scrolls the comment list by the view's top when a view is
     * given, and installs a send listener. The listener captures userId, level, pid and replyName.
     * A new listener replaces the last one, so only the latest target is used.
     */
    public final void showCommentInput(View view, Integer userId, Integer level, int pid, String replyName) {
        dismissInputDialog();
        if (view != null) {
            this.scrollOffset = view.getTop();
            this.smoothScrollBy(this.scrollOffset);
        }
        this.inputDialog.setTextSendListener(new InputTextMsgDialog.TextSendListener() {
            @Override
            public void onSend(String msg) {
                // Only users whose realNameAuthe is 1 may post; others get a prompt, and the text
                // is not sent.
                if (loginUser.getRealNameAuthe() != 1) {
                    DialogUtils.showViolationNoticeWithText("实名认证", "尊敬的用户您好，根据《云桥社区规范》，发布评论功能，需实名认证才能使用，是否立即认证？", activity);
                    return;
                }
                // Fields shown before the server answers are filled from the logged-in user; the
                // count of replies starts at 0.
                Comment comment = new Comment();
                comment.setUserId(DynamicFragment.this.loginUser.getId());
                comment.setInformationId(DynamicFragment.this.video.getId());
                comment.setPid(pid);
                comment.setContent(msg);
                comment.setUpNumber(0);
                comment.setReplyId(userId);
                comment.setLevel(level);
                comment.setNickname(DynamicFragment.this.loginUser.getNickname());
                comment.setReplyName(replyName);
                comment.setChildCommentNum(0);
                comment.setAvater(loginUser.getAvater());
                sendComment(comment);
            }

            @Override
            public void dismiss() {
                // Undoes the scroll made when the dialog opened.
                DynamicFragment.this.smoothScrollBy(-DynamicFragment.this.scrollOffset);
                dismissInputDialog();
            }
        });
        this.inputDialog.setHint(this.replyHint);

        showInputDialog();
    }


    public final void showInputDialog() {
        inputDialog.show();
    }

    /**
     * Does nothing when no dialog was given or none is showing.
     */
    public final void dismissInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    /**
     * Does nothing until initCommentViews has created the presenter.
     */
    public final void attachPresenter(RecyclerView recyclerView) {
        if (commentPresenter != null) {
            this.commentPresenter.attach(recyclerView);
        }
    }


    /**
     * Shows the message box when at least one chat is picked, and the share actions when none is.
     */
    public void updateSendPanel(List<ChatObject> selected) {
        if (selected.size() > 0) {
            this.editArea.setVisibility(View.VISIBLE);
            this.functionArea.setVisibility(View.GONE);
        } else {
            this.editArea.setVisibility(View.GONE);
            this.functionArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Group messages are skipped with a toast when the app holds no group for to_id. Other
     * messages go out through the activity's client and are saved as the latest forward target. If
     * the chat now open is this chat object, the message is also posted as what 1 to the app's
     * main handler.
     */
    public void sendMessageToChat(com.example.dingtong.home.entity.Message msg, ChatObject chatObject) {
        String chatType = msg.getChat_type();
        // 群聊
        if (chatType.equals("group")) {
            // 不存在或者退出或者删除了群聊
            if (this.app.getGroupById(msg.getTo_id()) == null) {
                ToastUtils.show(this.activity, "不存在或退出的群聊已跳过！");
                return;
            }
        }
        this.activity.nettyClient.send(msg);
        this.app.saveLateForward(this.loginUser.getId(), chatObject.getId());
        if (this.app.getCurrentChatObject() != null && Objects.equals(this.app.getCurrentChatObject().getId(), chatObject.getId())) {
            Handler handler = this.app.getMainHandler();
            Message msgTemp = new Message();
            msgTemp.obj = msg;
            msgTemp.what = 1;
            handler.sendMessage(msgTemp);
        }
    }

    /**
     * Builds the two pages of the bottom sheet, comments and likes, shown through a ViewPager and
     * tabs inside a BottomSheetDialog. It wires paging for both lists and uses scroll listeners to
     * decide when the sheet may be dragged away. It must run after rootView and loginUser are set.
     */
    public final void initCommentViews() {
        // The fragment is both the action listener and the item listener of the adapter.
        this.commentAdapter = new CommentAdapter(this, this);
        // 评论表现层
        this.commentPresenter = new CommentPresenter();
        //评论列表
        View commentsPageView = View.inflate(activity, R.layout.fragment_comment, null);
        ImageView imFace = commentsPageView.findViewById(R.id.im_face);
        this.commentRecyclerView = commentsPageView.findViewById(R.id.dialog_bottomsheet_rv_lists);
        LinearLayout inputArea = commentsPageView.findViewById(R.id.input_area);
        this.emptyTipsView = commentsPageView.findViewById(R.id.tv_empty_tips);
        inputArea.setOnClickListener((View view) -> onCommentLayoutClick(view));
        imFace.setOnClickListener((View view) -> onEmojiClick(view));
        // Fixed size lets the list skip re-measuring itself when rows change.
        this.commentRecyclerView.setHasFixedSize(true);
        this.commentRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        this.commentRecyclerView.setItemAnimator(new DefaultItemAnimator());

        this.commentAdapter.setLoadMoreView(new SimpleLoadMoreView());
        this.commentAdapter.setOnLoadMoreListener(this, this.commentRecyclerView);
        // Read after setting the default animator, so it stores that animator for later restores.
        this.commentItemAnimator = this.commentRecyclerView.getItemAnimator();

        this.commentRecyclerView.setAdapter(this.commentAdapter);
        attachPresenter(this.commentRecyclerView);

        View likesPageView = View.inflate(activity, R.layout.fragment_up, null);

        this.likeRecyclerView = likesPageView.findViewById(R.id.rc_list);

        this.likeRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The like adapter gets the user id, and the fragment receives its item clicks through
        // onItemClick.
        this.likeAdapter = new LikeListAdapter(activity, this, loginUser.getId());
        this.likeRecyclerView.setAdapter(this.likeAdapter);

        this.likeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging ends once the loaded likes reach likeTotal. For example, 15 loaded out of
                // 20 asks for likePage 2.
                if (likeAdapter.getData().size() >= likeTotal) {
                    likeAdapter.loadMoreEnd(false);
                } else {
                    // 请求下一页点赞数据
                    likePage++;
                    loadLikes();
                }
            }
        }, likeRecyclerView);
        attachPresenter(this.likeRecyclerView);
        List<View> views = new ArrayList<>();
        views.add(commentsPageView);
        views.add(likesPageView);
        View view = View.inflate(getContext(), R.layout.dialog_friend_comment, null);
        ImageView ivClose = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        ivClose.setOnClickListener((View view1) -> onCloseClick(view1));

        ViewPager pager = view.findViewById(R.id.viewPager);

        NestedScrollView scrollView = view.findViewById(R.id.nest_scroll);

        this.tabLayout = view.findViewById(R.id.tablayout);
        List<String> titles = new ArrayList<>();
        titles.add("评论");
        titles.add("点赞");
        // Page order matches title order: comments at 0, likes at 1.
        this.pagerAdapter = new MyPagerAdapter(views, activity, titles);
        //viewpage设置Adapter
        pager.setAdapter(this.pagerAdapter);
        //TabLayout指示器添加Tab
        tabLayout.setupWithViewPager(pager);
        pager.setCurrentItem(0);
        // One off-screen page keeps both lists alive while switching tabs.
        pager.setOffscreenPageLimit(1);

        /**
         * 底部弹出对话框
         */
        this.commentDialog = new BottomSheetDialog(activity, R.style.dialog);
        // The behavior is taken from the parent of the content view, which the dialog supplies
        // once the content is set.
        this.commentDialog.setContentView(view);
        this.commentDialog.setCanceledOnTouchOutside(true);
        // The sheet starts non-hideable; scroll and tab listeners change that.
        this.bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        this.bottomSheetBehavior.setHideable(false);
        // A peek height equal to the screen height opens the sheet fully.
        this.bottomSheetBehavior.setPeekHeight(getScreenHeight());

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs applies the top-of-list state of the tab now shown.
                boolean enable;
                if (position == 0) {
                    enable = topScrollable;
                } else {
                    enable = commentTopFlag;
                }
                bottomSheetBehavior.setHideable(enable);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The sheet may be dragged away only while the outer scroll view is at its top.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                System.out.println("aaaaa" + scrollY);
                if (scrollY == 0) {
                    bottomSheetBehavior.setHideable(true);
                } else {
                    bottomSheetBehavior.setHideable(false);
                }
            }
        });


        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // 下拉隐藏时关闭弹窗
                if (5 == newState) {
                    // 5 is STATE_HIDDEN, so a sheet dragged away also closes the dialog.
                    commentDialog.dismiss();
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // Sets the same top-of-scroll rule through the View listener.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    bottomSheetBehavior.setHideable(true);
                } else {
                    bottomSheetBehavior.setHideable(false);
                }
            }
        });
        // Zero deltas are ignored. Reaching the top while scrolling up makes the sheet hideable.
        // The first scroll away from the top turns that off, and the flag stops repeated calls.
        likeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 列表滚到顶部时才允许下拉隐藏弹窗
                if (bottomSheetBehavior != null) {
                    if (dy == 0) return;
                    if (!recyclerView.canScrollVertically(-1) && dy < 0) {
                        System.out.println("aaaaa到顶");
                        commentTopFlag = true;
                        bottomSheetBehavior.setHideable(true);
                    } else if (commentTopFlag) {
                        System.out.println("aaaaa不在顶部");
                        commentTopFlag = false;
                        bottomSheetBehavior.setHideable(false);
                    }
                }
            }
        });
        // The same top-of-list rule as the like list, tracked in topScrollable for the comment
        // tab.
        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 列表滚到顶部时才允许下拉隐藏弹窗
                if (bottomSheetBehavior != null) {
                    if (dy == 0) return;
                    if (!recyclerView.canScrollVertically(-1) && dy < 0) {
                        topScrollable = true;
                        bottomSheetBehavior.setHideable(true);
                    } else if (topScrollable) {
                        System.out.println("aaaaa不在顶部");
                        topScrollable = false;
                        bottomSheetBehavior.setHideable(false);
                    }
                }
            }
        });

    }

    /**
     * pid 0 asks for top-level comments and any other pid asks for that comment's replies. The
     * page comes from commentPage, and notIds goes with the request. The response goes to a
     * CommentListCallback built with loadMore and pid, which CommentListRunnable reads back to
     * pick how to apply it.
     */
    public void loadComments(Integer pid, boolean loadMore) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", this.commentPage);
        map.put("limit", "10");
        map.put("pid", pid);
        map.put("notIds", this.notIds);
        map.put("informationId", this.video.getId().toString());

        HttpUtils.postJsonObjects("/find/comment/commentList", map, this.activity, new CommentListCallback(this, this.activity, loadMore, pid));
    }


    /**
     * The request is chosen by the state already toggled locally. commentLiking is released when
     * the response arrives or the request fails.
     */
    public void commentUp(Comment data, String command) {
        // Both requests send the same body; only the path differs by command.
        CommentUp info = new CommentUp();
        info.setUserId(loginUser.getId());
        info.setCommentId(data.getId());
        info.setInformationId(video.getId());
        info.setState(0);
        if (command.equals("up")) {
            String mailJson = new Gson().toJson(info);
            HttpUtils.postJsonString("/find/comment-up/up", mailJson, this.activity, new ResponseCallback(this.activity) {
                @Override
                public void myRespones(String response) {
                    super.myRespones(response);
                    commentLiking = false;
                }

                @Override
                public void error() {
                    super.error();
                    commentLiking = false;
                }
            });
        } else {
            String mailJson = new Gson().toJson(info);
            HttpUtils.postJsonString("/find/comment-up/cancelUp", mailJson, this.activity, new ResponseCallback(this.activity) {
                @Override
                public void myRespones(String response) {
                    super.myRespones(response);
                    commentLiking = false;
                }

                @Override
                public void error() {
                    super.error();
                    commentLiking = false;
                }
            });
        }
    }

    /**
     * Marks both tabs for reload and lets the sheet be dragged away again. The behavior is null
     * until initCommentViews runs.
     */
    public void resetTabs() {
        this.tabsNeedRefresh = true;
        if (this.bottomSheetBehavior != null) {
            this.bottomSheetBehavior.setHideable(true);
        }
    }

    /**
     * Requests likePage with 15 per page and stores total in likeTotal. On the UI thread it
     * appends the page to likeList and hands the adapter the whole list, but only when it is
     * non-empty.
     */
    public final void loadLikes() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", likePage);
        map.put("limit", "15");
        map.put("informationId", this.video.getId());
        HttpUtils.postJsonObjects("/find/like/getLikeList", map, getContext(), new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject dataObj = JSON.parseObject(response);
                String result = dataObj.getString("data");
                likeTotal = dataObj.getLong("total");
                Gson gson = new Gson();
                Type listType1 = new com.google.gson.reflect.TypeToken<List<Like>>() {
                }.getType();
                List<Like> found = gson.fromJson(result, listType1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        likeList.addAll(found);
                        if (likeList.size() > 0) {
                            likeAdapter.setNewData(likeList);
                        }
                    }
                });
            }
        });
    }

    /**
     * 999 is also the request code used to open the chat chooser; a result code of 999 counts one
     * share.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 999) {
            addShareCount();
        }
    }


    /**
     * Shows a bottom dialog with the video's poster and one avatar per sorted chat object. Taps on
     * avatars fill the shared selected list that the send button reads. editArea, functionArea and
     * inputEditText are re-pointed at this dialog's views, and updateSendPanel and sendVideoToChat
     * use them.
     */
    public void showForwardDialog() {
        Dialog dialog = new Dialog(activity, R.style.ForwardDialogTheme);

        View view = View.inflate(activity, R.layout.dialog_forward, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);  // 添加动画
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        List<ChatObject> chatObjects = app.getChatObjects(true);
        List<ChatObject> selected = new ArrayList<>();
        Collections.sort(chatObjects);
        LinearLayout llAvatar = view.findViewById(R.id.ll_chat_list);
        LinearLayout send_friends = view.findViewById(R.id.send_friends);
        editArea = view.findViewById(R.id.ll_edit_area);
        functionArea = view.findViewById(R.id.ll_function_area);
        inputEditText = view.findViewById(R.id.et_data);
        ImageView ivClose = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        FrameLayout saveLocal = view.findViewById(R.id.save_local);
        saveLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission it shows a tip and asks for both storage permissions.
                // onRequestPermissionsResult then continues the download under request code 193.
                dialog.dismiss();
                // 保存到本地

                // 是否有权限
                if (!PermissionUtils.hasStoragePermissions(activity)) {
                    // 显示权限提示dialog
                    DialogUtils.showPermissionTips(activity, "android.permission.READ_EXTERNAL_STORAGE");
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 193);
                    return;
                }
                FileDownloader.download(activity, video.getUrl());
            }
        });
        TextView tvSend = view.findViewById(R.id.tv_send);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The share is counted once, however many chats are selected.
                addShareCount();
                for (ChatObject selectedChat : selected) {
                    sendVideoToChat(selectedChat);
                }
            }
        });
        send_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is sent as a JSON message to the chooser screen with type 3, and
                // onActivityResult counts the share.
                dialog.dismiss();
                com.example.dingtong.home.entity.Message msg = new com.example.dingtong.home.entity.Message();
                msg.setType("video");
                msg.setData(video.getUrl());
                MessageExt messageOptions = new MessageExt();
                messageOptions.setPoster(video.getCoverUrl());
                msg.setOptions(messageOptions);

                Intent i;
                i = new Intent(activity, MailChoiceActivity.class);
                i.putExtra("message", new Gson().toJson(msg));
                i.putExtra("type", 3);
                // 跳转到我的好友
                startActivityForResult(i, 999);
            }
        });
        RoundedImageView ivPoster = view.findViewById(R.id.iv_poster);
        imageLoader.load(ivPoster, video.getCoverUrl());
        for (int i = 0; i < chatObjects.size(); i++) {
            View gridView = View.inflate(activity, R.layout.item_forward_avatar, null);
            ChatObject chatObject = chatObjects.get(i);
            LinearLayout avatarLayout = gridView.findViewById(R.id.ll_avatar);
            ImageView imCheckBox = gridView.findViewById(R.id.im_selected);
            RoundedImageView ivAvatar = gridView.findViewById(R.id.avatar);
            TextView textView = gridView.findViewById(com.kc.openset.R.id.tv_name);
            imageLoader.load(ivAvatar, chatObject.getAvater());
            textView.setText(chatObject.getName());
            llAvatar.addView(gridView);
            avatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A hidden check mark means the chat is not selected yet. Unselecting removes
                    // every entry whose id matches, then the send panel is updated.
                    if (imCheckBox.getVisibility() == View.GONE) {
                        imCheckBox.setVisibility(View.VISIBLE);
                        selected.add(chatObject);
                    } else {
                        imCheckBox.setVisibility(View.GONE);
                        Iterator<ChatObject> iterator = selected.iterator(); // 获取迭代器
                        while (iterator.hasNext()) {
                            ChatObject temp = iterator.next();
                            if (chatObject.getId() == temp.getId()) {
                                iterator.remove();
                            }
                        }
                    }
                    updateSendPanel(selected);
                }
            });

        }

    }

    /**
     * Reports one share of the current video by id; the response is ignored.
     */
    public void addShareCount() {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(video.getId()));
        HttpUtils.getWithParams("/find/information/addShareNum", map, activity, new ResponseCallback() {
        });
    }


    /**
     * After a video change it resets the tab titles, the new-comment ids, both lists and both page
     * numbers to 1, then loads the first comment page and the first like page. The dialog shows at
     * once and fills in when the responses arrive.
     */
    public void showCommentSheet() {
        // 切换视频后重新加载评论和点赞
        if (tabsNeedRefresh) {
            tabsNeedRefresh = false;
            tabLayout.getTabAt(0).setText("评论 " + video.getCommentNum());
            tabLayout.getTabAt(1).setText("点赞 " + video.getLikeNum());
            notIds = new ArrayList<>();
            likeAdapter.setNewData(new ArrayList<>());
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            commentPage = 1;
            likeList = new ArrayList<>();
            likeList.clear();
            likePage = 1;
            loadComments(0, false);
            loadLikes();
        }
        commentDialog.show();
    }


    /**
     * Follows the current video's author; the response is ignored.
     */
    public void addFocus() {
        Fans f = new Fans();
        f.setUserId(video.getUserId());
        f.setFansId(loginUser.getId());
        f.setState(0);
        String focusJson = new Gson().toJson(f);
        HttpUtils.postJsonString("/find/fans/addFocus", focusJson, this.activity, new ResponseCallback(this.activity) {
        });
    }

    /**
     * Author ids are compared as strings, so every loaded video by that author gets the new focus
     * state.
     */
    public void updateFocusInList(Integer targetUserId, boolean focused) {
        if (tikTokFrame != null) {
            tikTokFrame.updateFocusState(targetUserId, focused);
        }
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getUserId().toString().equals(targetUserId.toString())) {
                Video info = videos.get(i);
                info.setFocusFlag(focused);
                videos.set(i, info);
                sdAdapter.updateVideo(info, i);
            }
        }
    }

    /**
     * Every entry with the same video id is replaced by v and redrawn.
     */
    public void updateLikeInList(Video v) {
        if (tikTokFrame != null) {
            tikTokFrame.updateLikeState(v);
        }
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getId().toString().equals(v.getId().toString())) {
                videos.set(i, v);
                sdAdapter.updateVideo(v, i);
            }
        }
    }

    /**
     * Same replacement as for likes; the open page's frame also shows the new comment count.
     */
    public void updateVideoInList(Video v) {
        if (tikTokFrame != null) {
            tikTokFrame.updateCommentCount(v);
        }
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getId().toString().equals(v.getId().toString())) {
                videos.set(i, v);
                sdAdapter.updateVideo(v, i);
            }
        }
    }

    /**
     * Clearing shouldReload also stops later calls from playVideoAtPosition from starting playback
     * unless they pass shouldPlay.
     */
    public void pauseVideo() {
        if (isPlaying) {
            videoView.pause();
            shouldReload = false;
        }
    }

    /**
     * Follows the given user and frees focusClickBlocked when the request answers or fails.
     */
    public void addFocusForUser(Integer targetId) {
        Fans f = new Fans();
        f.setUserId(targetId);
        f.setFansId(loginUser.getId());
        f.setState(0);
        String focusJson = new Gson().toJson(f);
        HttpUtils.postJsonString("/find/fans/addFocus", focusJson, this.getContext(), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                focusClickBlocked = false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                focusClickBlocked = false;
            }
        });
    }

    @Override
    public void onItemClick(View v, int position, Like data) {
        // A row tap opens the user's page; a focus tap toggles follow.
        switch (v.getId()) {
            case R.id.ll_item:
                Intent intent = new Intent(activity, UserBaseActivity.class);
                intent.putExtra("userId", data.getUserId());
                startActivity(intent);
                break;
            case R.id.ll_focus:
                // A focus request is already running, so the tap only shows a toast.
                if (this.focusClickBlocked) {
                    ToastUtils.show(getContext(), "点击太快了！");
                    return;
                }
                this.focusClickBlocked = true;
                likeRecyclerView.setItemAnimator(null);
                // States move in pairs: 0 becomes 1 and 2 becomes 3 with a follow request, while 1
                // becomes 0 and 3 becomes 2 with a cancel. The activity's badge and views are
                // updated at once.
                if (data.getFocusState() == 0) {
                    addFocusForUser(data.getUserId());
                    data.setFocusState(1);
                    activity.setMyTabBadge(0);
                    activity.updateFindItem(data.getUserId(), true);
                    activity.updateMailState(data.getUserId(), true);
                } else if (data.getFocusState() == 1) {
                    cancelFocus(data.getUserId());
                    data.setFocusState(0);
                    activity.setMyTabBadge(1);
                    activity.updateFindItem(data.getUserId(), false);
                    activity.updateMailState(data.getUserId(), false);
                } else if (data.getFocusState() == 2) {
                    addFocusForUser(data.getUserId());
                    data.setFocusState(3);
                    activity.setMyTabBadge(0);
                    activity.updateFindItem(data.getUserId(), true);
                    activity.updateMailState(data.getUserId(), true);
                } else if (data.getFocusState() == 3) {
                    cancelFocus(data.getUserId());
                    data.setFocusState(2);
                    activity.setMyTabBadge(1);
                    activity.updateFindItem(data.getUserId(), false);
                    activity.updateMailState(data.getUserId(), false);
                }
                // The changed row is written back and redrawn without animation.
                this.likeList.set(position, data);
                this.likeAdapter.notifyItemChanged(position);
                break;
        }
    }

    /**
     * Unfollows the given user and frees focusClickBlocked on either outcome.
     */
    public void cancelFocus(Integer targetId) {
        Fans f = new Fans();
        f.setUserId(targetId);
        f.setFansId(loginUser.getId());
        String focusJson = new Gson().toJson(f);
        HttpUtils.postJsonString("/find/fans/cancelFocus", focusJson, this.getContext(), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                focusClickBlocked = false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                focusClickBlocked = false;
            }
        });
    }

    // 评论列表项点击
    @Override
    public void onItemAction(View view, int position, Comment comment) {
        // A null comment is ignored; otherwise replyPosition is set for any reply sent from this
        // row.
        if (comment == null) {
            return;
        }
        this.replyPosition = position;
        switch (view.getId()) {
            case R.id.iv_header:
            case R.id.tv_user_name:
                if (!canOpenProfile) {
                    return;
                }
                canOpenProfile = false;
                Intent intent = new Intent(activity, InformationActivity.class);
                intent.putExtra("userId", comment.getUserId());
                startActivity(intent);
                break;
            case R.id.ll_like:
                if (!commentLiking) {
                    // Same optimistic toggle as onLikeClick, and the changed comment is also
                    // written back into comments.
                    commentLiking = true;
                    int incr = comment.getUp() ? -1 : 1;
                    comment.setUpNumber(comment.getUpNumber() + incr);
                    comment.setUp(!comment.getUp());
                    this.comments.set(position, comment);
                    this.commentRecyclerView.setItemAnimator(null);
                    this.commentAdapter.notifyItemChanged(position);
                    this.commentUp(comment, comment.getUp() ? "up" : "cancel");
                    break;
                }
                ToastUtils.show(activity, "点击太快啦~");
                break;
            case R.id.rl_group:
                replyHint = "回复 @" + comment.getNickname() + ":";
                inputDialog.setInputMode("text");
                // A reply to a top-level comment uses its id as pid, at level 2.
                showCommentInput(null, comment.getUserId(), 2, comment.getId(), comment.getNickname());
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging stops once loaded rows reach commentTotal. For example, 10 loaded out of 25 asks
        // for commentPage 2.
        if (commentAdapter.getData().size() >= commentTotal) {
            commentAdapter.loadMoreEnd(false);
        } else {
            // 请求下一页评论数据
            commentPage++;
            loadComments(0, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tip shown before the request is closed whatever the answer.
        DialogUtils.dismissPermissionTips(permissions);

        // 193 is the code used when saving the video needed storage access; the download runs only
        // if every permission was granted.
        if (requestCode == 193) {
            if (GrantResults.allGranted(grantResults)) {
                // 保存视频到本地
                FileDownloader.download(activity, video.getUrl());
            } else {
                DialogUtils.showPermissionSettingsDialog(activity, "请求存储权限", "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen allows one more profile or map screen to open.
        canOpenProfile = true;
    }

}
