// Stand-in for WebRTC's frame consumer (org.webrtc.VideoSink); with no media engine no frames are
// delivered, so it has no members.
package org.webrtc;

public interface VideoSink {
}
