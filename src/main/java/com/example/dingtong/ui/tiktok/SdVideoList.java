package com.example.dingtong.ui.tiktok;

import android.view.View;
import android.view.ViewGroup;

/**
 * The vertical video lists share one player view and move it into whichever page is shown.
 */
public class SdVideoList {

    /**
     * A View can have only one parent: the player leaves the page it was in before it is added
     * to the next one.
     */
    public static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
