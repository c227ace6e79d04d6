/*
 * Hides LocalFragment's loading animation and, only while no data has been loaded yet, shows the
 * no-network tip with its retry button.
 */
package com.example.dingtong.ui.find.finds;

import android.view.View;

public class ShowNoNetTips implements Runnable {
    public final VideoListCallback callback;

    public ShowNoNetTips(VideoListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LocalFragment.getLoadingView(callback.localFragment).setVisibility(View.GONE);
        // Once a page has loaded, the current list stays on screen without the tip.
        if (!LocalFragment.isDataLoaded(callback.localFragment)){
            LocalFragment.getNoNetTips(callback.localFragment).setVisibility(View.VISIBLE); //提示无网
        }
    }
}
