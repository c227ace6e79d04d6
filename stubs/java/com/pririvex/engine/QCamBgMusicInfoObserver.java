package com.pririvex.engine;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: the app's side that tells the camera engine about the background music playing.
 */
public interface QCamBgMusicInfoObserver {
    int readCurrentBgMusicInfo(QCamBgMusicInfo bgMusicInfo);
}
