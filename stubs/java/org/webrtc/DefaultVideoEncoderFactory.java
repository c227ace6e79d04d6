// Stand-in for WebRTC's DefaultVideoEncoderFactory (org.webrtc); no media engine encodes.
package org.webrtc;

public class DefaultVideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile) {
    }
}
