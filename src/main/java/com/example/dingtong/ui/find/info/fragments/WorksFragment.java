/*
 * Shows one user's videos as a three-column grid, loading them from
 * "/find/information/getVideoList" twelve at a time. onCreateView resets paging and calls
 * loadVideos, whose callback appends each page to videoList and then, on the UI thread, rebuilds
 * the grid through showVideos and createGridView. The loading flag and the page/totalPages pair
 * are shared by every caller of loadVideos, so one request runs at a time and no request is sent
 * once the last page is known. Video and follow changes made elsewhere are pushed in through
 * updateVideo and updateFocusState.
 */
package com.example.dingtong.ui.find.info.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.Video;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.User;
import com.example.dingtong.ui.find.info.InformationActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import app.util.ScreenUtil;

import dingtong.saichuang.R;

import app.view.GridDividerView;

import math.MathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

import adapter.VideoAdapter;

public class WorksFragment extends Fragment {

    /**
     * Taken from InformationActivity.getActivity() in onCreate, not from getActivity(), so it is
     * set before any view exists.
     */
    public InformationActivity activity;
    public View rootView;
    public LinearLayout contentLayout;
    public Map<String, Object> requestParams;

    public User user;
    public LoginUser loginUser;

    public VideoAdapter worksAdapter;
    /**
     * Holds every page loaded so far, while currentVideos holds only the most recent page.
     */
    public List<Video> videoList = new ArrayList<>();

    /**
     * page starts at 1 and totalPages at 0, so the guard in loadVideos lets the first request
     * through.
     */
    public int page, totalPages;
    /**
     * True while no request is in flight. loadVideos clears it, and each response sets it back.
     */
    public boolean loading = true;
    public GifImageView loadingGif;
    public TextView loadTipsView;
    /**
     * Total reported by the server; it feeds both the page count and the "作品" title.
     */
    public Integer totalCount;
    public LinearLayout loadLayout;
    public List<Video> currentVideos;

