// Stand-in for WebRTC's WebRtcAudioUtils (org.webrtc.voiceengine): whether WebRTC's own echo
// canceller, gain control and noise suppressor are chosen over the platform's. Only the choice is
// kept; with no media engine nothing is processed.
package org.webrtc.voiceengine;

public class WebRtcAudioUtils {
    private static boolean webRtcEchoCanceler;
    private static boolean webRtcGainControl;
    private static boolean webRtcNoiseSuppressor;

    public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        webRtcEchoCanceler = enable;
    }

    public static synchronized boolean useWebRtcBasedAcousticEchoCanceler() {
        return webRtcEchoCanceler;
    }

    public static synchronized void setWebRtcBasedAutomaticGainControl(boolean enable) {
        webRtcGainControl = enable;
    }

    public static synchronized boolean useWebRtcBasedAutomaticGainControl() {
        return webRtcGainControl;
    }

    public static synchronized void setWebRtcBasedNoiseSuppressor(boolean enable) {
        webRtcNoiseSuppressor = enable;
    }

    public static synchronized boolean useWebRtcBasedNoiseSuppressor() {
        return webRtcNoiseSuppressor;
    }
}
