// Stand-in for DKPlayer's ready-made video controller (the app names it VideoControllerView): its
// own component is a spinner shown while the video prepares or buffers.
package controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class VideoControllerView extends VideoController {
    private ProgressBar loadingView;

    public VideoControllerView(Context context) {
        this(context, null);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupComponents();
    }

    @Override
    public void setupComponents() {
        if (loadingView != null) return;
        loadingView = new ProgressBar(getContext());
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // 1 preparing, 6 buffering
        loadingView.setVisibility(playState == 1 || playState == 6 ? View.VISIBLE : View.GONE);
    }
}
