// Stand-in for WebRTC's DataChannel (org.webrtc); the stand-in connection opens none.
package org.webrtc;

public class DataChannel {
    private final String label;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
