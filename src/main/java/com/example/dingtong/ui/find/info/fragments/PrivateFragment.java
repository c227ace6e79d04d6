/*
 * Lists the current user's private videos, paged 12 at a time, in a three-column grid. loadVideos
 * sends the user's id as both privateUserId and userId, appends each page to videos and, on the UI
 * thread, shows only that page. canLoadMore keeps requests one at a time, and reload clears all
 * state to fetch page 1 again. onCreate sets activity, user and an adapter of type 1 before
 * onCreateView requests the first page; tapping a cell opens the player on the full list.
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
import com.example.dingtong.entity.Video;
import com.example.dingtong.home.entity.User;
import com.example.dingtong.ui.find.info.InformationActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import app.util.ScreenUtil;

import app.view.GridDividerView;

import dingtong.saichuang.R;

import math.MathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

import adapter.VideoAdapter;

public class PrivateFragment extends Fragment {

  public View rootView;
  public LinearLayout contentLayout,loadLayout;
  public InformationActivity activity;
  public Map<String, Object> params;
  public int page,totalPages;
  public List<Video> pageData;
  public GifImageView loadingView;
  public TextView loadTips;
  /**
   * Goes false while a request is pending and stays false after an empty page, which blocks
   * further loadVideos calls.
   */
  public boolean canLoadMore = true;
  /**
   * 所有视频
   */
  public List<Video> videos = new ArrayList<>();
  /**
   * 总记录数
   */
  public Integer totalCount;
  public VideoAdapter adapter;
  public User user;





  /**
   * Replaces every entry sharing param's id and refreshes the adapter with the full list only if
   * one matched.
   */
  public void updateVideo(Video param){
    boolean flag=false;
    for (int i = 0; i <videos.size() ; i++) {
        // Unboxed ints are compared, so equal ids match even as separate Integer objects.
        if (videos.get(i).getId().intValue()==param.getId().intValue()){
            videos.set(i,param);
           flag=true;
        }
    }
    if (flag){
        adapter.update(videos);
    }

  }
  @SuppressLint("ResourceAsColor")
  public void showVideos(List<Video> list) {
    // Returns until onCreateView has set rootView.
    if (rootView == null) return;
    //计算宽度
    int width = ScreenUtil.getScreenWidth(activity);
    int paddingSize = ScreenUtil.dp2px(activity, 12f);//内边距
    // width 1080 and padding 36 give (1080 - 288) / 4 = 198 per video.
    int videoWidth = (width - paddingSize * 8) / 4;

    // The grid for the previous page is dropped, so only one grid exists.
    contentLayout.removeAllViews();
    GridDividerView feedGridView =  createGridView(
        list, width, paddingSize, videoWidth,
        paddingSize * 6 + videoWidth * 3);
    contentLayout.addView(feedGridView);
    activity.updatePagerHeight(loadLayout.getHeight(), 1);
  }

  /**
   * 重新加载
   */
  public void reload() {
    // pageData must already have been set by an earlier response. canLoadMore is reset so the
    // first page is always requested again.
    page = 1;
    canLoadMore = true;
    // Emptying videos and the adapter first stops page 1 from being appended to the old results.
    videos.clear();
    pageData.clear();
    adapter.clearData();
    loadVideos(false);
  }


  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = (InformationActivity) InformationActivity.getActivity();
    user = activity.getUserInfo();
    adapter = new VideoAdapter(activity);
    // Type 1 is set before any data reaches the adapter.
    adapter.setType(1);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_private, container, false);
    contentLayout = rootView.findViewById(R.id.ll_content);
    loadingView = rootView.findViewById(R.id.gv_load);
    loadTips = rootView.findViewById(R.id.load_tips);
    loadLayout = rootView.findViewById(R.id.ll_load);
    // page starts at 1, and loadVideos(false) keeps it there.
    page = 1;
    loadVideos(false);
    return rootView;
  }


  public final GridDividerView createGridView(List<Video> data, int width, int paddingSize, int leftWidth, int sumHeight) {
    GridDividerView gridView = new GridDividerView(activity);
    gridView.setSelector(android.R.color.transparent);
    gridView.setNumColumns(3);
    // setData replaces the shared adapter's items with this page.
    adapter.setData(data);
    gridView.setAdapter(adapter);

    //点击行视频
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid shows one page, or all of videos after updateVideo, so the tapped video is
        // looked up in videos.
        activity.openVideoPlayer(videos, videos.indexOf(adapter.getItem(position)));
      }
    });
    return gridView;
  }

  /**
   * 按用户id更新该用户视频的关注状态
   * @param userId  用户Id
   */
  public void updateFocusByUser(Integer userId, boolean flag) {
    // A null userId matches only entries whose user id is also null.
    for (int i = 0; i <videos.size(); i++) {
      Video video = videos.get(i);
      if (Objects.equals(video.getUserId(), userId)) {
        video.setFocusFlag(flag);
        videos.set(i, video);
      }
    }
  }

  /**
   * 加载视频列表
   */
  public void loadVideos(boolean isLoadMore) {
    if (!canLoadMore) return;
    canLoadMore = false;
    // Only a load-more request moves to the next page.
    if (isLoadMore)
      page++;
    params = new HashMap<>();
    params.put("page", page);
    params.put("limit", 12);
    // The current user's id goes in both privateUserId and userId.
    params.put("privateUserId", user.getId());
    params.put("userId", user.getId());
    HttpUtils.postJsonObjects("/find/information/getVideoList", params, activity, new ResponseCallback(activity) {
      @Override
      public void myRespones(final String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        String lists = jsonObject.getString("data");
        totalCount = jsonObject.getInteger("count");


        // A missing "data" field leaves pageData empty and totalPages unchanged.
        if (lists != null) {
          List<Video> list = JSON.parseArray(lists, Video.class);
          videos.addAll(list) ;
          // The result of MathUtil.divide is rounded up to whole pages.
          totalPages = (int) Math.ceil(MathUtil.divide(totalCount, 12d));
          pageData = list;
        } else
          pageData = new ArrayList<>();

        ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {

            // An empty page neither redraws nor re-enables loading.
            if (pageData.size() > 0) {
              showVideos(pageData);
              canLoadMore = true;
            }
            // With totalPages still 0 this is already true, hiding the spinner.
            if (page >= totalPages) {
              loadingView.setVisibility(View.GONE);
              loadTips.setText("暂时没有更多了");
            }
          }
        });
      }
    });
  }


}
