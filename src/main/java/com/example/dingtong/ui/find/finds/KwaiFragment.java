/*
 * Hosts one of four kinds of SDK video content, chosen by type: recommend (0), popular (1),
 * discover (2) or a drama tube (3). onCreate restores type and calls loadContent. On success the
 * listener stores the VideoContentResult and swaps its fragment into R.id.fl_container as a child
 * fragment. Pause, resume, hidden and visible-hint changes are forwarded to that result while it
 * exists, and onDestroy releases it. Playback and unlock events are reported through
 * AdCountApi.addOrUpdateAdCount, and for types 0 and 1 non-ad starts are batched in the adCount
 * field.
 */
package com.example.dingtong.ui.find.finds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import app.api.AdCountApi;

import com.example.dingtong.home.entity.SysAdCount;
import com.kc.openset.video.OSETVideoContent;
import com.kc.openset.video.OSETVideoContentListener;
import com.kc.openset.video.OSETVideoTuBeListener;
import com.kc.openset.video.VideoContentResult;
import com.kc.openset.video.VideoTuBeConfig;
import com.kc.openset.video.VideoTubeDramaMode;

import dingtong.saichuang.R;

public class KwaiFragment extends Fragment {

    /**
     * rootView and hintView are set in onCreateView; hintView (R.id.v_view) is shown for every
     * type except 0.
     */
    public View rootView;
    public View hintView;
    /**
     * Set by the one-argument constructor. The framework recreates fragments through the
     * no-argument constructor, so the type is kept in the saved instance state and read back in
     * onCreate.
     */
    public int type;
    /**
     * Counts non-ad video starts since the last report, used only by types 0 and 1; it is sent and
     * reset to zero each time it reaches 10. It is not saved in the instance state, so a new
     * instance starts again from 0.
     */
    public int adCount;
    /**
     * The loaded SDK content. It is null before the first successful load, after a failed one,
     * while reloadContent waits for the new load, and after onDestroy; every read checks for null.
     */
    public VideoContentResult contentResult;

    /**
     * The framework uses this constructor when it recreates the fragment; type stays 0 until
     * onCreate reads it from the saved state.
     */
    public KwaiFragment() {
    }

