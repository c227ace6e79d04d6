// Stand-in for WebRTC's JavaAudioDeviceModule (org.webrtc.audio): the audio device a factory is
// built with; with no media engine nothing is recorded or played, so its settings change nothing.
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule {
    public static class Builder {
        Builder() {
        }

        public Builder setAudioSource(int audioSource) {
            return this;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule();
        }
    }

    JavaAudioDeviceModule() {
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public void release() {
    }
}
