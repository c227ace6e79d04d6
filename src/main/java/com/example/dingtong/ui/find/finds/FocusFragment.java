/*
 * Shows a vertically paged, full-screen video feed requested with focus and filter set, and plays
 * one item at a time in one shared VideoView. onCreateView builds the request params and views,
 * initList wires the adapter and ViewPagerLayoutManager, and loadVideos posts the params with a
 * VideoListCallback. That callback fills videos and totalPages, then hands the page to
 * ShowDataTask or ShowErrorTask on the UI thread. Selecting a page prefetches the next one, shifts
 * cache preloading and calls playVideo, which moves the player into the selected item.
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
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dueeeke.videoplayer.player.VideoView;
import com.example.dingtong.MainActivity;
import com.example.dingtong.entity.Option;
import com.example.dingtong.entity.UniCallback;
import com.example.dingtong.entity.Video;
import com.example.dingtong.ui.find.FindFragment;
import com.example.dingtong.ui.tiktok.SdVideoList;
import com.example.dingtong.ui.tiktok.ViewPagerLayoutManager;
import com.example.dingtong.ui.tiktok.sd.SdAdapter;
import com.example.dingtong.ui.tiktok.sd.TikTokFrame;
import com.example.dingtong.utlis.HttpUtils;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pager.OnPageChangeListener;

import pl.droidsonroids.gif.GifImageView;

import cache.CacheConfig;

import controller.VideoControllerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class FocusFragment extends Fragment {

    public MainActivity mainActivity;
    public UniCallback callback;
    public View rootView;
    public RecyclerView recyclerView;
    public ConstraintLayout noNetTips;
    public FrameLayout nullTips;
    public TextView tryAgainButton;
    public GifImageView loadingView;
    public RefreshLayout refreshLayout;
    public FindFragment findFragment;
    /**
     * Becomes true once ShowDataTask handles the first response; while false, loadVideos shows the
     * loading spinner and ShowErrorTask shows the no-network tip.
     */
    public boolean loaded;

    public VideoView videoView;
    public SdAdapter adapter;
    public ViewPagerLayoutManager layoutManager;
    public VideoControllerView controller;
    public TikTokFrame tikTokFrame;

    public Map<String, String> params;
    public List<Video> videos = new ArrayList<>();
    /**
     * Set by VideoListCallback as count over the page size of 10, rounded up; onPageSelected wraps
     * the page number back to 1 once it reaches this value.
     */
    public int totalPages;

    /**
     * Index of the page being played; onPageSelected reads the old value for the slide direction
     * and the preload pause before overwriting it.
     */
    public int currentPosition = 0;
    /**
     * Cleared when a prefetch request is sent and set again by appendVideos, so scrolling near the
     * end requests each next page once.
     */
    public boolean canLoadMore = true;
    /**
     * When false, scrollAndPlay plays only if its caller forces it; pauseVideo clears it and
     * refresh sets it from its argument.
     */
    public boolean autoPlay = true;
    /**
     * Set by playVideo even when it returns early, and by ShowDataTask after a refresh; while
     * false, resumePlayback calls playVideo(0) instead of restarting the player.
     */
    public boolean playing = false;

    public boolean isPlaying() {
        return playing;
    }

    public FocusFragment(MainActivity mainActivity, UniCallback callback) {
        this.mainActivity = mainActivity;
        this.callback = callback;
    }

    public void initList() {
        adapter = new SdAdapter(mainActivity, callback);
        // Seeds the adapter with the current videos in the same JSONArray form that ShowDataTask
        // passes; this also sets canLoadMore.
        appendVideos(JSON.parseArray(JSON.toJSONString(videos)));

        videoView = new VideoView(mainActivity);
        videoView.setLooping(true);
        videoView.setScreenScaleType(0);

        controller = new VideoControllerView(mainActivity);

        videoView.setVideoController(controller);

        layoutManager = new ViewPagerLayoutManager(mainActivity, OrientationHelper.VERTICAL);
        layoutManager.setPageListener(new OnPageChangeListener() {
            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only the release of the page that is playing stops the player; releases of
                // neighbouring pages leave it running.
                if (currentPosition == position) {
                    videoView.release();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (currentPosition == position) return;

                // Prefetches when the selected page is within Option.limit items of the end, and
                // canLoadMore blocks repeat requests until that page arrives.
                if ((position + Option.limit >= adapter.getItemCount()) && canLoadMore) {
                    canLoadMore = false;
                    // The next page number comes from the last request's params: with totalPages
                    // 4, page "4" leads to "1" and page "2" leads to "3".
                    Integer page = Integer.parseInt(params.get("page"));

                    // past the last page, start again from the first
                    if(page == totalPages){
                        params.put("page","1");
                    } else {
                        page += 1;
                        params.put("page", page.toString());
                    }

                    // false makes ShowDataTask append the result instead of prepending it.
                    loadVideos(false);
                }

                // True when moving back to an earlier item; preloading resumes around the new
                // position and pauses around the old one, so currentPosition must still hold the
                // old index here.
                boolean slideUp = currentPosition > position;
                CacheConfig.getInstance().resumePreload(position, slideUp);
                CacheConfig.getInstance().pausePreload(currentPosition, slideUp);

                playVideo(position);

                currentPosition = position;
            }

            @Override
            public void onInitComplete() {
                // Runs once the layout manager has laid out its first page; passing autoPlay means
                // playback starts only when autoPlay is set.
                scrollAndPlay(currentPosition, autoPlay);
            }
        });
        // The layout manager is given the RecyclerView before it is attached to it.
        layoutManager.recyclerView = recyclerView;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void loadVideos(boolean isRefresh) {
        if (!loaded) {
            noNetTips.setVisibility(View.GONE);
            // The spinner appears only before the first successful load; later requests, such as
            // prefetches, run without it.
            loadingView.setVisibility(View.VISIBLE);
        }
        // The request carries params as they stand, so callers set the page first; isRefresh tells
        // ShowDataTask whether to prepend or append.
        HttpUtils.postJson("/find/information/getVideoList", params, mainActivity, new VideoListCallback(this, mainActivity, isRefresh));
    }

    public void appendVideos(JSONArray array) {
        adapter.appendVideos(array);
        // Re-enables the prefetch in onPageSelected after each appended page.
        canLoadMore = true;
    }

    public void pauseVideo() {
        // Nothing happens if nothing has played; clearing autoPlay keeps a later scrollAndPlay
        // that is not forced from starting playback again.
        if (playing) {
            videoView.pause();
            autoPlay = false;
        }
    }

    public void resumePlayback(Integer position) {
        // Before anything has played, item 0 is started. With a new position it jumps there and
        // forces playback; with no position or the current one it resumes the existing player.
        if (playing) {
            if (position != null) {
                if (position != currentPosition) {
                    currentPosition = position;
                    scrollAndPlay(position, true);
                } else {
                    videoView.start();
                }
            } else {
                videoView.start();
            }
        } else {
            playVideo(0);
        }
    }

    public void updateVideo(Video video, int exception) {
        if (tikTokFrame != null) {
            tikTokFrame.updateCommentCount(video);
        }
        // Every entry with a matching id is replaced at the same index in videos and the adapter,
        // so the two lists must stay in step. The row at exception is not rebound while
        // tikTokFrame exists, since that frame was updated directly above; passing -1 rebinds
        // every match.
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getId().toString().equals(video.getId().toString())) {
                videos.set(i, video);
                adapter.updateVideo(video, i);
                if (tikTokFrame == null || exception != i) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    public void updateFocus(Integer userId, boolean isFocus, int exception) {
        if (tikTokFrame != null) {
            tikTokFrame.updateFocusState(userId, isFocus);
        }
        for (int i = 0; i < videos.size(); i++) {
            // Matches by user id, so every video from that user gets the new focus flag.
            if (videos.get(i).getUserId().toString().equals(userId.toString())) {
                Video video = videos.get(i);
                video.setFocusFlag(isFocus);
                videos.set(i, video);
                adapter.updateVideo(video, i);
                if (tikTokFrame == null || exception != i) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    public void refreshVideo(Video video, int exception) {
        if (tikTokFrame != null) {
            tikTokFrame.updateLikeState(video);
        }
        // Same replacement as updateVideo, but the open frame gets the like state instead of the
        // comment count.
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getId().toString().equals(video.getId().toString())) {
                videos.set(i, video);
                adapter.updateVideo(video, i);
                if (tikTokFrame == null || exception != i) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    public void refresh(boolean autoPlay) {
        // Resets paging and position and marks the feed unloaded so the spinner shows;
        // loadVideos(true) makes ShowDataTask prepend into the cleared adapter, finish
        // pull-to-refresh and play from item 0.
        loaded = false;
        this.autoPlay = autoPlay;
        adapter.clear();
        videos.clear();
        params.put("page", "1");
        currentPosition = 0;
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
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find_focus, container, false);

        params = new HashMap<>();
        params.put("page", "1");
        // Must match the page size of 10 that VideoListCallback divides by to compute totalPages.
        params.put("limit", "10");
        params.put("focus", "true");
        params.put("filter", "true");

        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads from page 1 and plays the first item automatically.
                refresh(true);
            }
        });

        nullTips = rootView.findViewById(R.id.null_tips);
        noNetTips = rootView.findViewById(R.id.co_no_net_tips);
        recyclerView = rootView.findViewById(R.id.focus_recy_list);
        loadingView = rootView.findViewById(R.id.iv_loading);
        tryAgainButton = rootView.findViewById(R.id.tv_try_again);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the page number already in params.
                loadVideos(false);
            }
        });

        findFragment = FindFragment.getInstance();
        // initList needs recyclerView looked up first and must run before loadVideos, since
        // responses go into the adapter it creates.
        initList();
        loadVideos(false);

        return rootView;
    }

    public final void scrollAndPlay(int position, boolean ignoreAutoPlay) {
        // Posted to a Handler on the current thread, so the scroll and play run after the current
        // message, when new items can be laid out.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int targetPosition = position;
                // Clamps to the last item: position 12 with 10 items becomes 9. Position 0 needs
                // no scroll.
                if (targetPosition >= adapter.getItemCount()) {
                    targetPosition = adapter.getItemCount() - 1;
                }
                if (targetPosition > 0) {
                    layoutManager.scrollToPositionWithOffset(targetPosition, 0);
                }
                if (autoPlay || ignoreAutoPlay) {
                    playVideo(targetPosition);
                }
            }
        });
    }

    public final void playVideo(int position) {
        playing = true;
        // The first attached child is taken as the page to play in, so the selected page must
        // already be on screen; with nothing laid out it returns with playing still set.
        View viewItem = recyclerView.getChildAt(0);
        if (viewItem == null) {
            return;
        }
        tikTokFrame = viewItem.findViewById(R.id.tik_tok_frame);
        FrameLayout playerContainer = viewItem.findViewById(com.kc.openset.R.id.container);

        Video video = adapter.getVideo(position);

        if (tikTokFrame == null || video == null) {
            return;
        }

        // The one player is released and detached from its previous container before being added
        // to the new one at index 0, below the page's other views.
        videoView.release();
        SdVideoList.removeFromParent(videoView);
        String proxyUrl = CacheConfig.getInstance().getPlayUrl(video.getUrl());
        videoView.setUrl(proxyUrl);

        // The page's tikTokFrame becomes a control component of the controller.
        controller.addControlComponent(tikTokFrame, true);

        playerContainer.addView(videoView, 0);

        // Width at least height, such as 1920x1080, selects scale type 0; portrait such as
        // 720x1280, or a missing size, selects 5.
        if (video.getWidth() != null && video.getHeight() != null && video.getWidth() >= video.getHeight()) {
            videoView.setScreenScaleType(0);
        } else {
            videoView.setScreenScaleType(5);
        }

        // Started only while the find navigation item is selected and FindFragment's pageIndex is
        // 0; otherwise it stays loaded with the new URL but not started.
        if (mainActivity.selectedNavItemId == R.id.navigation_find && findFragment.pageIndex == 0) {
            videoView.start();
        }
    }

    /**
     * These static accessors give ShowDataTask and ShowErrorTask access to the fragment's views
     * and state.
     */
    public static ConstraintLayout getNoNetTips(FocusFragment fragment) {
        return fragment.noNetTips;
    }

    public static GifImageView getLoadingView(FocusFragment fragment) {
        return fragment.loadingView;
    }

    public static SdAdapter getAdapter(FocusFragment fragment) {
        return fragment.adapter;
    }

    public static ViewPagerLayoutManager getLayoutManager(FocusFragment fragment) {
        return fragment.layoutManager;
    }

    public static FrameLayout getNullTips(FocusFragment fragment) {
        return fragment.nullTips;
    }

    public static Map<String, String> getParams(FocusFragment fragment) {
        return fragment.params;
    }

    public static RefreshLayout getRefreshLayout(FocusFragment fragment) {
        return fragment.refreshLayout;
    }

    public static boolean isLoaded(FocusFragment fragment) {
        return fragment.loaded;
    }

    public static void setPlaying(FocusFragment fragment, boolean playing) {
        fragment.playing = playing;
    }

    public static void setLoaded(FocusFragment fragment, boolean loaded) {
        fragment.loaded = loaded;
    }

    public static void callScrollAndPlay(FocusFragment fragment, int position, boolean ignoreAutoPlay) {
        fragment.scrollAndPlay(position, ignoreAutoPlay);
    }

    public static void callPlayVideo(FocusFragment fragment, int position) {
        fragment.playVideo(position);
    }
}
