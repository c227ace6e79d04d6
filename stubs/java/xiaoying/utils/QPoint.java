package xiaoying.utils;

import java.io.Serializable;

/**
 * Stand-in for the engine's point type.
 */
public class QPoint implements Serializable {
    public int x;
    public int y;

    public QPoint() {
    }

    public QPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
