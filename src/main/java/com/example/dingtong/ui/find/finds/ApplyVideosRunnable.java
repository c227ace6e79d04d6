/*
 * Applies one page of video JSON to the fragment held by the callback. The first result clears the
 * loading state. The page is then either prepended after a pull-to-refresh or appended, and a draw
 * ad is requested. If the fragment's own videos list is empty, the empty tips are shown instead.
 */
package com.example.dingtong.ui.find.finds;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

public class ApplyVideosRunnable implements Runnable {
    public final VideoListCallback callback;
    public final String data;

    public ApplyVideosRunnable(VideoListCallback callback, String data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        if (!RecomFragment.isLoaded(callback.recomFragment)) {
            RecomFragment.setLoaded(callback.recomFragment, true);
            RecomFragment.getLoadingView(callback.recomFragment).setVisibility(View.GONE);
        }
        // Only the size of the fragment's videos list decides this branch; the parsed data is not
        // checked for emptiness.
        if (callback.recomFragment.videos.size() > 0) {
            RecomFragment.getNullTips(callback.recomFragment).setVisibility(View.GONE);
            final JSONArray newVideos = JSON.parseArray(data);
            if (callback.isRefresh) {
                RecomFragment.getRefreshLayout(callback.recomFragment).finishRefresh(0, true, null);
                RecomFragment.getAdapter(callback.recomFragment).prependVideos(newVideos);
            } else {
                // Goes through the fragment rather than the adapter so that canLoadMore is set
                // again and scrolling can request the next page.
                callback.recomFragment.appendVideos(newVideos);
            }
            callback.recomFragment.loadDrawAd();
        } else {
            RecomFragment.getNullTips(callback.recomFragment).setVisibility(View.VISIBLE);
        }
    }
}
