/*
 * Turns two-finger movement into rotation steps. Each move compares the angle of the line between
 * the first two pointers with its angle at the previous event, and reports the difference and the
 * pointers' midpoint to the listener.
 */
package app.ui.widget;

import android.view.MotionEvent;

public class RotationGestureDetector {
    public float firstX, firstY, secondX, secondY;
    public float previousSlope;
    public float currentSlope;

    public RotationListener listener;

    public RotationGestureDetector(RotationListener listener) {
        this.listener = listener;
    }

    public final float computeSlope(MotionEvent event) {
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);

        // Also records both pointer positions, which onTouchEvent uses for the midpoint.
        return (secondY - firstY) / (secondX - firstX);
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    previousSlope = computeSlope(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    currentSlope = computeSlope(event);

                    // Example: a slope going from 0 to 1 gives atan angles of 0 and 45 degrees, so
                    // 45 is reported. Because atan spans only -90 to 90, a line turning past
                    // vertical jumps by nearly 180, and the 120-degree limit drops that step.
                    double degrees1 = Math.toDegrees(Math.atan(currentSlope));
                    double degrees2 = Math.toDegrees(Math.atan(previousSlope));

                    double angle = degrees1 - degrees2;
                    if (Math.abs(angle) <= 120) {
                        listener.onRotate((float) angle, (firstX + secondX) / 2, (firstY + secondY) / 2);
                    }
                    previousSlope = currentSlope;
                }
                break;
        }
    }
}
