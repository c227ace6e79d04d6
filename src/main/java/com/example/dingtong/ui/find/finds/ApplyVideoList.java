/*
 * Applies one page of loaded videos to a LocalFragment, changing its views, so it must run on the
 * main thread. It hides the first-load animation, then either shows the empty tip or turns videos
 * into a JSONArray and hands it to the adapter: prepended when the load was a refresh, appended
 * when paging.
 */
package com.example.dingtong.ui.find.finds;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class ApplyVideoList implements Runnable {
    public final VideoListCallback callback;
    public final List videos;

    public ApplyVideoList(VideoListCallback callback, List videos) {
        this.callback = callback;
        this.videos = videos;
    }

    @Override
    public void run() {
        if (!LocalFragment.isDataLoaded(callback.localFragment)) {
            LocalFragment.setDataLoaded(callback.localFragment,true);
            LocalFragment.getLoadingView(callback.localFragment).setVisibility(View.GONE);
        }
        // Which branch runs depends on the fragment's own videoList size, not on the size of
        // videos.
        if (callback.localFragment.videoList.size() > 0) {
            LocalFragment.getNullTips(callback.localFragment).setVisibility(View.GONE);
            JSONArray array = JSON.parseArray(JSON.toJSONString(videos));
            // A refresh also ends the pull-to-refresh animation.
            if (callback.isRefresh){
                LocalFragment.getRefreshLayout(callback.localFragment).finishRefresh(0, true, null);
                LocalFragment.getAdapter(callback.localFragment).prependVideos(array);
            }else {
                callback.localFragment.appendVideos(array);
            }
        } else {
            LocalFragment.getNullTips(callback.localFragment).setVisibility(View.VISIBLE);
        }
    }
}
