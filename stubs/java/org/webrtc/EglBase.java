// Stand-in for WebRTC's EglBase (org.webrtc): the shared rendering context handed to renderers and
// codec factories; with no media engine nothing is rendered through it.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
