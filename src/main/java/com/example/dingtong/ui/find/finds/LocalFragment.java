/*
 * Shows a vertically paged list of videos loaded from /find/information/getVideoList and plays
 * them with one shared VideoView. onCreateView builds the request params, wires pull-to-refresh
 * and the retry button, calls initPlayer to create the adapter and pager, and then requests the
 * first page. Responses go to a VideoListCallback; ApplyVideoList and ShowNoNetTips then update
 * this fragment, mostly through the static accessors at the end. When ViewPagerLayoutManager
 * reports a page change, the player moves to the selected item, preloading is steered, and the
 * next page is fetched as the user nears the end.
 */
package com.example.dingtong.ui.find.finds;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dueeeke.videoplayer.player.VideoView;
import com.example.dingtong.MainActivity;
import com.example.dingtong.entity.Option;
import com.example.dingtong.entity.UniCallback;
import com.example.dingtong.entity.Video;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.FindFragment;
import com.example.dingtong.ui.tiktok.SdVideoList;
import com.example.dingtong.ui.tiktok.ViewPagerLayoutManager;
import com.example.dingtong.ui.tiktok.sd.SdAdapter;
import com.example.dingtong.ui.tiktok.sd.TikTokFrame;
import com.example.dingtong.utlis.HttpUtils;

import dingtong.saichuang.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pager.OnPageChangeListener;

import cache.CacheConfig;

import pl.droidsonroids.gif.GifImageView;

