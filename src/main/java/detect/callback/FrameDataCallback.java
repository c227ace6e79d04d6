/*
 * Callback interface that receives a two-dimensional byte array result.
 */
package detect.callback;

public interface FrameDataCallback {
    void onResult(byte[][] mABA);
}
