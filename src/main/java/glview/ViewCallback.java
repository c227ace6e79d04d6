package glview;

/**
 * What a FrameSink tells the socket that draws into it: redraw, and the size of its view port.
 */
public interface ViewCallback {
    void refresh();

    void setViewPort(int width, int height);
}
