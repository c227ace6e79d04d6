// Stand-in for WebRTC's PeerConnection (org.webrtc); no media engine or network transport. The
// offer/answer exchange runs for real on the factory's signalling thread: createOffer and
// createAnswer write an SDP with one media section per kind (audio, video) from the local streams
// and the constraints (an answer follows the offer's sections), carrying each local track as an
// "a=msid:<stream> <track>" line; set*Description moves the signalling state as WebRTC does and
// refuses a description in the wrong state. Setting the local description gathers one loopback
// host candidate per section; setting the remote one announces the remote streams it names
// (onAddStream). Once both are set and the state is stable, ICE goes CHECKING then CONNECTED.
package org.webrtc;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnection {
    public enum SignalingState {
        STABLE,
        HAVE_LOCAL_OFFER,
        HAVE_REMOTE_OFFER,
        CLOSED
    }

    public enum IceConnectionState {
        NEW,
        CHECKING,
        CONNECTED,
        FAILED,
        CLOSED
    }

    public enum IceGatheringState {
        NEW,
        GATHERING,
        COMPLETE
    }

    public static class IceServer {
        public final String url;
        public final String username;
        public final String password;

        IceServer(String url, String username, String password) {
            this.url = url;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";

            Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(url, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final AtomicInteger nextPort = new AtomicInteger(50000);

    private final Observer observer;
    private final ExecutorService signalingThread;
    private final int port = nextPort.getAndIncrement();
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private boolean gathered;

    /**
     * The configuration is ignored, so its ICE servers are never contacted; WebRTC uses them to
     * gather server-reflexive and relay candidates.
     */
    PeerConnection(RTCConfiguration configuration, Observer observer, ExecutorService signalingThread) {
        this.observer = observer;
        this.signalingThread = signalingThread;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public boolean addStream(MediaStream stream) {
        synchronized (localStreams) {
            return localStreams.add(stream);
        }
    }

    public void removeStream(MediaStream stream) {
        synchronized (localStreams) {
            localStreams.remove(stream);
        }
    }

    /**
     * Candidates are only stored here; WebRTC instead applies them to the ICE transport and
     * returns false when that fails.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (remoteCandidates) {
            return remoteCandidates.add(candidate);
        }
    }

    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        run(new Runnable() {
            @Override
            public void run() {
                if (signalingState == SignalingState.CLOSED) {
                    sdpObserver.onCreateFailure("The connection is closed");
                    return;
                }
                List<String> kinds = new ArrayList<>();
                if (hasLocal("audio") || constraints.isTrue("OfferToReceiveAudio")) {
                    kinds.add("audio");
                }
                if (hasLocal("video") || constraints.isTrue("OfferToReceiveVideo")) {
                    kinds.add("video");
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe(kinds)));
            }
        });
    }

    /**
     * The constraints are ignored here, whereas WebRTC's createAnswer honours them.
     */
    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        run(new Runnable() {
            @Override
            public void run() {
                if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    sdpObserver.onCreateFailure("No remote offer to answer, state " + signalingState);
                    return;
                }
                List<String> kinds = new ArrayList<>();
                for (String line : remoteDescription.description.split("\r?\n")) {
                    if (line.startsWith("m=")) {
                        kinds.add(line.substring(2).split(" ")[0]);
                    }
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe(kinds)));
            }
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription description) {
        run(new Runnable() {
            @Override
            public void run() {
                SignalingState next = next(description.type, true);
                if (next == null) {
                    sdpObserver.onSetFailure("Cannot set local " + description.type + " in state " + signalingState);
                    return;
                }
                localDescription = description;
                changeSignaling(next);
                sdpObserver.onSetSuccess();
                // Candidates are gathered only for the first local description, and at once on the
                // signalling thread; WebRTC gathers asynchronously and again after an ICE restart.
                if (!gathered) {
                    gathered = true;
                    gatherCandidates(description);
                }
                connectIfReady();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription description) {
        run(new Runnable() {
            @Override
            public void run() {
                SignalingState next = next(description.type, false);
                if (next == null) {
                    sdpObserver.onSetFailure("Cannot set remote " + description.type + " in state " + signalingState);
                    return;
                }
                remoteDescription = description;
                changeSignaling(next);
                // This stub never calls onAddTrack or onRemoveStream, and a stream left out of a
                // later description stays in remoteStreams; WebRTC also reports added tracks
                // through onAddTrack.
                for (MediaStream stream : readStreams(description.description)) {
                    if (!remoteStreams.containsKey(stream.getId())) {
                        remoteStreams.put(stream.getId(), stream);
                        observer.onAddStream(stream);
                    }
                }
                sdpObserver.onSetSuccess();
                connectIfReady();
            }
        });
    }

    /** Closes the connection: later calls fail and no more events are sent. */
    public void dispose() {
        // WebRTC's dispose also closes the transport, disposes the local streams and frees the
        // native object; here only the two states change, with no observer event.
        signalingState = SignalingState.CLOSED;
        iceConnectionState = IceConnectionState.CLOSED;
    }

    private void run(Runnable task) {
        try {
            signalingThread.execute(task);
        } catch (RejectedExecutionException e) {
            // the factory's thread is gone; nothing more is signalled
        }
    }

    /** The state a description of this type leads to, or null when it is not allowed now. */
    private SignalingState next(SessionDescription.Type type, boolean local) {
        // Offers are accepted only in STABLE; WebRTC, following JSEP, also accepts a new local
        // offer in HAVE_LOCAL_OFFER and a new remote offer in HAVE_REMOTE_OFFER.
        if (type == SessionDescription.Type.OFFER) {
            return signalingState == SignalingState.STABLE
                    ? (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER) : null;
        }
        SignalingState offered = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        return signalingState == offered ? SignalingState.STABLE : null;
    }

    private void changeSignaling(SignalingState next) {
        if (next != signalingState) {
            signalingState = next;
            observer.onSignalingChange(next);
        }
    }

    /**
     * ICE reaches CONNECTED without connectivity checks, and only once per connection, so FAILED
     * is never reported and a later negotiation starts no new checks; WebRTC checks candidate
     * pairs over the network.
     */
    private void connectIfReady() {
        if (localDescription != null && remoteDescription != null && signalingState == SignalingState.STABLE
                && iceConnectionState == IceConnectionState.NEW) {
            iceConnectionState = IceConnectionState.CHECKING;
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            iceConnectionState = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    /**
     * The candidates are one loopback host address per a=mid line, on a port from the shared
     * counter; WebRTC gathers per network interface and ICE server.
     */
    private void gatherCandidates(SessionDescription description) {
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        String address = InetAddress.getLoopbackAddress().getHostAddress();
        int index = -1;
        for (String line : description.description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                index++;
            } else if (line.startsWith("a=mid:")) {
                observer.onIceCandidate(new IceCandidate(line.substring(6), index,
                        "candidate:" + (index + 1) + " 1 udp 2122260223 " + address + " " + port + " typ host"));
            }
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    private boolean hasLocal(String kind) {
        synchronized (localStreams) {
            for (MediaStream stream : localStreams) {
                if (!("audio".equals(kind) ? stream.audioTracks : stream.videoTracks).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An SDP with one section per kind, each carrying the local tracks of that kind. */
    private String describe(List<String> kinds) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n")
                .append("o=- ").append(port).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n");
        for (int i = 0; i < kinds.size(); i++) {
            String kind = kinds.get(i);
            List<String> msids = new ArrayList<>();
            synchronized (localStreams) {
                for (MediaStream stream : localStreams) {
                    for (MediaStreamTrack track : "audio".equals(kind) ? stream.audioTracks : stream.videoTracks) {
                        msids.add(stream.getId() + " " + track.id());
                    }
                }
            }
            sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append("audio".equals(kind) ? 111 : 96).append("\r\n")
                    .append("c=IN IP4 0.0.0.0\r\n")
                    .append("a=mid:").append(i).append("\r\n")
                    .append(msids.isEmpty() ? "a=recvonly" : "a=sendrecv").append("\r\n");
            for (String msid : msids) {
                sdp.append("a=msid:").append(msid).append("\r\n");
            }
        }
        return sdp.toString();
    }

    /** The streams an SDP names in its msid lines, with a track of each section's kind. */
    private static List<MediaStream> readStreams(String description) {
        Map<String, MediaStream> streams = new LinkedHashMap<>();
        String kind = "";
        for (String line : description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2).split(" ")[0];
            } else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring(7).split(" ");
                MediaStream stream = streams.get(ids[0]);
                if (stream == null) {
                    stream = new MediaStream(ids[0]);
                    streams.put(ids[0], stream);
                }
                String trackId = ids.length > 1 ? ids[1] : ids[0] + kind;
                if ("audio".equals(kind)) {
                    stream.addTrack(new AudioTrack(trackId));
                } else if ("video".equals(kind)) {
                    stream.addTrack(new VideoTrack(trackId));
                }
            }
        }
        return new ArrayList<>(streams.values());
    }
}
