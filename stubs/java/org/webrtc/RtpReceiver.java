// Stand-in for WebRTC's RtpReceiver (org.webrtc); the stand-in connection reports streams through
// onAddStream and creates no receivers.
package org.webrtc;

public class RtpReceiver {
    RtpReceiver() {
    }
}
