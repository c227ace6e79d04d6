/*
 * Searches videos by keyword and lays them out in two hand-built columns that scroll inside a
 * pull-to-refresh layout. loadVideos posts the page, page size and keyword, works out the page
 * count from the reply, appends the new videos to the shared list on the UI thread, and calls
 * addVideoViews. addVideoViews inflates only the items after lastLoadedIndex and alternates them
 * between the left and right columns by index. Pull-to-refresh and reset clear the list, the
 * columns and the counters, and load-more fetches the next page. Tapping an item opens the player
 * with the whole loaded list, guarded by a flag that onResume sets again.
 */
package com.example.dingtong.ui.find.finds.demand.searchFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.entity.Video;
import com.example.dingtong.ui.find.finds.demand.DemandSearchActivity;
import com.example.dingtong.ui.find.info.PlayInformationActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util.DensityUtil;
import app.util.NumberFormatUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import math.MathUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 推薦搜索页碎片:视频
 */
public class SVideoFragment extends Fragment {

    /**
     * Set by newInstance and on attach. It is used to inflate items, start requests and run UI
     * updates, so newInstance must be called before loadVideos.
     */
    private DemandSearchActivity activity;
    /**
     * Every video loaded so far, across all pages; the item views index into it and the player
     * receives all of it.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * 1-based page sent to the server; load-more raises it, a failed request above page 1 lowers
     * it, and refresh and reset set it back to 1.
     */
    private int page = 1;
    private String keyword;
    private LinearLayout leftLayout, rightLayout;
    private ImageLoader imageLoader;
    private TextView emptyTips;

    public static SVideoFragment newInstance(DemandSearchActivity a) {
        SVideoFragment f = new SVideoFragment();
        f.setArguments(new Bundle());
        f.activity = a;
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DemandSearchActivity) {
            activity = (DemandSearchActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View rootView;
    private SmartRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_s_video, container, false);
        initView();
        return rootView;
    }

    /**
     * Page count derived from the last reply; it tells the refresh layout when there is nothing
     * more to load.
     */
    private int totalPages;

