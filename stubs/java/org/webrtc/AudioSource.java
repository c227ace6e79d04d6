// Stand-in for WebRTC's AudioSource (org.webrtc): the microphone source an audio track is built
// on; no audio is captured.
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }

    public void dispose() {
    }
}
