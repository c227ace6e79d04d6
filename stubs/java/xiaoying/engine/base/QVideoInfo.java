package xiaoying.engine.base;

import java.io.Serializable;

/**
 * Stand-in for the engine's media info, read from the file itself (see QUtils.getVideoInfo).
 */
public class QVideoInfo implements Serializable {
    public static final int VIDEO_WIDTH = 3;
    public static final int VIDEO_HEIGHT = 4;
    public static final int VIDEO_DURATION = 5;
    public static final int VIDEO_FPS = 7;
    public static final int AUDIO_DURATION = 11;
    public static final int HAS_VIDEO = 12;
    public static final int HAS_AUDIO = 13;

    private final int[] values = new int[16];

    public int get(int index) {
        return values[index];
    }

    public void set(int index, int value) {
        values[index] = value;
    }
}
