package xiaoying.engine.player;

import xiaoying.engine.base.QVideoInfo;

/**
 * Stand-in for the player's state: index 0 is the state code (1 ready, 2 playing, 3 paused,
 * 4 stopped), index 1 the current time; the video info carries the duration.
 */
public class QPlayerState {
    private final int[] values = new int[2];
    private final QVideoInfo videoInfo;

    public QPlayerState(int state, int currentTime, QVideoInfo videoInfo) {
        values[0] = state;
        values[1] = currentTime;
        this.videoInfo = videoInfo;
    }

    public int get(int index) {
        return values[index];
    }

    public QVideoInfo getVideoInfo() {
        return videoInfo;
    }
}
