package camera.model;

/**
 * A pair of ints, such as a camera's frame-rate range (min, max).
 */
public class Point2 {
    public final int x;
    public final int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
