/*
 * Mutable holder for one frame's raw bytes, width, height, tracked faces and image info; with no
 * constructor, every field starts as null or zero.
 */
package app.liveness.model;

import com.tencent.youtu.liveness.YTFaceTracker;
import com.tencent.youtu.sdkkitframework.liveness.common.YTImageData;

public class TrackingFrame {
    public byte[] frameData;
    public int width;
    public int height;
    public YTFaceTracker.TrackedFace[] faces;

    public YTImageData imageInfo;
}
