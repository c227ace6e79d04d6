/*
 * Requests and releases transient music-stream audio focus. The AudioManager and the listener are
 * created lazily on the first request and kept in fields, so abandonAudioFocus releases the same
 * listener that was registered.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusHelper {

    public Context context;
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public AudioManager audioManager;

    public AudioFocusHelper(Context context) {
        this.context = context;
    }

    public int requestAudioFocus() {
        // Below API 8 nothing is requested, and 0 is returned, which equals
        // AUDIOFOCUS_REQUEST_FAILED.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return 0;
        }

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusListener == null) {
            // The listener ignores every focus change. It exists only so the request and the
            // abandon calls share one instance.
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }

        // Request audio focus for playback
        return audioManager.requestAudioFocus(focusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void abandonAudioFocus() {
        // Does nothing if requestAudioFocus never ran, because both fields are still null.
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }
}
