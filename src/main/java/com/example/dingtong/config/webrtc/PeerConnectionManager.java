/*
 * Runs WebRTC audio calls, keeping one PeerSession per remote socket id in a map that is guarded
 * by the manager's own monitor. prepareCall builds the factory and the shared local audio stream
 * on a single worker thread. call, or handleOffer with handleAnswer, then drives the offer/answer
 * exchange. Each PeerSession is its connection's SDP and event observer, so its callbacks move the
 * negotiation forward and pass offers, answers, candidates and remote streams to the activity. ICE
 * candidates that arrive before a remote description are queued, and close disposes every
 * connection, the stream, the source and the factory, in that order.
 */
package com.example.dingtong.config.webrtc;

import android.media.MediaRecorder;

import com.example.dingtong.ui.home.chat.voip.VoipAudioActivity;

import app.view.AppPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public class PeerConnectionManager {
    /**
     * Created lazily, either by prepareCall or by the first PeerSession built while it is still
     * null, and disposed and nulled in close.
     */
    private PeerConnectionFactory factory;
    private MediaStream localStream;
    private AudioTrack audioTrack;
    private AudioSource audioSource;
    /**
     * Kept so close can release the module the factory was built with, after the factory itself is
     * disposed.
     */
    private JavaAudioDeviceModule factoryAudioDeviceModule;
    /**
     * Set to null by close; callbacks copy it into a local before the null check so a concurrent
     * close cannot null it between the check and the call.
     */
    private VoipAudioActivity activity; // 用於UI回調

    /**
     * Single thread, so prepareCall, handleAnswer, addRemoteIceCandidate and close tasks run one
     * at a time in the order they were submitted.
     */
    private ExecutorService executor;
    private ArrayList<String> peerIds;
    /**
     * Stays false until prepareCall; it decides the OfferToReceiveVideo value in offer and answer
     * constraints.
     */
    private boolean videoEnabled;
    EglBase eglBase;

    /**
     * Keyed by remote socket id; call and handleOffer are synchronized and the worker tasks lock
     * the manager, so these paths never touch the map at the same time.
     */
    private Map<String, PeerSession> sessions;

    private ArrayList<PeerConnection.IceServer> iceServers;
    /**
     * One field shared by all sessions, so the most recent call, prepareReceiver or handleOffer
     * decides what onSetSuccess sends.
     */
    private Role role;

    public enum Role {
        Caller, Receiver
    }

    /**
     * Creates no WebRTC objects; the factory waits for prepareCall or the first session. Only the
     * single TURN entry over UDP at the app's server address is configured.
     */
    public PeerConnectionManager(VoipAudioActivity activity,EglBase eglBase) {
        this.activity = activity; // 用於UI回調
        this.eglBase=eglBase;

        peerIds = new ArrayList<>();
        executor = Executors.newSingleThreadExecutor();

        iceServers = new ArrayList<>();
        sessions = new HashMap<>();


        PeerConnection.IceServer turnServer = PeerConnection.IceServer.builder("turn:"+ AppPaths.SERVER_ADDRESS+"?transport=udp")
                .setUsername("turn_user")
                .setPassword("YOUR_TURN_PASSWORD")
                .createIceServer();
        iceServers.add(turnServer);
    }
    /**
     * Applied only to the local audio source: it enables typing-noise detection, both gain-control
     * and noise-suppression variants and the high-pass filter, and turns audio mirroring off.
     */
    private MediaConstraints createAudioConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googTypingNoiseDetection", "true"));
        // 自動增益控制
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl2", "true"));
        // 噪音抑制
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAudioMirroring", "false"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));

        return constraints;
    }

    /**
     * Initializes WebRTC globally, then builds a factory whose video encoder and decoder share the
     * eglBase context, so eglBase and activity must be set first.
     */
    private PeerConnectionFactory createPeerConnectionFactory2() {
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(activity).createInitializationOptions());

        DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(
                eglBase.getEglBaseContext(),  /* enableIntelVp8Encoder */true,  /* enableH264HighProfile */true);
        DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();




        // 創建 JavaAudioDeviceModule
        JavaAudioDeviceModule adm = JavaAudioDeviceModule.builder(activity)
                .setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
                .setUseHardwareAcousticEchoCanceler(false)  // 改為使用 WebRTC 自帶的回音消除
                .setUseHardwareNoiseSuppressor(false)       // 改為使用 WebRTC 自帶的噪音抑制
                .createAudioDeviceModule();
        adm.release();

        // The module is assigned inline to the field so that close can release the same instance
        // the factory uses.
        return PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(factoryAudioDeviceModule = JavaAudioDeviceModule.builder(activity).createAudioDeviceModule())
                .setVideoDecoderFactory(decoderFactory)
                .setVideoEncoderFactory(encoderFactory)
                .createPeerConnectionFactory();
    }

    /**
     * Requires factory to be non-null; it adds a single audio track and no video track.
     */
    private void createLocalStream() {
        localStream = factory.createLocalMediaStream("ARDAMS");

        MediaConstraints audioConstraints = createAudioConstraints();
        audioSource = factory.createAudioSource(audioConstraints);
        audioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
        localStream.addTrack(audioTrack);
    }
    /**
     * The session is its own SdpObserver, so the offer's success reaches onCreateSuccess, which
     * sets the local description; onSetSuccess then sees HAVE_LOCAL_OFFER with the Caller role and
     * sends the offer.
     */
    public synchronized void call(String socketId) {
        role = Role.Caller;
        PeerSession session = new PeerSession(socketId);

        sessions.put(socketId, session);

        // One local stream is created once and added to every session.
        if (localStream == null) createLocalStream();

        session.getPeerConnection().addStream(localStream);

        session.getPeerConnection().createOffer(session, createOfferConstraints());
    }

    /**
     * Registers the session before the offer arrives, so handleOffer reuses it instead of building
     * a second connection.
     */
    public void prepareReceiver(String socketId) {
        role = Role.Receiver;

        PeerSession session = new PeerSession(socketId);
        sessions.put(socketId, session);
    }




    /**
     * The teardown is queued behind earlier worker tasks, so a pending prepareCall finishes before
     * anything is disposed.
     */
    public void close() {
        // Clearing the activity stops the session callbacks from reaching the UI.
        this.activity=null;
        // A second close returns here because the first one already shut the executor down.
        if (executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnectionManager.this) {
                    for (PeerSession session : sessions.values()) {
                        session.disposeConnection();
                    }
                    sessions.clear();
                    if (localStream != null) {
                        localStream.dispose();
                        localStream = null;
                    }
                    if (audioSource != null) {
                        audioSource.dispose();
                        audioSource = null;
                    }
                    if (factory != null) {
                        factory.dispose();
                        factory = null;
                    }
                    // Released only after the factory that used it has been disposed.
                    if (factoryAudioDeviceModule != null) {
                        factoryAudioDeviceModule.release();
                    }
                }
            }
        });
        // Shutdown lets the teardown just queued still run but rejects new tasks, which
        // handleAnswer and addRemoteIceCandidate check for.
        executor.shutdown();

    }
    /**
     * Also used for the answer in onSetSuccess; for example, before prepareCall
     * OfferToReceiveVideo is "false", and after it the value is "true".
     */
    private MediaConstraints createOfferConstraints() {
        MediaConstraints offerConstraints = new MediaConstraints();
        ArrayList<MediaConstraints.KeyValuePair> keyValuePairs = new ArrayList<>();
        keyValuePairs.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        keyValuePairs.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(videoEnabled)));
        offerConstraints.mandatory.addAll(keyValuePairs);
        return offerConstraints;
    }

    /**
     * A session may already exist from prepareReceiver or an early candidate. Setting the remote
     * offer leads to onSetSuccess in HAVE_REMOTE_OFFER, then createAnswer, then onCreateSuccess,
     * then setLocalDescription, and then onSetSuccess in STABLE, which sends the response.
     */
    public synchronized void handleOffer(String from, String sdp) {
        try {
            role = Role.Receiver;

            SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.OFFER, sdp);

            PeerSession session;

            session = sessions.get(from);
            if (session == null) {
                session = new PeerSession(from);
                sessions.put(from, session);
            }

            if (localStream == null) createLocalStream();

            session.getPeerConnection().addStream(localStream);

            session.getPeerConnection().setRemoteDescription(session, sessionDescription);
        } catch (Exception e) {

        }
    }

    /**
     * Queued on the worker so it runs after any prepareCall already submitted; it expects the
     * session that call created for this id.
     */
    public void handleAnswer(String from, String sdp) {
        if (executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnectionManager.this) {
               PeerSession session=sessions.get(from);
               SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdp);

               session.getPeerConnection().setRemoteDescription(session, sessionDescription);
                }
            }
        });
    }
    /**
     * A candidate may beat the offer, so a session is created here to hold it, and handleOffer
     * later finds that same session.
     */
    public void addRemoteIceCandidate(String from, IceCandidate candidate) {
        if (executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {

                synchronized (PeerConnectionManager.this) {
                    PeerSession session=sessions.get(from);
                    if (session == null) {
                        session = new PeerSession(from);
                        sessions.put(from, session);
                    }

                    session.addOrQueueCandidate(candidate);
                }


            }
        });

    }

    /**
     * Toggles only the local track's enabled flag, which mutes outgoing audio without
     * renegotiating; the local stream must already exist.
     */
    public void setAudioEnabled(boolean enable) {
        audioTrack.setEnabled(enable);
    }


    // 這個函式只準備資源，不進行任何信令操作
    public void prepareCall(String socketId) {
        peerIds.add(socketId);
        // Set on the calling thread at once, while the factory and stream are built later on the
        // worker.
        videoEnabled = true;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 在這裡創建所有需要的資源
                synchronized (PeerConnectionManager.this) {
                    // The factory must come first because createLocalStream uses it.
                    if (factory == null) factory = createPeerConnectionFactory2();
                    if (localStream == null) createLocalStream();
                }
            }
        });
    }


    /**
     * Serves as both the SdpObserver and the PeerConnection.Observer of its own connection, so
     * every callback for one remote peer arrives in this object.
     */
    private class PeerSession implements SdpObserver, PeerConnection.Observer {
        private PeerConnection peerConnection;
        /**
         * Has its own lock because the worker thread fills it while onSetSuccess, on a WebRTC
         * callback thread, drains it.
         */
        private final ArrayList<IceCandidate> pendingCandidates = new ArrayList<>();
        /**
         * Changes from false to true once, and is read and written only under the
         * pendingCandidates lock.
         */
        private boolean remoteDescriptionSet;

        public PeerSession(String socketId) {
            this.peerConnection = createPeerConnection2();

        }

        /**
         * Checking and queueing under one lock means a candidate cannot land in the list after
         * onSetSuccess has drained it; addIceCandidate runs outside the lock.
         */
        private void addOrQueueCandidate(IceCandidate candidate) {
            synchronized (pendingCandidates) {
                if (!remoteDescriptionSet) {
                    pendingCandidates.add(candidate);
                    return;
                }
            }
            peerConnection.addIceCandidate(candidate);
        }

        /**
         * Builds the factory if prepareCall has not. The WebRtcAudioUtils and WebRtcAudioManager
         * calls set process-wide flags that select WebRTC's software echo cancellation, gain
         * control and noise suppression and keep the legacy audio path off OpenSL ES.
         */
        private PeerConnection createPeerConnection2() {

            if(factory == null) factory =  createPeerConnectionFactory2();


            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);


            WebRtcAudioUtils.useWebRtcBasedAcousticEchoCanceler();
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
            WebRtcAudioUtils.useWebRtcBasedAutomaticGainControl();
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
            WebRtcAudioUtils.useWebRtcBasedNoiseSuppressor();

            // 優化音訊處理

            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);


            PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);


            // Passes this session as the observer, so connection events arrive at the overrides
            // below.
            return factory.createPeerConnection(rtcConfig, this);
        }

        @Override
        public void onSignalingChange(final PeerConnection.SignalingState signalingState) {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            if (  activity != null) {
                // Only the FAILED state ends the call; DISCONNECTED and the other states are
                // ignored.
                if (iceConnectionState.name().equals("FAILED")) {
                    // endCall closes the manager, which disposes the connection on its worker
                    // thread, outside this callback.
                    activity.endCall(2);
                }
            }
        }


        @Override
        public void onIceConnectionReceivingChange(boolean b) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            VoipAudioActivity current = activity;
            // Candidates without an sdpMid are not forwarded to the activity.
            if (current != null && iceCandidate != null && iceCandidate.sdpMid != null) {
                current.sendIceCandidate(iceCandidate);
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

        }


        @Override
        public void onAddStream(MediaStream mediaStream) {

            VoipAudioActivity current = activity;
            if (current != null) {
                // The remote stream arrives through this stream callback; onAddTrack does nothing.
                current.onRemoteStream(mediaStream);
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {

        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {

        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

        }


        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            // Passes the same observer, so setting the local offer or answer is followed by
            // onSetSuccess.
            this.peerConnection.setLocalDescription(this, sessionDescription);
        }

        @Override
        public void onSetSuccess() {
            // Runs after a local or a remote description is set; queued candidates are flushed
            // only once a remote description exists.
            if (peerConnection.getRemoteDescription() != null) {
                ArrayList<IceCandidate> queued;
                synchronized (pendingCandidates) {
                    remoteDescriptionSet = true;
                    // The queue is copied and cleared under the lock so that addIceCandidate can
                    // run outside it.
                    queued = new ArrayList<>(pendingCandidates);
                    pendingCandidates.clear();
                }
                for (IceCandidate candidate : queued) {
                    peerConnection.addIceCandidate(candidate);
                }
            }

            VoipAudioActivity current = activity;
            if (current == null) return;
            PeerConnection.SignalingState state = peerConnection.signalingState();

            // For a Caller, setting the local offer reaches this branch and sends the offer. When
            // the answer is later set, the state is STABLE and nothing is sent for the Caller.
            if (state == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                if (role == Role.Caller) {
                    current.sendOffer(this.peerConnection.getLocalDescription().description);
                } else if (role == Role.Receiver) {
                    current.sendCallResponse(this.peerConnection.getLocalDescription().description);
                }
            } else if (state == PeerConnection.SignalingState.HAVE_REMOTE_OFFER) {

                // Setting a remote offer leads here; the answer that is created comes back through
                // onCreateSuccess.
                this.peerConnection.createAnswer(this, createOfferConstraints());

            } else if (state == PeerConnection.SignalingState.STABLE) {
                if (role == Role.Receiver) {
                    current.sendCallResponse(this.peerConnection.getLocalDescription().description);
                }
            }
        }

        @Override
        public void onCreateFailure(String error) {

        }

        @Override
        public void onSetFailure(String error) {

        }
        /**
         * Guarded by the session's monitor, so a second disposeConnection call becomes a no-op.
         */
        private boolean disposed;

        /**
         * The flag is set under the lock, but dispose runs after the lock is released.
         */
        private void disposeConnection() {
            synchronized (this) {
                if (disposed) return;
                disposed = true;
            }
            peerConnection.dispose();
        }

        public PeerConnection getPeerConnection() {
            return peerConnection;
        }
    }

}
