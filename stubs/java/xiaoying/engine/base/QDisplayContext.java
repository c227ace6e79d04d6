package xiaoying.engine.base;

import android.view.SurfaceHolder;

import xiaoying.utils.QRect;

/**
 * Stand-in for where the engine shows its picture: screen and clip rectangles, background colour,
 * flags and rotation, and the surface.
 */
public class QDisplayContext {
    private final QRect screenRect;
    private final QRect clipRect;
    private final int backgroundColor;
    private final int resampleMode;
    private final int flag;
    private final int rotation;
    private SurfaceHolder surfaceHolder;

    public QDisplayContext(QRect screenRect, QRect clipRect, int backgroundColor, int resampleMode,
                           int reserved, int flag, int rotation) {
        this.screenRect = screenRect;
        this.clipRect = clipRect;
        this.backgroundColor = backgroundColor;
        this.resampleMode = resampleMode;
        this.flag = flag;
        this.rotation = rotation;
    }

    public QRect getScreenRect() {
        return screenRect;
    }

    public int getResampleMode() {
        return resampleMode;
    }

    public int getRotation() {
        return rotation;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }
}
