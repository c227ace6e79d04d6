// Stand-in for WebRTC's DefaultVideoDecoderFactory (org.webrtc); no media engine decodes.
package org.webrtc;

public class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context sharedContext) {
    }
}
