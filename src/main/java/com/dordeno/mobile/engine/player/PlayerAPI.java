package com.dordeno.mobile.engine.player;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.keep.Keep;

import xiaoying.engine.base.QTransformInfo;

/**
 * A workspace's player as its screen sees it: the view it shows in, its listeners, its control
 * and its display.
 */
@Keep
public interface PlayerAPI {
    void bindPlayerView(EditorPlayerView playerView, int progress);

    boolean isPlayerReady();

    void registerListener(QEPlayerListener listener);

    void unregisterListener(QEPlayerListener listener);

    void changePlayerDisplay(QTransformInfo transformInfo);

    QTransformInfo getCurDisplayTransform();

    VeMSize getPreviewSize();

    VeMSize getSurfaceSize();

    IPlayerController getPlayerControl();

    int getPlayerFPS();

    int savePaintGroupFramePng(int effectIndex, String filePath);
}
