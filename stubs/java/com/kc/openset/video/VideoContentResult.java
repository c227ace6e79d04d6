// Stand-in for a loaded OSET video feed (com.kc.openset.video.VideoContentResult): the SDK's
// fragment and the lifecycle calls the host forwards to it. The stand-in never loads a feed.
package com.kc.openset.video;

import androidx.fragment.app.Fragment;

public class VideoContentResult {
    private final Fragment fragment;

    public VideoContentResult(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public void destroy() {
    }
}