import controller.VideoControllerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class LocalFragment extends Fragment {
    public FindFragment findFragment;
    public MainActivity activity;
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Adapter position of the page now playing; onPageSelected compares against it to ignore
     * repeats and to pick the preload direction, and refresh resets it to 0.
     */
    public int currentPosition;
    public VideoView videoView;
    public VideoControllerView videoController;
    public ViewPagerLayoutManager layoutManager;
    public SdAdapter adapter;
    public TikTokFrame currentFrame;
    public Map<String, String> params; // 放参数，请求的时候用
    public boolean autoPlay;
    public UniCallback callback;
    public int maxPage;
    public boolean canLoadMore; // 在进入下一页时若正在加载则禁止再加载
    public GifImageView loadingView; // 加载动画
    public boolean dataLoaded; // 是否成功获取数据
    public FrameLayout nullTips; // 暂无数据
    public RefreshLayout refreshLayout; // 下拉刷新
    public List<Video> videoList ;
    public ConstraintLayout noNetTips; // 展示网络异常
    public TextView retryButton; // 重试按钮
    public LoginUser loginUser;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find_local,container,false);

        // A new params map is built each time the view is created; afterwards only page changes,
        // in onPageSelected and refresh.
        params = new HashMap<>();
        params.put("page", "1");
        params.put("limit", "10");
        // loginUser is read here but not assigned in this class, so it must be set before
        // onCreateView runs.
        params.put("ipAddress", loginUser.getIpAddress());
        params.put("filter", "true");

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });

        nullTips = rootView.findViewById(R.id.null_tips);
        noNetTips = rootView.findViewById(R.id.co_no_net_tips);
        loadingView = rootView.findViewById(R.id.iv_loading);
        retryButton = rootView.findViewById(R.id.tv_try_again);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideoList(false);
            }
        });

        findFragment = FindFragment.getInstance();

        // initPlayer must run before the first load because it creates the adapter and
        // recyclerView that the response handlers and refresh use; loadingView and noNetTips are
        // bound above because loadVideoList touches them.
        initPlayer();
        loadVideoList(false);
        return rootView;
    }

    /**
     * Posts the current params; isRefresh goes to the callback so the result is prepended and the
     * refresh finished, instead of appended. The loading animation shows only while dataLoaded is
     * false, which ApplyVideoList ends.
     */
    public void loadVideoList(boolean isRefresh) {
        if (!dataLoaded) {
            noNetTips.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }

        String path = "/find/information/getVideoList";
        HttpUtils.postJson(path,params,activity,new VideoListCallback(this,isRefresh));
    }

    public void refresh() {
        // Clearing dataLoaded brings back the loading animation and lets ShowNoNetTips show its
        // tip again.
        dataLoaded = false;
        adapter.clear();
        videoList.clear();
        params.put("page", "1");
        currentPosition = 0;
        // Because the adapter was just emptied, prepending the new page in ApplyVideoList leaves
        // only the new items.
        loadVideoList(true);
    }

    /**
     * Deferred through a Handler on the calling thread's looper so it runs after the current work.
     * The target is clamped to the last item: asking for 15 with 10 items scrolls to 9. Index 0 is
     * not scrolled to, but it still plays when autoPlay or play is true.
     */
    public final void postScrollTo(int position, boolean play){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int index = position;
                if (index >= adapter.getItemCount()){
                    index = adapter.getItemCount() - 1;
                }
                if (index > 0) {
                    layoutManager.scrollToPositionWithOffset(index,0);
                }
                if (autoPlay || play){
                    playVideoAt(index);
                }
            }
        });
    }

    /**
     * Moves the single VideoView into the page shown now. The first attached RecyclerView child is
     * taken as the visible page, while position only selects the Video data, so the two must
     * match. A missing child, frame or video returns before the player is touched.
     */
    public final void playVideoAt(int position) {
        View childView = recyclerView.getChildAt(0);
        if (childView == null) {
            return;
        }
        currentFrame = childView.findViewById(R.id.tik_tok_frame);
        FrameLayout playerContainer = childView.findViewById(com.kc.openset.R.id.container);
        Video video = adapter.getVideo(position);
        if (currentFrame == null || video == null) {
            return;
        }
        // The player is released before it gets the new URL and is added at index 0 of the page
        // container, beneath the page's other children.
        videoView.release();
        SdVideoList.removeFromParent(videoView);
        String proxyUrl = CacheConfig.getInstance().getPlayUrl(video.getUrl());
        videoView.setUrl(proxyUrl);
        videoController.addControlComponent(currentFrame, true);
        playerContainer.addView(videoView, 0);
        // Unknown or portrait sizes crop to fill: 720x1280 uses CENTER_CROP, while 1920x1080 or a
        // square 1080x1080 keeps the default scale.
        if (video.getWidth() == null || video.getHeight() == null || video.getWidth() < video.getHeight()){
            // 竖屏视频用CENTER_CROP
            videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        } else {
            videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        }
        // Playback starts only when findFragment.pageIndex is 1; otherwise the URL is set but the
        // video is not started.
        if (findFragment.pageIndex == 1) {
            videoView.start();
        }
    }

    public void initPlayer() {
        adapter = new SdAdapter(activity,callback);
        // Any videos already in videoList go into the new adapter through appendVideos, which also
        // enables paging loads.
        appendVideos(JSON.parseArray(JSON.toJSONString(videoList)));
        videoView = new VideoView(activity);
        videoView.setLooping(true); // 单个视频循环播放
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        videoController = new VideoControllerView(activity);
        videoView.setVideoController(videoController);
        layoutManager = new ViewPagerLayoutManager(activity, RecyclerView.VERTICAL);
        layoutManager.setPageListener(new OnPageChangeListener() {
            @Override
            public void onInitComplete() {
                postScrollTo(currentPosition, autoPlay);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only releasing the page that is playing stops the player; releasing a neighbour
                // leaves playback alone.
                if (currentPosition != position) {
                    return;
                }
                videoView.release();
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (currentPosition == position) {
                    return;
                }
                // Prefetch once the selected page is within Option.limit of the end; canLoadMore
                // stays false until appendVideos runs, so fast swipes send one request at a time.
                if (position + Option.limit >= adapter.getItemCount()) {
                    if (canLoadMore) {
                        canLoadMore = false;
                        Integer page = Integer.parseInt(params.get("page"));
                        // Paging wraps: with maxPage 3, leaving page 3 requests page 1 next.
                        if (page == maxPage) {
                            params.put("page","1");
                        } else {
                            params.put("page", String.valueOf(page + 1));
                        }
                        loadVideoList(false);
                    }
                }
                // Preloading resumes at the new position and pauses at the old one before
                // currentPosition is overwritten; reverse is true when moving up the list, e.g.
                // from 5 to 4.
                boolean reverse = currentPosition > position;
                CacheConfig.getInstance().resumePreload(position, reverse);
                CacheConfig.getInstance().pausePreload(currentPosition,reverse);
                playVideoAt(position);
                currentPosition = position;
            }
        });
        recyclerView = rootView.findViewById(R.id.local_recy_list);
        layoutManager.recyclerView = recyclerView;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * canLoadMore is set true only here, so the next page is requested only after a page has been
     * appended.
     */
    public void appendVideos(JSONArray videos) {
        adapter.appendVideos(videos);
        canLoadMore = true;
    }

    /**
     * Static accessors let ApplyVideoList and ShowNoNetTips reach this fragment's views and flags.
     */
    public static ConstraintLayout getNoNetTips(LocalFragment fragment) {
        return fragment.noNetTips;
    }

    public static GifImageView getLoadingView(LocalFragment fragment) {
        return fragment.loadingView;
    }

    public static SdAdapter getAdapter(LocalFragment fragment) {
        return fragment.adapter;
    }

    public static ViewPagerLayoutManager getLayoutManager(LocalFragment fragment) {
        return fragment.layoutManager;
    }

    public static FrameLayout getNullTips(LocalFragment fragment) {
        return fragment.nullTips;
    }

    public static Map getParams(LocalFragment fragment) {
        return fragment.params;
    }

    public static RefreshLayout getRefreshLayout(LocalFragment fragment) {
        return fragment.refreshLayout;
    }

    public static boolean isDataLoaded(LocalFragment fragment) {
        return fragment.dataLoaded;
    }

    public static void setDataLoaded(LocalFragment fragment, boolean dataLoaded) {
        fragment.dataLoaded = dataLoaded;
    }

    public static void scrollTo(LocalFragment fragment, int position, boolean play) {
        fragment.postScrollTo(position, play);
    }

    public static void playVideo(LocalFragment fragment, int position) {
        fragment.playVideoAt(position);
    }
}
