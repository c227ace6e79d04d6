// Stand-in for DKPlayer's VideoView (com.dueeeke.videoplayer.player): plays a URL or file path
// through android.media.MediaPlayer on a TextureView, scaled to fit (or to fill for centre crop),
// tells its OnStateChangeListeners each play state, and hosts a VideoController over the picture.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import controller.VideoController;

public class VideoView<P> extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    // play states as the listeners receive them
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_BUFFERING = 6;
    private static final int STATE_BUFFERED = 7;

    public interface OnStateChangeListener {
        /** Screen mode changes (this player has only the normal mode). */
        void onPlayerStateChanged(int playerState);

        /** -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering, 7 buffered. */
        void onPlayStateChanged(int playState);
    }

    private final TextureView textureView;
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private MediaPlayer player;
    private Surface surface;
    private VideoController controller;
    private String url;
    private boolean looping;
    private boolean playWhenPrepared;
    private int screenScaleType = SCREEN_SCALE_DEFAULT;
    private int playState = STATE_IDLE;
    private int videoWidth;
    private int videoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    /** SCREEN_SCALE_CENTER_CROP fills the view; any other type fits the whole picture in it. */
    public void setScreenScaleType(int screenScaleType) {
        // Only centre crop is treated differently here. The library also has 16:9 (1), 4:3 (2),
        // match-parent (3) and original-size (4) scales, and here all of these fit the picture
        // like the default.
        this.screenScaleType = screenScaleType;
        requestLayout();
    }

    public void setVideoController(VideoController videoController) {
        if (controller != null) removeView(controller);
        controller = videoController;
        if (controller != null) {
            controller.setMediaPlayer(this);
            if (controller.getParent() instanceof ViewGroup) ((ViewGroup) controller.getParent()).removeView(controller);
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    /** Starts (preparing the source first) or resumes playback. */
    public void start() {
        if (player == null) {
            if (url == null) return;
            playWhenPrepared = true;
            openPlayer();
        } else if (playState == STATE_PREPARING) {
            playWhenPrepared = true;
        } else if (playState == STATE_PREPARED || playState == STATE_PAUSED || playState == STATE_PLAYBACK_COMPLETED || playState == STATE_BUFFERED) {
            player.start();
            setPlayState(STATE_PLAYING);
        }
    }

    private void openPlayer() {
        player = new MediaPlayer();
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            setPlayState(STATE_PREPARED);
            if (playWhenPrepared) {
                mp.start();
                setPlayState(STATE_PLAYING);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (!looping) setPlayState(STATE_PLAYBACK_COMPLETED);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            setPlayState(STATE_ERROR);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setPlayState(STATE_BUFFERING);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setPlayState(STATE_BUFFERED);
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
        try {
            player.setDataSource(url);
            if (surface != null) player.setSurface(surface);
            setPlayState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
            player = null;
            setPlayState(STATE_ERROR);
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (player != null && playState == STATE_PLAYING) {
            player.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    /** Stops and frees the player; a later start() opens the url again. */
    public void release() {
        playWhenPrepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
        videoWidth = 0;
        videoHeight = 0;
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return player != null && playState == STATE_PLAYING;
    }

    public long getCurrentPosition() {
        return player != null && isPrepared() ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null && isPrepared() ? player.getDuration() : 0;
    }

    public void seekTo(long position) {
        if (player != null && isPrepared()) player.seekTo((int) position);
    }

    private boolean isPrepared() {
        return playState != STATE_IDLE && playState != STATE_PREPARING && playState != STATE_ERROR;
    }

    private void setPlayState(int state) {
        playState = state;
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) listener.onPlayStateChanged(state);
        if (controller != null) controller.onPlayStateChanged(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) return;
        float scale = screenScaleType == SCREEN_SCALE_CENTER_CROP
                ? Math.max((float) width / videoWidth, (float) height / videoHeight)
                : Math.min((float) width / videoWidth, (float) height / videoHeight);
        textureView.measure(View.MeasureSpec.makeMeasureSpec(Math.round(videoWidth * scale), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.round(videoHeight * scale), View.MeasureSpec.EXACTLY));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) player.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
