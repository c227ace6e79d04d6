/*
 * Holds the stream width and height plus two extra integer fields.
 */
package camera3;

public class PreviewSize {
    public int width;
    public int height;
    public int cropLeft;
    public int cropTop;
}
