/*
 * Wraps one of two rendering views as a full-size child and keeps the video size, scale type and
 * playing flag that go with it. The constructor runs initView, which picks the renderer and
 * registers a global-layout listener that is handed this player. Size and scale changes are
 * wrapped in tasks that receive this player and are posted to the view's message queue, so they
 * run later on the UI thread. Callback, watch id and Z-order calls are forwarded to the renderer,
 * so they need initView to have run first.
 */
package com.selrobex.starrtcsdk.core.player;

import logging.Logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicInteger;

import app.rtc.SelroBexCore;

import app.player.bridge.PlayerCallback;
import app.player.bridge.PlayerControl;
import app.player.bridge.ScaleLayoutListener;
import app.player.bridge.PlayerCreatedListener;
import app.player.bridge.SizeUpdateTask;
import app.player.bridge.ScaleUpdateTask;

import player.frame.FrameSink;

import player.view.ScalableTextureView;

/**
 * 播放渲染view，对渲染view的封装，业务层只需要使用这个类的开放接口进行音视频播放
 */
public class StarPlayer extends RelativeLayout {

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Only setPlaying and initView write this flag, and only isPlaying reads it here.
     */
    public boolean playing;
    /**
     * The getters return these counter objects themselves, so callers see later changes to them;
     * initView replaces them with new counters at 0, and references taken before that keep the old
     * objects.
     */
    public AtomicInteger videoHeight;
    public AtomicInteger videoWidth;
    public StarPlayerScaleType scaleType;

    /**
     * Declared as PlayerControl but added as a child through a cast to View, so any implementation
     * must also be a View; it stays null in edit mode.
     */
    public PlayerControl renderer;

    public AtomicInteger getVideoWidth() {
        return videoWidth;
    }

    public AtomicInteger getVideoHeight() {
        return videoHeight;
    }

    public StarPlayerScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(StarPlayerScaleType scaleType) {
        this.scaleType = scaleType;
    }


    public StarPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor this returns before initView, so renderer stays null and the
        // counters are not created.
        if (isInEditMode()) return;
        initView(context, attrs);
    }

    public void addCallback(PlayerCallback callback) {
        Logger.log("StarPlayer", "addCallback!!!!!!!!!!!!");
        // The callback is wrapped with this player in a PlayerCreatedListener; a player built in
        // edit mode has a null renderer, so this call throws NullPointerException there.
        renderer.addCallback(new PlayerCreatedListener(this, callback));
    }

    /**
     * Resets the counters and state, then picks the renderer from SelroBexCore.openGlEnabled once;
     * changing the flag later does not affect an existing player. Both renderers get the
     * application context, not the given one.
     */
    public void initView(Context context, AttributeSet attrs) {
        this.playing = false;
        this.videoHeight = new AtomicInteger(0);
        this.videoWidth = new AtomicInteger(0);
        this.scaleType = StarPlayerScaleType.DRAW_TYPE_CENTER;
        if (SelroBexCore.openGlEnabled) {
            if (attrs == null) {
                renderer = new FrameSink(context.getApplicationContext());
            } else {
                renderer = new FrameSink(context.getApplicationContext(), attrs);
            }
        } else {
            if (attrs == null) {
                renderer = new ScalableTextureView(context.getApplicationContext());
            } else {
                renderer = new ScalableTextureView(context.getApplicationContext(), attrs);
            }
        }
        // MATCH_PARENT in both directions makes the renderer fill the whole player layout.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView((View) renderer, lp);
        // The listener is called on every global layout pass of this view tree, not only the
        // first.
        getViewTreeObserver().addOnGlobalLayoutListener(new ScaleLayoutListener(StarPlayer.this));

    }

    public void updateSize(final int width, final int height) {
        // View.post may be called from any thread; the size is applied after the UI work that is
        // already queued.
        post(new SizeUpdateTask(this, width, height));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setKeepWatchId(int id) {
        renderer.setKeepWatchId(id);
    }

    /**
     * Unlike setScaleType, which assigns the field at once, this posts a ScaleUpdateTask that runs
     * later on the UI thread.
     */
    public void setScalType(final StarPlayerScaleType scaleType) {
        post(new ScaleUpdateTask(this, scaleType));
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        renderer.setZOrderMediaOverlay(isMediaOverlay);
    }

    public void setZOrderOnTop(boolean onTop) {
        renderer.setZOrderOnTop(onTop);
    }
}
