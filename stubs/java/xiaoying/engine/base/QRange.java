package xiaoying.engine.base;

import java.io.Serializable;

/**
 * Stand-in for the engine's time range: index 0 is the position, index 1 the length, in ms.
 */
public class QRange implements Serializable {
    private final int[] values = new int[2];

    public QRange() {
    }

    public QRange(int position, int length) {
        values[0] = position;
        values[1] = length;
    }

    public int get(int index) {
        return values[index];
    }

    public void set(int index, int value) {
        values[index] = value;
    }
}
