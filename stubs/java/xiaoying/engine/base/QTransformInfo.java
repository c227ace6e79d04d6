package xiaoying.engine.base;

import java.io.Serializable;

/**
 * Stand-in for a display transform: shift, scale and rotation of the shown picture.
 */
public class QTransformInfo implements Serializable {
    public float mShiftX;
    public float mShiftY;
    public float mScaleX = 1f;
    public float mScaleY = 1f;
    public float mAngleZ;
}
