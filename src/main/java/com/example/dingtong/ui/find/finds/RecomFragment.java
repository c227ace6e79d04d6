/*
 * Shows a vertically paged feed of recommended videos with one shared VideoView. The player is
 * moved into whichever page is selected. onCreateView must run first: it fills the request params,
 * looks up the views, fetches the FindFragment and builds the list, then requests page one. Each
 * page is POSTed with the params map and answered through a VideoListCallback bound to this
 * fragment. Draw ads are spliced into both the adapter and the videos list. The fields
 * currentPosition, canLoadMore, loaded and adLoading carry paging, loading and ad state between
 * these callbacks.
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
import com.example.dingtong.home.entity.SysAdCount;
import com.example.dingtong.ui.find.FindFragment;
import com.example.dingtong.ui.tiktok.SdVideoList;
import com.example.dingtong.ui.tiktok.ViewPagerLayoutManager;
import com.example.dingtong.ui.tiktok.sd.SdAdapter;
import com.example.dingtong.ui.tiktok.sd.TikTokFrame;
import com.example.dingtong.utlis.HttpUtils;
import com.kc.openset.ad.draw.OSETDrawNative;
import com.kc.openset.ad.draw.OSETDrawNativeAd;
import com.kc.openset.ad.listener.OSETDrawNativeAdLoadListener;
import com.kc.openset.ad.listener.OSETDrawNativeListener;

import dingtong.saichuang.R;

import app.api.AdCountApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import pager.OnPageChangeListener;

import cache.CacheConfig;

import pl.droidsonroids.gif.GifImageView;

import controller.VideoControllerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 推荐页面
 */
public class RecomFragment extends Fragment {
    /**
     * Set in onCreateView before initPlayerList, which looks up the recycler inside it.
     */
    public View rootView;
    public VideoView videoView;
    public VideoControllerView videoController;
    public SdAdapter adapter;
    public ViewPagerLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Kept separately from the adapter's items; the update loops and ad insertion index into it by
     * position.
     */
    public List<Video> videos = new ArrayList<>();
    /**
     * Request body for every page; "page" holds a decimal string that onPageSelected increments
     * and the refresh paths reset to "1".
     */
    public Map<String, String> params;
    /**
     * Index of the page treated as on screen; the page listener compares incoming positions
     * against it.
     */
    public int currentPosition = 0;
    /**
     * Cleared when a next-page request is sent and set again by appendVideos, so scrolling sends
     * one page request at a time.
     */
    public boolean canLoadMore = true;
    public boolean autoPlayEnabled = true;
    public FrameLayout nullTips;
    public GifImageView loadingView;
    public ConstraintLayout noNetTips;
    public TextView tryAgainView;
    /**
     * False until a list result is applied; while false, loadVideos shows the spinner and
     * ShowNetTipsRunnable may show the no-network tips.
     */
    public boolean loaded;
    /**
     * Sent as "offset" only when above zero.
     */
    public int offset = 0;
    public RefreshLayout refreshLayout;
    public MainActivity activity;
    public UniCallback callback;
    /**
     * Set by initPlayerList; pausePlayer and resumePlayback check it before touching videoView.
     */
    public boolean ready = false;
    public TikTokFrame tikTokFrame;
    public FindFragment findFragment;
    /**
     * Keeps one draw-ad request in flight; reset on load failure, render success or render error.
     */
    public boolean adLoading;
    /**
     * Copied into the hosting frame's pagePosition each time a video is attached.
     */
    public int tabIndex;

    public RecomFragment(MainActivity activity, UniCallback callback, int index) {
        this.activity = activity;
        this.callback = callback;
        this.tabIndex = index;
    }

