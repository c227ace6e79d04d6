/*
 * Hides the loading spinner and, only while the fragment has not yet had a list result applied,
 * shows its no-network tips.
 */
package com.example.dingtong.ui.find.finds;

import android.view.View;

public class ShowNetTipsRunnable implements Runnable {
    public final VideoListCallback callback;

    public ShowNetTipsRunnable(VideoListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        RecomFragment.getLoadingView(callback.recomFragment).setVisibility(View.GONE);
        if (!RecomFragment.isLoaded(callback.recomFragment)) {
            RecomFragment.getNoNetTips(callback.recomFragment).setVisibility(View.VISIBLE);
        }
    }
}
