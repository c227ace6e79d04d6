/*
 * Declares the calls that start, pause and seek a player and read its time, length, range and
 * state.
 */
package com.dordeno.mobile.engine.player;

import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;

/**
 * Playback control of a workspace's player. Return codes are 0 for success.
 */
@Keep
public interface IPlayerController {
    int play();

    int pause();

    int playOrPause();

    int setVolume(int volume);

    /**
     * Limits playback to the span between the two times.
     */
    int setPlayRange(int startTime, int endTime);

    void seek(int time);

    /**
     * Like seek(int), plus a flag for whether playback runs afterwards.
     */
    void seek(int time, boolean isPlay);

    int getPlayerDuration();

    int getCurrentPlayerTime();

    VeRange getPlayerRange();

    boolean isStop();

    boolean isPlaying();

    boolean isPause();
}
