package xiaoying.utils;

import java.io.Serializable;

/**
 * Stand-in for the engine's size type.
 */
public class QSize implements Serializable {
    public int mWidth;
    public int mHeight;

    public QSize() {
    }

    public QSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
