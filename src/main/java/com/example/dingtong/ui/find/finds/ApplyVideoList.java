package com.example.dingtong.ui.find.finds;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * Applies a parsed page to the fragment's views.
 */
public class ApplyVideoList implements Runnable {
    public final VideoListCallback callback;
    public final List videos;

    public ApplyVideoList(VideoListCallback callback, List videos) {
        this.callback = callback;
        this.videos = videos;
    }

    @Override
    public void run() {
        // The first success hides the spinner. Setting dataLoaded also keeps later loads from
        // showing it again.
        if (!LocalFragment.isDataLoaded(callback.fragment)) {
            LocalFragment.setDataLoaded(callback.fragment,true);
            LocalFragment.getLoadingView(callback.fragment).setVisibility(View.GONE);
        }
        // This tests the whole accumulated list, not this page, so an empty later page leaves the
        // existing feed and hides the empty tip.
        if (callback.fragment.videoList.size() > 0) {
            LocalFragment.getNullTips(callback.fragment).setVisibility(View.GONE);
            JSONArray array = JSON.parseArray(JSON.toJSONString(videos));
            // A refresh goes on top of the cleared adapter and ends the pull-to-refresh indicator.
            // Other responses are appended.
            if (callback.isRefresh){
                LocalFragment.getRefreshLayout(callback.fragment).finishRefresh(0, true, null);
                LocalFragment.getAdapter(callback.fragment).prependVideos(array);
            }else {
                callback.fragment.appendVideos(array);
            }
        } else {
            LocalFragment.getNullTips(callback.fragment).setVisibility(View.VISIBLE);
        }
    }
}