    public KwaiFragment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Starts the SDK load that matches type; any other value loads nothing and leaves
     * contentResult null. Results arrive through the listener, not as a return value. An exception
     * thrown while starting the load is caught here, so the fragment stays without content.
     */
    public final void loadContent() {
        try {
            if (type == 0) {
                OSETVideoContent.getInstance().setPosId("YOUR_VIDEO_CONTENT_POS_ID").loadRecommend(new OSETVideoContentListener() {
                    @Override
                    public void onLoadSuccess(VideoContentResult result) {
                        // The load can finish after the fragment is destroyed. onDestroy has then
                        // already run and will not see this result, so it is destroyed here
                        // instead of being stored, and no transaction is started.
                        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                            result.destroy();
                            return;
                        }
                        contentResult = result;
                        // commitAllowingStateLoss lets the swap happen even when the callback
                        // arrives after the state was saved, where commit would throw
                        // IllegalStateException; replace drops any content fragment left there by
                        // an earlier load.
                        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, result.getFragment()).commitAllowingStateLoss();
                    }

                    @Override
                    public void onLoadFail(String code, String message) {
                        String log = "onLoadFail code=" + code + "、message=" + message;
                    }

                    @Override
                    public void onVideoStart(int position, boolean isAd, String id) {
                        String log = "onVideoStart position=" + position + "、isA=" + isAd + "、id=" + id;
                        // This local adCount is a SysAdCount that hides the int field, so the
                        // counter is read and written through the static accessors with
                        // KwaiFragment.this.
                        SysAdCount adCount = new SysAdCount();
                        // Each ad start is reported at once with shortAdCount 1.
                        if (isAd){
                            adCount.setShortAdCount(1);
                            AdCountApi.addOrUpdateAdCount(adCount);
                        }else{
                            // Non-ad starts are batched: starts one to nine only raise the
                            // counter, and the tenth sends shortCount 10 and resets it to 0, so
                            // ten non-ad starts cost one request.
                            KwaiFragment.setAdCount(KwaiFragment.this, KwaiFragment.getAdCount(KwaiFragment.this) + 1);
                            if(KwaiFragment.getAdCount(KwaiFragment.this)>=10){
                                adCount.setShortCount(KwaiFragment.getAdCount(KwaiFragment.this));
                                AdCountApi.addOrUpdateAdCount(adCount);
                                KwaiFragment.setAdCount(KwaiFragment.this, 0);
                            }
                        }
                    }

                    @Override
                    public void onVideoPause(int position, boolean isAd, String id) {
                        String log = "onVideoPause position=" + position + "、isA=" + isAd + "、id=" + id;
                    }

                    @Override
                    public void onVideoResume(int position, boolean isAd, String id) {
                        String log = "onVideoResume position=" + position + "、isA=" + isAd + "、id=" + id;
                    }

                    @Override
                    public void onVideoComplete(int position, boolean isAd, String id) {
                        String log = "onVideoComplete position=" + position + "、isA=" + isAd + "、id=" + id;
                    }

                    @Override
                    public void onVideoPlayError(int position, boolean isAd, String id, String code, String message) {
                        String log = "onVideoPlayError position=" + position + "、isA=" + isAd + "、id=" + id + "、code=" + code + "、message=" + message;
                    }
                });
            } else if (type == 1) {
                // Handled the same way as type 0, but loads the popular feed; both types share the
                // adCount counter.
                OSETVideoContent.getInstance().setPosId("YOUR_VIDEO_CONTENT_POS_ID").loadPopular(new OSETVideoContentListener() {
                    @Override
                    public void onLoadSuccess(VideoContentResult result) {
                        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                            result.destroy();
                            return;
                        }
                        contentResult = result;
                        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, result.getFragment()).commitAllowingStateLoss();
                    }

                    @Override
                    public void onLoadFail(String code, String message) {
                        String log = "onLoadFail code=" + code + "、message=" + message;
                    }

                    @Override
                    public void onVideoStart(int position, boolean isAd, String id) {
                        String log = "onVideoStart position=" + position + "、isA=" + isAd + "、id=" + id;
                        SysAdCount adCount = new SysAdCount();
                        if (isAd){
                            adCount.setShortAdCount(1);
                            AdCountApi.addOrUpdateAdCount(adCount);
                        }else{
                            KwaiFragment.setAdCount(KwaiFragment.this, KwaiFragment.getAdCount(KwaiFragment.this) + 1);
                            if(KwaiFragment.getAdCount(KwaiFragment.this)>=10){
                                adCount.setShortCount(KwaiFragment.getAdCount(KwaiFragment.this));
                                AdCountApi.addOrUpdateAdCount(adCount);
                                KwaiFragment.setAdCount(KwaiFragment.this, 0);
                            }
                        }
                    }

                    @Override
                    public void onVideoPause(int position, boolean isAd, String id) {
                        String log = "onVideoPause position=" + position + "、isA=" + isAd + "、id=" + id;
                    }

                    @Override
                    public void onVideoResume(int position, boolean isAd, String id) {
                        String log = "onVideoResume position=" + position + "、isA=" + isAd + "、id=" + id;
                    }

                    @Override
                    public void onVideoComplete(int position, boolean isAd, String id) {
                        String log = "onVideoComplete position=" + position + "、isA=" + isAd + "、id=" + id;
                    }

                    @Override
                    public void onVideoPlayError(int position, boolean isAd, String id, String code, String message) {
                        String log = "onVideoPlayError position=" + position + "、isA=" + isAd + "、id=" + id + "、code=" + code + "、message=" + message;
                    }
                });
            } else if (type == 2) {
                // Discover content uses its own pos id and reports long-video counters without
                // batching.
                OSETVideoContent.getInstance().setPosId("YOUR_DISCOVER_POS_ID").loadDiscover(new OSETVideoContentListener() {
                    @Override
                    public void onLoadSuccess(VideoContentResult result) {
                        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                            result.destroy();
                            return;
                        }
                        contentResult = result;
                        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, result.getFragment()).commitAllowingStateLoss();
                    }

                    @Override
                    public void onLoadFail(String code, String message) {
                        String log = "onLoadFail code=" + code + "、message=" + message;
                    }

                    @Override
                    public void onVideoStart(int position, boolean isAd, String id) {
                        String log = "onVideoStart position=" + position + "、isA=" + isAd + "、id=" + id;
                        SysAdCount adCount = new SysAdCount();
                        // Every start sends one request: longAdCount 1 for an ad, longCount 1
                        // otherwise.
                        if (isAd) {
                            adCount.setLongAdCount(1);
                        } else {
                            adCount.setLongCount(1);
                        }
                        AdCountApi.addOrUpdateAdCount(adCount);
                    }

                    @Override
                    public void onVideoPause(int position, boolean isAd, String id) {
                        String log = "onVideoPause position=" + position + "、isA=" + isAd + "、id=" + id;
                    }

                    @Override
                    public void onVideoResume(int position, boolean isAd, String id) {
                        String log = "onVideoResume position=" + position + "、isA=" + isAd + "、id=" + id;
                    }

                    @Override
                    public void onVideoComplete(int position, boolean isAd, String id) {
                        String log = "onVideoComplete position=" + position + "、isA=" + isAd + "、id=" + id;
                    }

                    @Override
                    public void onVideoPlayError(int position, boolean isAd, String id, String code, String message) {
                        String log = "onVideoPlayError position=" + position + "、isA=" + isAd + "、id=" + id + "、code=" + code + "、message=" + message;
                    }
                });
            } else if (type == 3) {
                // The same drama pos id string is used here as the reward id and again in setPosId
                // below.
                VideoTuBeConfig videoTuBeConfig = new VideoTuBeConfig.Builder()
                        .setRewardId("YOUR_DRAMA_POS_ID")
                        .setFreeEpisodeCount(5)
                        .setUnlockEpisodesCount(3)
                        .setDramaMode(VideoTubeDramaMode.HOME)
                        .build();
                // loadTuBe also takes the host activity; from onCreate, getActivity() is non-null
                // because the fragment is already attached by then.
                OSETVideoContent.getInstance().setPosId("YOUR_DRAMA_POS_ID").loadTuBe(getActivity(), videoTuBeConfig, new OSETVideoTuBeListener() {
                    @Override
                    public void onLoadSuccess(VideoContentResult result) {
                        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                            result.destroy();
                            return;
                        }
                        contentResult = result;
                        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, result.getFragment()).commitAllowingStateLoss();
                    }

                    @Override
                    public void onLoadFail(String code, String message) {
                        String log = "onLoadFail code=" + code + " message=" + message;
                    }

                    // Type 3 reports unlock results instead of video starts: a failure sends
                    // unlockFail 1 and a success sends unlockSuccess 1, one request each.
                    @Override
                    public void unlockFail(String errorCode, String errorMessage) {
                        String log = "短剧解锁失败 errorCode=" + errorCode + " errorMessage=" + errorMessage;
                        SysAdCount adCount = new SysAdCount();
                        adCount.setUnlockFail(1);
                        AdCountApi.addOrUpdateAdCount(adCount);
                    }

                    @Override
                    public void unlockSuccess() {
                        SysAdCount adCount = new SysAdCount();
                        adCount.setUnlockSuccess(1);
                        AdCountApi.addOrUpdateAdCount(adCount);
                    }
                });
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Reloads only after an earlier load succeeded. If contentResult is null (failed first load,
     * or after onDestroy), this does nothing. The old content is destroyed before the new load
     * starts.
     */
    public void reloadContent() {
        if (contentResult != null) {
            contentResult.destroy();
            contentResult = null;
            loadContent();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is non-null only on recreation; the stored type then replaces the 0
        // left by the no-argument constructor, and the current value is the fallback if the key is
        // absent.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type);
        }
        // Loading starts in onCreate, before onCreateView inflates the layout that holds
        // R.id.fl_container.
        loadContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves type under the same key that onCreate reads.
        outState.putInt("type", type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kwai, container, false);
        hintView = rootView.findViewById(R.id.v_view);
        // hintView is hidden only for type 0; types 1 to 3 show it.
        hintView.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        return rootView;
    }

    /**
     * Keeps the SDK content while the view is gone and releases it in onDestroy. Afterwards contentResult is null, so
     * reloadContent is a no-op until a new load succeeds.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK content once; clearing the field keeps reloadContent and the forwarding
        // methods from touching it afterwards.
        if (contentResult != null) {
            contentResult.destroy();
            contentResult = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards only while content is loaded; a change made before a successful load is not
        // passed on and is not replayed later.
        if (contentResult != null) {
            contentResult.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume are forwarded the same way, only while content exists.
        if (contentResult != null) {
            contentResult.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentResult != null) {
            contentResult.onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint set before the load succeeds is not passed to the content afterwards.
        if (contentResult != null) {
            contentResult.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Static accessors for adCount, used by the listener code above in place of the shadowed
     * field.
     */
    public static int getAdCount(KwaiFragment fragment) {
        return fragment.adCount;
    }

    public static void setAdCount(KwaiFragment fragment, int adCount) {
        fragment.adCount = adCount;
    }

    /**
     * Replaces contentResult without destroying the previous value.
     */
    public static void setContentResult(KwaiFragment fragment, VideoContentResult contentResult) {
        fragment.contentResult = contentResult;
    }
}
