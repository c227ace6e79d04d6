package app.ui.widget;

/**
 * Hears RotationGestureDetector: the angle turned since the last event, in degrees, about the
 * point between the two fingers.
 */
public interface RotationListener {
    void onRotate(float angle, float centerX, float centerY);
}
