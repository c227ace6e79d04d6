/*
 * Applies one focus-feed response on the UI thread after VideoListCallback has added the page to
 * fragment.videos. It hides the spinner on the first response, shows the empty tip while videos is
 * empty, and otherwise prepends the page and restarts playback after a refresh or appends it for a
 * later page.
 */
package com.example.dingtong.ui.find.finds;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ShowDataTask implements Runnable {

    private final VideoListCallback parent;

    private final String data;

    public ShowDataTask(VideoListCallback parent, String data) {
        this.parent = parent;
        this.data = data;
    }

    @Override
    public void run() {
        if (!FocusFragment.isLoaded(parent.fragment)) {
            FocusFragment.setLoaded(parent.fragment, true);
            FocusFragment.getLoadingView(parent.fragment).setVisibility(View.GONE);
        }

        // Checks the accumulated list, not this page, so an empty later page still reaches
        // appendVideos and re-enables prefetching.
        if (parent.fragment.videos.size() > 0) {
            FocusFragment.getNullTips(parent.fragment).setVisibility(View.GONE);
            JSONArray dataList = JSON.parseArray(data);
            if (parent.isRefresh) {

                RefreshLayout refreshLayout = FocusFragment.getRefreshLayout(parent.fragment);

                refreshLayout.finishRefresh(0, true, null);
                FocusFragment.getAdapter(parent.fragment).prependVideos(dataList);
                FocusFragment.callScrollAndPlay(parent.fragment, parent.fragment.currentPosition, parent.fragment.autoPlay);
                // playing follows autoPlay, so when the refresh did not play, resumePlayback later
                // starts item 0.
                FocusFragment.setPlaying(parent.fragment, parent.fragment.autoPlay);
            } else {
                parent.fragment.appendVideos(dataList);
            }
        } else {
            FocusFragment.getNullTips(parent.fragment).setVisibility(View.VISIBLE);
        }
    }
}
