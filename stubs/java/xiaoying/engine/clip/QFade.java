package xiaoying.engine.clip;

import java.io.Serializable;

/**
 * Stand-in for a fade setting: index 0 the fade template, 1 the start level, 2 the end level.
 */
public class QFade implements Serializable {
    private final int[] values = new int[3];

    public int set(int index, int value) {
        values[index] = value;
        return 0;
    }

    public int get(int index) {
        return values[index];
    }
}