    public final void initView() {
        imageLoader = new ImageLoader();
        emptyTips = rootView.findViewById(R.id.null_tips);
        leftLayout = rootView.findViewById(R.id.ll_left);
        rightLayout = (LinearLayout) rootView.findViewById(R.id.ll_right);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh clears everything first, so the reload draws the first page from index
                // 0 again.
                page = 1;
                rightLayout.removeAllViews();
                leftLayout.removeAllViews();
                videos.clear();
                lastLoadedIndex = 0;
                loadVideos(keyword);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                loadVideos(keyword);
            }
        });
    }

    /**
     * Keeps the keyword and sends no request; the caller loads again afterwards.
     */
    public void reset() {
        //清空
        if (leftLayout != null && rightLayout != null) {
            page = 1;
            lastLoadedIndex = 0;
            videos.clear();
            leftLayout.removeAllViews();
            rightLayout.removeAllViews();
        }
    }

    private boolean listInitialized;

    /**
     * 网络请求而获得视频数据
     *
     * @param remark 模糊查询关键字
     */
    public void loadVideos(String remark) {
        // Only on the first call is the list replaced with a new empty one; later calls keep
        // appending.
        if (!listInitialized) {
            videos = new ArrayList<>();
            listInitialized = true;
        }
        this.keyword = remark;
        final Map<String, Object> map = new HashMap<>();
        map.put("limit", 18);     //每页显示数据条数
        map.put("page", page);     //当前页
        map.put("remark", remark);     //模糊搜索

        HttpUtils.postJsonObjects("/find/information/getVideoList", map
                , activity, new ResponseCallback(activity) {
                    @Override
                    public void error() {
                        super.error();
                        // Stepping the page back means the next load-more asks for the same page
                        // again.
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void myRespones(final String res) {
                        super.myRespones(res);

                        JSONObject jsonObject = JSON.parseObject(res);
                        String data = jsonObject.getString("data");
                        long count = jsonObject.getLong("count");
                        // With a count of 40, 40 / 18 is about 2.22, which rounds up to 3 pages.
                        totalPages = (int) Math.ceil(MathUtil.divide(count, 18.0));
                        final List<Video> parsed = JSON.parseArray(data, Video.class);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 无数据就不添加更新UI
                                if (parsed.size() > 0) {
                                    videos.addAll(parsed);
                                    emptyTips.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    // The third argument marks "no more data"; for example, with
                                    // page 3 of 3 loaded, the load-more footer stops asking.
                                    refreshLayout.finishRefresh(0, true, totalPages <= page);
                                    refreshLayout.finishLoadMore(0, true, totalPages <= page);
                                    addVideoViews(videos);
                                } else {
                                    //设置加载全部
                                    refreshLayout.finishRefresh(true);
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                    // The first item always goes to the left column, so an empty
                                    // left column means nothing was ever drawn and the empty tip
                                    // is shown.
                                    if (leftLayout.getChildCount() == 0) {
                                        emptyTips.setVisibility(View.VISIBLE);
                                        refreshLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                });

    }

    private boolean resumed;
    /**
     * Index in videos of the last item drawn; addVideoViews skips items up to it, and refresh and
     * reset set it back to 0.
     */
    private int lastLoadedIndex = 0;

    public final void addVideoViews(final List<Video> videoList) {
        for (int i = 0; i < videoList.size(); i++) {
            // Items up to lastLoadedIndex were drawn by an earlier call. For example, after a
            // first page of 18 it is 17, so a second call over 36 videos draws only indexes 18 to
            // 35.
            if (lastLoadedIndex > 0 && i <= lastLoadedIndex) {
                continue;
            }
            if (lastLoadedIndex == 0 && i < lastLoadedIndex) {
                continue;
            }

            final Video video = videoList.get(i);
            final View v = View.inflate(activity, R.layout.item_s_video, null);
            LinearLayout linearLayout = v.findViewById(R.id.ll_item);
            RoundedImageView iv_poster = v.findViewById(R.id.iv_poster);
            RoundedImageView avatar = v.findViewById(R.id.iv_avatar);
            TextView title = v.findViewById(R.id.tv_title);
            TextView username = v.findViewById(R.id.tv_username);
            TextView likeNum = v.findViewById(R.id.tv_like_num);
            FrameLayout authe = v.findViewById(R.id.authe);
            imageLoader.loadImage(iv_poster, video.getCoverUrl());
            imageLoader.loadImage(avatar, video.getAvatar());
            title.setText(video.getDescription());
            username.setText(video.getNickname());
            likeNum.setText(NumberFormatUtil.formatCount(video.getLikeNum()));
            // The badge frame is hidden for every item in this list.
            authe.setVisibility(View.GONE);

            //调整margin宽度
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            // 10 dp is converted to pixels for the gap under each item.
            layoutParams.bottomMargin = DensityUtil.dp2px(10.0F);
            linearLayout.setLayoutParams(layoutParams);
            // Parity of the index in the whole list decides the column, so items keep alternating
            // left and right across pages.
            if (i % 2 == 0) {
                leftLayout.addView(v);
            } else {
                rightLayout.addView(v);
            }
            // The player needs the item's index in the full list; a final copy is captured because
            // the lambda cannot use the changing loop variable.
            final int position = i;
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //界面跳转
                    if (!resumed) return;

                    // Once this is cleared, further taps do nothing until onResume runs again, so
                    // a quick double tap opens only one player.
                    resumed = false;
                    //创建视频播放页
                    Intent intent = new Intent(activity, PlayInformationActivity.class);
                    // The list is converted to JSON at tap time, so it holds every page loaded by
                    // then, and position indexes into it.
                    intent.putExtra("videoList", new Gson().toJson(videoList));
                    intent.putExtra("position", position);
                    startActivity(intent);   //展示出视频播放页

                }
            });
            lastLoadedIndex = i;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This lets the next item tap open the player.
        resumed = true;
    }
}
