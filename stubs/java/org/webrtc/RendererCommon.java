// Stand-in for WebRTC's RendererCommon (org.webrtc): how a renderer scales frames, and its events.
package org.webrtc;

public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }

    /** Renderer events; the stand-in renders no frames, so there are none to report. */
    public interface RendererEvents {
    }
}
