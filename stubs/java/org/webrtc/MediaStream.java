// Stand-in for WebRTC's MediaStream (org.webrtc): an id and its audio and video tracks.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    private final String id;

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    /**
     * WebRTC disposes each track here; this stub only disables them and empties both lists.
     */
    public void dispose() {
        for (AudioTrack track : audioTracks) {
            track.setEnabled(false);
        }
        for (VideoTrack track : videoTracks) {
            track.setEnabled(false);
        }
        audioTracks.clear();
        videoTracks.clear();
    }
}
