// Stand-in for WebRTC's CapturerObserver (org.webrtc): where a capturer hands its frames; the
// stand-in capturers produce none, so it has no members.
package org.webrtc;

public interface CapturerObserver {
}
