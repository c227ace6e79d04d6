// Stand-in for WebRTC's SurfaceTextureHelper (org.webrtc): the capture thread's texture; no frames
// pass through it.
package org.webrtc;

public class SurfaceTextureHelper {
    SurfaceTextureHelper() {
    }

    public void dispose() {
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }
}
