// Stand-in for the Tencent YouTu face tracker (com.tencent.youtu.liveness.YTFaceTracker); tracking
// is not rebuilt. The app only holds arrays of its tracked faces, which have no members here.
package com.tencent.youtu.liveness;

public class YTFaceTracker {
    public static class TrackedFace {
    }
}
