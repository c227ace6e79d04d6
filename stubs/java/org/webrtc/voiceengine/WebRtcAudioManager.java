// Stand-in for WebRTC's WebRtcAudioManager (org.webrtc.voiceengine): whether OpenSL ES is avoided
// on this device; with no media engine the choice changes nothing.
package org.webrtc.voiceengine;

public class WebRtcAudioManager {
    public static synchronized void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
    }
}