    /**
     * Every entry with a matching id is replaced, because the loop does not stop at the first
     * match; ids are compared with intValue so two Integer objects are compared by value, not
     * identity. The adapter only gets the full list when something matched.
     */
    public void updateVideo(Video video) {
        boolean flag = false;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getId().intValue() == video.getId().intValue()) {
                videoList.set(i, video);
                flag = true;
            }
        }
        if (flag) worksAdapter.update(videoList);
    }

    @SuppressLint("ResourceAsColor")
    public void showVideos(List<Video> videos) {
        // Returns early if a response arrives before onCreateView has inflated the layout.
        if (rootView == null) return;
        int width = ScreenUtil.getScreenWidth(activity);
        int pad = ScreenUtil.dpToPx(activity, 12.0F);
        // With a 1080 px screen and pad of 36 px, con is (1080 - 288) / 4 = 198 and the height
        // passed on is 216 + 594 = 810.
        int con = (width - pad * 8) / 4;
        // The old grid is removed before the new one is added, so the layout only ever holds one
        // grid.
        contentLayout.removeAllViews();
        // 构建layout
        GridDividerView layout = createGridView(videos, width, pad, con, pad * 6 + con * 3);
        contentLayout.addView(layout);
        activity.updatePagerHeight(loadLayout.getHeight(), 0);
    }

    /**
     * Unlike resetVideos, this keeps the current grid views and empties currentVideos as well.
     * Both set totalPages to 0 so the guard in loadVideos cannot match page 1.
     */
    public void reloadVideos() {
        page = 1;
        videoList.clear();
        currentVideos.clear();
        worksAdapter.clearData();
        totalPages = 0;
        loadVideos(false);
    }

    /**
     * Clears the displayed grid first, so nothing is on screen until the first page arrives.
     */
    public void resetVideos() {
        videoList.clear();
        contentLayout.removeAllViews();
        worksAdapter.clearData();
        page = 1;
        totalPages = 0;
        loadVideos(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (InformationActivity) InformationActivity.getActivity();
        Myapplication application = (Myapplication) activity.getApplication();
        user = activity.getUserInfo();
        loginUser = application.loadLoginUser();
        worksAdapter = new VideoAdapter(activity);
        // Type 1 is set only when the profile being shown belongs to the logged-in user.
        if (user.getId().intValue() == loginUser.getId().intValue()) {
            worksAdapter.setType(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_works, container, false);
        contentLayout = rootView.findViewById(R.id.ll_content);
        loadingGif = rootView.findViewById(R.id.gv_load);
        loadTipsView = rootView.findViewById(R.id.load_tips);
        loadLayout = rootView.findViewById(R.id.ll_load);
        // Clearing here stops a re-created view from appending page 1 onto pages kept from an
        // earlier view.
        videoList.clear();
        totalPages = 0;
        page = 1;
        loadVideos(false);
        return rootView;
    }

    public final GridDividerView createGridView(List<Video> videos, int width, int pad, int con, int height) {
        GridDividerView layout = new GridDividerView(activity);
        layout.setSelector(android.R.color.transparent);
        layout.setNumColumns(3);
        // The adapter receives only the list passed in, which showVideos fills with the latest
        // page.
        worksAdapter.setData(videos);
        layout.setAdapter(worksAdapter);
        layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid shows one page, or all of videoList after updateVideo, so the tapped
                // video is looked up in videoList.
                getHostActivity(WorksFragment.this).openVideoPlayer(videoList, videoList.indexOf(worksAdapter.getItem(i)));
            }
        });
        return layout;
    }

    // 更新关注状态
    public void updateFocusState(Integer userId, boolean flag) {
        // Objects.equals lets a null userId match only videos whose user id is also null.
        for (int i = 0; i < videoList.size(); i++) {
            Video video = videoList.get(i);
            if (Objects.equals(video.getUserId(), userId)) {
                video.setFocusFlag(flag);
                videoList.set(i, video);
            }
        }
    }

    /**
     * Returns when a request is in flight or when page already equals totalPages. With a count of
     * 25, totalPages becomes 3; loads with isLoad move page to 2 and then 3, and the next call
     * stops at the guard.
     */
    public void loadVideos(boolean isLoad) {
        if (!loading || totalPages == page) return;
        loading = false;
        // The page is advanced before the request is built, so the request asks for the next page.
        if (isLoad) page++;
        requestParams = new HashMap<>();
        requestParams.put("page", page);
        requestParams.put("limit", 12);
        requestParams.put("userId", user.getId());
        HttpUtils.postJsonObjects("/find/information/getVideoList", requestParams, activity, new ResponseCallback(activity) {
            @Override
            public void error() {
                super.error();
                // Resets the flag so a later call can retry.
                loading = true;
            }

            @Override
            public void myRespones(String data) {
                // 格式化结果
                JSONObject jsonObject = JSON.parseObject(data);
                String str = jsonObject.getString("data");
                totalCount = jsonObject.getInteger("count");
                // When "data" is missing nothing is appended and totalPages stays as it was.
                if (str != null) {
                    List<Video> videos = JSON.parseArray(str, Video.class);
                    videoList.addAll(videos);
                    // 分页
                    totalPages = (int) Math.ceil(MathUtil.divide(totalCount, 12.0));
                    currentVideos = videos;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the UI thread together with the view updates, so a new load
                        // cannot start before this page is shown.
                        loading = true;
                        if (videoList.size() > 0) {
                            showVideos(currentVideos);
                            getHostActivity(WorksFragment.this).updatePageTitle(0, "作品 " + totalCount);
                        }
                        // Also true when the first response has no data: page 1 is then at least
                        // totalPages 0, and the "no more" tip is shown at once.
                        if (page >= totalPages) {
                            getLoadingGif(WorksFragment.this).setVisibility(View.GONE);
                            getLoadTipsView(WorksFragment.this).setText("暂时没有更多了");
                        }
                    }
                });
            }
        });
    }

    // getter & setter
    public static Integer getTotalCount(WorksFragment fragment) {
        return fragment.totalCount;
    }

    /**
     * The static accessors expose the fields, as the response callbacks do through
     * getHostActivity, getLoadingGif and getLoadTipsView.
     */
    public static List getCurrentVideos(WorksFragment fragment) {
        return fragment.currentVideos;
    }

    public static GifImageView getLoadingGif(WorksFragment fragment) {
        return fragment.loadingGif;
    }

    public static TextView getLoadTipsView(WorksFragment fragment) {
        return fragment.loadTipsView;
    }

    public static InformationActivity getHostActivity(WorksFragment fragment) {
        return fragment.activity;
    }

    public static int getPage(WorksFragment fragment) {
        return fragment.page;
    }

    public static int getTotalPages(WorksFragment fragment) {
        return fragment.totalPages;
    }

    public static void setTotalCount(WorksFragment fragment, Integer totalCount) {
        fragment.totalCount = totalCount;
    }

    public static void setCurrentVideos(WorksFragment fragment, List currentVideos) {
        fragment.currentVideos = currentVideos;
    }

    public static void setLoading(WorksFragment fragment, boolean loading) {
        fragment.loading = loading;
    }

    public static void setTotalPages(WorksFragment fragment, int totalPages) {
        fragment.totalPages = totalPages;
    }
}
