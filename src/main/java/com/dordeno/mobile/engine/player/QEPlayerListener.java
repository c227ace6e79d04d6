package com.dordeno.mobile.engine.player;

import android.graphics.Rect;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Hears a workspace's player on the main thread: its status with the time, and the rectangle the
 * picture is shown in.
 */
@Keep
public interface QEPlayerListener {

    @Keep
    enum PlayerStatus {
        STATUS_READY,
        STATUS_PLAYING,
        STATUS_PAUSE,
        STATUS_STOP
    }

    void onPlayerCallback(PlayerStatus playerStatus, int progress);

    void onSizeChanged(Rect displayRect);

    void onPlayerRefresh();
}