    public void initPlayerList() {
        ready = true;
        adapter = new SdAdapter(activity, callback, 1);
        // Round-trips the current videos list through JSON so the adapter receives the same
        // JSONArray form as server pages.
        appendVideos(JSON.parseArray(JSON.toJSONString(videos)));
        // 1.VideoView
        videoView = new VideoView(activity);
        videoView.setLooping(true);
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        videoController = new VideoControllerView(activity);
        videoView.setVideoController(videoController);
        // 2.ViewPageLayoutManager
        layoutManager = new ViewPagerLayoutManager(activity, ViewPagerLayoutManager.VERTICAL);
        layoutManager.setPageListener(new OnPageChangeListener() {
            @Override
            public void onInitComplete() {
                scrollAndPlay(currentPosition, autoPlayEnabled);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // The single player lives in the current page, so it is released only when that
                // page is recycled.
                if (currentPosition == position) {
                    videoView.release();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (currentPosition == position) {
                    return;
                }
                currentPosition = position;
                Video vd = adapter.getVideo(position);
                // Ad pages update currentPosition but return early, so they never trigger a page
                // load or playback.
                if (vd.getAd() != null) {
                    return;
                }
                // Loads ahead near the end: if Option.limit were 5 with 15 items, selecting
                // position 10 sends the request.
                if (position + Option.limit >= adapter.getItemCount()) {
                    if (canLoadMore) {
                        canLoadMore = false;
                        // With page "1" this stores "2"; the page number advances before the
                        // response arrives.
                        Integer page = Integer.parseInt(params.get("page")) + 1;
                        params.put("page", page.toString());
                        if (offset > 0) {
                            params.put("offset", String.valueOf(offset));
                        }
                        loadVideos(false);
                    }
                }
                // Moves CacheConfig preloading to the newly selected page before playback starts.
                CacheConfig.getInstance().pausePreload(position, currentPosition > position);
                CacheConfig.getInstance().resumePreload(currentPosition, currentPosition > position);
                playVideoAt(position);
            }
        });
        // 3.RecycleView
        recyclerView = rootView.findViewById(R.id.recom_recy_list);
        // The layout manager keeps its own recycler reference, assigned before it is attached.
        layoutManager.recyclerView = recyclerView;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public final void scrollAndPlay(int position, boolean forcePlay) {
        // Posting defers the scroll and play until after pending layout work on the current
        // thread's looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int pos = position;
                // Clamps to the last item: with 5 items, position 8 becomes 4.
                if (pos >= adapter.getItemCount()) {
                    pos = adapter.getItemCount() - 1;
                }
                // Position 0 is already at the top, so only later pages scroll.
                if (pos > 0) {
                    layoutManager.scrollToPositionWithOffset(pos, 0);
                }
                if (autoPlayEnabled || forcePlay) {
                    playVideoAt(pos);
                }
            }
        });
    }

    public final void playVideoAt(int position) {
        Video video = adapter.getVideo(position);
        if (video == null || video.getAd() != null) {
            return;
        }
        // Takes the recycler's first attached child as the page to host the player; it is not
        // looked up by position.
        View itemView = recyclerView.getChildAt(0);
        if (itemView == null) {
            return;
        }
        tikTokFrame = itemView.findViewById(R.id.tik_tok_frame);
        FrameLayout container = itemView.findViewById(com.kc.openset.R.id.container);
        if (tikTokFrame != null) {
            tikTokFrame.pagePosition = tabIndex;
            // The player is released and detached from its previous page before being added to the
            // new container.
            videoView.release();
            SdVideoList.removeFromParent(videoView);
            String url = CacheConfig.getInstance().getPlayUrl(video.getUrl());
            videoView.setUrl(url);
            videoController.addControlComponent(tikTokFrame, true);
            // Index 0 puts the video beneath the container's other children so they draw on top of
            // it.
            container.addView(videoView, 0);
            // Width at least height keeps the default scale (1920×1080); taller or unknown sizes
            // use center crop (720×1280).
            if (video.getWidth() != null && video.getHeight() != null && video.getWidth() >= video.getHeight()) {
                videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
            } else {
                videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
            }
            // 判断是否是当前tab
            if (findFragment.pageIndex == 3) {
                // Otherwise the player stays attached with its URL set but not started, until
                // resumePlayback starts it.
                videoView.start();
            }
        }
    }

    /**
     * 分页加载视频
     */
    public void loadVideos(boolean clear) {
        // Every page goes to the same endpoint; only the params differ, and clear is handed to
        // VideoListCallback.
        String url;
        if (!loaded) {
            noNetTips.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        url = "/find/information/getRedisVideoList";
        HttpUtils.postJson(url, params, activity, new VideoListCallback(this, clear));
    }

    public void loadDrawAd() {
        // Returns immediately while an earlier ad request has not finished.
        if (adLoading) {
            return;
        }
        adLoading = true;
        OSETDrawNative nativeAd = OSETDrawNative.getInstance();
        nativeAd.setContext(getActivity()).setPosId("YOUR_DRAW_AD_POS_ID").loadAd(new OSETDrawNativeAdLoadListener() {
            @Override
            public void onLoadFail(String scene, String msg) {
                // Resetting the flag lets a later loadDrawAd call try again.
                adLoading = false;
                String info = "onError code=" + scene + " message=" + msg;
            }

            @Override
            public void onLoadSuccess(OSETDrawNativeAd drawNativeAd) {
                drawNativeAd.render(getActivity(), new OSETDrawNativeListener() {
                    @Override
                    public void onRenderSuccess(View p1) {
                        adLoading = false;
                        Video vd = new Video();
                        vd.setAd(p1);
                        vd.setId(-1);
                        // Yields 1 to 11, so with 20 videos and rand 4 the ad goes in at index 16
                        // of both the adapter and the list.
                        int rand = new Random().nextInt(11) + 1;
                        adapter.addVideo(vd, videos.size() - rand);
                        try {
                            // An out-of-range index throws and is caught here, leaving videos
                            // without the ad.
                            videos.add(videos.size() - rand, vd);
                        } catch (Exception err) {

                        }
                    }

                    @Override
                    public void onShow(View p1) {
                        String info = "onShow view=" + p1;
                    }

                    @Override
                    public void onClicked(View p1) {
                        String info = "onClicked view=" + p1;
                    }

                    @Override
                    public void onVideoAdContinuePlay(View p1) {
                        String info = "onVideoAdContinuePlay view=" + p1;
                    }

                    @Override
                    public void onVideoAdPaused(View p1) {
                        String info = "onVideoAdPaused view=" + p1;
                    }

                    @Override
                    public void onVideoAdComplete(View p1) {
                        String info = "onVideoAdComplete view=" + p1;
                    }

                    @Override
                    public void onError(String code, String msg) {
                        String info = "onError code=" + code + " message=" + msg;
                        adLoading = false;
                    }

                    @Override
                    public void onVideoAdStartPlay(View p1) {
                        String info = "onVideoAdStartPlay view=" + p1;
                        // Each time a draw ad starts playing, one play is reported through
                        // AdCountApi.
                        SysAdCount addCount = new SysAdCount();
                        addCount.setDrawCount(1);
                        AdCountApi.addOrUpdateAdCount(addCount);
                    }
                });
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void appendVideos(JSONArray newVideos) {
        adapter.appendVideos(newVideos);
        canLoadMore = true;
    }

    /**
     * 暂停视频播放
     */
    public void pausePlayer() {
        if (ready) {
            videoView.pause();
        }
    }

    /**
     * 恢复播放视频
     */
    public void resumePlayback(Integer videoId) {
        // videoId is compared with currentPosition, so it is used as a page index.
        if (ready) {
            if (videoId != null) {
                if (videoId != currentPosition) {
                    currentPosition = videoId;
                    // Forces playback even when autoplay is off, since the caller asked to resume.
                    scrollAndPlay(videoId, true);
                } else {
                    videoView.start();
                }
            } else {
                videoView.start();
            }
        } else {
            playVideoAt(0);
        }
    }

    public void updateVideo(Video video, int index) {
        // Does nothing until a page has hosted the player and set tikTokFrame.
        if (tikTokFrame == null) return;
        tikTokFrame.updateCommentCount(video);
        for (int i = 0; i < videos.size(); i++) {
            // Matches by the string form of the id, so every entry sharing that id is replaced.
            if (videos.get(i).getId().toString().equals(video.getId().toString())) {
                videos.set(i, video);
                adapter.updateVideo(video, i);
                // The item at index is updated through the adapter without a separate change
                // notification.
                if (index != i) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    public void updateFocus(Integer publisher, boolean focusFlag, int index) {
        if (tikTokFrame != null) {
            tikTokFrame.updateFocusState(publisher, focusFlag);
        }
        for (int i = 0; i < videos.size(); i++) {
            Video vd = videos.get(i);
            // Entries with a null user id are skipped; every video by this publisher gets the new
            // focus flag.
            if (vd != null && vd.getUserId() != null && vd.getUserId().toString().equals(publisher.toString())) {
                vd = videos.get(i);
                vd.setFocusFlag(focusFlag);
                videos.set(i, vd);
                adapter.updateVideo(vd, i);
            }
        }
    }

    public void updateVideoInfo(Video video) {
        if (tikTokFrame != null) {
            tikTokFrame.updateLikeState(video);
        }
        for (int i = 0; i < videos.size(); i++) {
            // Replaces each entry with the same id so that the list and the adapter show the new
            // like state.
            if (videos.get(i).getId().toString().equals(video.getId().toString())) {
                videos.set(i, video);
                adapter.updateVideo(video, i);
            }
        }
    }

    public void refreshVideos() {
        // Resetting loaded brings back the spinner and first-load no-network handling for this
        // request.
        loaded = false;
        adapter.clear();
        videos.clear();
        params.put("page", "1");
        currentPosition = 0;
        loadVideos(true);
    }

    public void reloadWithVideo(Video vd) {
        loaded = false;
        adapter.clear();
        videos.clear();
        params.put("page", "1");
        currentPosition = 0;
        // Seeds the list with vd before the request; the adapter stays empty until the response is
        // applied.
        videos.add(vd);
        loadVideos(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The params must exist before any load, and findFragment must exist before playback,
        // because playVideoAt reads its pageIndex.
        rootView = inflater.inflate(R.layout.fragment_find_recom, container, false);
        // 初始化参数
        loaded = false;
        params = new HashMap<>();
        params.put("page", "1");
        params.put("limit", "15");
        params.put("filter", "true");
        params.put("rand", "111");
        // 刷新
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                refreshVideos();
            }
        });
        // 加载动画
        nullTips = rootView.findViewById(R.id.null_tips);
        noNetTips = rootView.findViewById(R.id.co_no_net_tips);
        loadingView = rootView.findViewById(R.id.iv_loading);
        tryAgainView = rootView.findViewById(R.id.tv_try_again);
        tryAgainView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    // Retries with the current params, so the page number is not reset.
                    loadVideos(false);
                }
            });
        // 初始化页面
        findFragment = FindFragment.getInstance();
        initPlayerList();
        // 加载数据
        loadVideos(false);
        return rootView;
    }

    // Accessors used by the list loading callbacks
    public static ConstraintLayout getNoNetTips(RecomFragment fragment) {
        return fragment.noNetTips;
    }

    public static GifImageView getLoadingView(RecomFragment fragment) {
        return fragment.loadingView;
    }

    public static SdAdapter getAdapter(RecomFragment fragment) {
        return fragment.adapter;
    }

    public static FrameLayout getNullTips(RecomFragment fragment) {
        return fragment.nullTips;
    }

    public static RefreshLayout getRefreshLayout(RecomFragment fragment) {
        return fragment.refreshLayout;
    }

    public static boolean isLoaded(RecomFragment fragment) {
        return fragment.loaded;
    }

    /**
     * ApplyVideosRunnable sets this true on the first applied result, ending first-load spinner
     * and tip handling.
     */
    public static void setLoaded(RecomFragment fragment, boolean loaded) {
        fragment.loaded = loaded;
    }
}
