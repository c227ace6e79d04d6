package xiaoying.utils;

import java.io.Serializable;

/**
 * Stand-in for the engine's rectangle type.
 */
public class QRect implements Serializable {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public QRect() {
    }

    public QRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
