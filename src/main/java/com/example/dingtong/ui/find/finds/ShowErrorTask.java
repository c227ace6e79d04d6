/*
 * Hides the spinner after a failed request and shows the no-network tip only before the first
 * load, so a failed later page leaves the feed on screen.
 */
package com.example.dingtong.ui.find.finds;

import android.view.View;

public class ShowErrorTask implements Runnable {

    private final VideoListCallback parent;

    public ShowErrorTask(VideoListCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        FocusFragment.getLoadingView(parent.fragment).setVisibility(View.GONE);
        if (!FocusFragment.isLoaded(parent.fragment)) {
            FocusFragment.getNoNetTips(parent.fragment).setVisibility(View.VISIBLE);
        }
    }
}
