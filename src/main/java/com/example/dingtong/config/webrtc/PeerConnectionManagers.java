/*
 * Runs WebRTC calls for a video call screen: one lazily built factory, one local audio/video
 * stream and one PeerSession per remote user id, stored in a map. Signaling goes out through the
 * activity (offer, call response, ICE candidates) and comes back in through receiveOffer,
 * receiveAnswer and addRemoteIceCandidate. Several of these steps are posted to a single-thread
 * executor, and they lock the manager instance just as call, startReceiving and receiveOffer do,
 * so session and stream changes never overlap. Remote candidates are held per session until its
 * remote description is set. dispose detaches the activity, queues teardown and shuts the executor
 * down, after which receiveAnswer and addRemoteIceCandidate return at once.
 */
package com.example.dingtong.config.webrtc;

import android.media.MediaRecorder;

import com.example.dingtong.ui.home.chat.voip.VoipVideoActivity;

import app.view.AppPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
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
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * Passes itself as the events handler to every capturer it creates; all the camera event callbacks
 * at the end of the class are empty.
 */
public class PeerConnectionManagers implements CameraVideoCapturer.CameraEventsHandler {

    /**
     * Filled in the constructor and handed to each new RTCConfiguration, so every session uses the
     * same server list.
     */
    public ArrayList<PeerConnection.IceServer> iceServers;


    /**
     * Built on first need by createPeerConnection3 or enableVideo, shared by every session, and
     * disposed by the dispose task.
     */
    public PeerConnectionFactory factory;
    /**
     * One stream for all sessions: built once on the first call, receiveOffer or enableVideo, then
     * added to each session's connection.
     */
    public MediaStream localStream;
    public VideoTrack localVideoTrack;
    public AudioTrack localAudioTrack;

    /**
     * Set to null by dispose; callbacks read it once into a local, so the null check and the later
     * call use the same value.
     */
    public VoipVideoActivity activity;
    public CameraVideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private JavaAudioDeviceModule factoryAudioDeviceModule;


    /**
     * Set by enableVideo; decides whether createLocalStream adds a camera track and the value of
     * OfferToReceiveVideo.
     */
    public boolean videoEnabled;
    /**
     * One role for the whole manager, overwritten by call, startReceiving and receiveOffer, and
     * read in onSetSuccess to pick sendOffer or sendCallResponse.
     */
    public Role role;
    public EglBase eglBase;
    public ArrayList<String> userIds;

    /**
     * Tasks run one at a time, in the order they were submitted, on a single background thread.
     */
    public ExecutorService executor;

    public enum Role {
        Caller,
        Receiver,
    }


    /**
     * A plain HashMap keyed by remote user id; the code here reads and changes it only while
     * holding the manager's lock.
     */
    public Map<String, PeerSession> sessions;

    /**
     * 1.Keep the activity and the rendering environment
     * 2.Create the worker thread and collections
     * 3.Register the TURN server.
     * @param eglBase The shared EGL environment used for video rendering.
     */
    public PeerConnectionManagers(VoipVideoActivity activity, EglBase eglBase) {
        this.activity = activity;
        this.eglBase = eglBase;
        userIds = new ArrayList<>();

        // Created here and shut down only by dispose.
        executor = Executors.newSingleThreadExecutor();


        iceServers = new ArrayList<>();
        sessions = new HashMap<String, PeerSession>();

        String serverAddress = AppPaths.SERVER_ADDRESS;
        // Produces a URL of the form turn:address?transport=udp, which limits this relay to UDP.
        String turn = "turn:" + serverAddress + "?transport=udp";
        PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(turn)

                .setUsername("turn_user")
                .setPassword("TURN_PASSWORD")
                .createIceServer();
        // The only ICE server registered.
        iceServers.add(iceServer);
    }

    /**
     * A Peer stands for a local or a remote person.
     * To be simple, it's a chat session.
     */
    public class PeerSession implements SdpObserver, PeerConnection.Observer {
        public PeerConnection peerConnection;
        /**
         * Remote candidates that arrive before the remote description are parked here; the list
         * also serves as the lock for remoteDescriptionSet.
         */
        private final ArrayList<IceCandidate> pendingCandidates = new ArrayList<>();
        private boolean remoteDescriptionSet;

        public PeerSession(String userId) {
            // Creating the connection in the constructor means the factory exists as soon as the
            // first session does.
            peerConnection = createPeerConnection3();

        }

        /**
         * The flag is checked and the candidate queued under one lock, so a candidate can't be
         * added to the list after onSetSuccess has drained it. Once the flag is true, candidates
         * go straight to the connection, outside the lock.
         */
        private void addOrQueueCandidate(IceCandidate iceCandidate) {
            synchronized (pendingCandidates) {
                if (!remoteDescriptionSet) {
                    pendingCandidates.add(iceCandidate);
                    return;
                }
            }
            peerConnection.addIceCandidate(iceCandidate);
        }

        /**
         * Makes sure the factory exists, enables the WebRTC audio processing and
         * creates the connection with the registered ICE servers.
         */
        public final PeerConnection createPeerConnection3() {
            // The factory is built only once; later sessions reuse it.
            if (factory == null) {
                factory = createPeerConnectionFactory3();
            }
            // These switch on the WebRTC software echo canceller, gain control and noise
            // suppressor and turn off OpenSL ES for audio; they are process-wide settings and are
            // set again for each new connection.
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
            WebRtcAudioUtils.useWebRtcBasedAcousticEchoCanceler();
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
            WebRtcAudioUtils.useWebRtcBasedAutomaticGainControl();
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
            WebRtcAudioUtils.useWebRtcBasedNoiseSuppressor();
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);
            PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
            // The session itself is passed as observer, so ICE, stream and signaling events for
            // this connection land in the methods below.
            return factory.createPeerConnection(configuration, this);
        }

        @Override
        public void onSetFailure(String s) {

        }

        @Override
        public void onCreateFailure(String s) {

        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            // A freshly created offer or answer is applied as the local description; success then
            // arrives in onSetSuccess.
            peerConnection.setLocalDescription(this, sessionDescription);
        }

        @Override
        public void onSetSuccess() {
            // Runs after every successful set, local or remote. Caller trace: createOffer, set
            // local, state HAVE_LOCAL_OFFER, so sendOffer; later receiveAnswer sets remote, state
            // STABLE, and only the queued candidates are flushed. Receiver trace: receiveOffer
            // sets remote, state HAVE_REMOTE_OFFER, so createAnswer; set local, state STABLE, so
            // sendCallResponse.
            PeerConnection.SignalingState signalingState = peerConnection.signalingState();
            // The queue is flushed whenever a remote description exists; the first time this sets
            // the flag, and later calls find the list empty.
            if (peerConnection.getRemoteDescription() != null) {
                ArrayList<IceCandidate> queued;
                synchronized (pendingCandidates) {
                    remoteDescriptionSet = true;
                    // Copied and cleared under the lock, then added outside it, so
                    // addOrQueueCandidate is not held up by the connection calls.
                    queued = new ArrayList<>(pendingCandidates);
                    pendingCandidates.clear();
                }
                for (IceCandidate candidate : queued) {
                    peerConnection.addIceCandidate(candidate);
                }
            }
            VoipVideoActivity currentActivity = activity;
            // After dispose the activity is null, so no signaling goes out.
            if (currentActivity == null) return;
            if (signalingState == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                if (role == Role.Caller) {
                    currentActivity.sendOffer(peerConnection.getLocalDescription().description);
                } else if (role == Role.Receiver) {
                    // A receiver that ends up holding a local offer sends it as its call response,
                    // not as an offer.
                    currentActivity.sendCallResponse(peerConnection.getLocalDescription().description);
                }
            } else if (signalingState == PeerConnection.SignalingState.HAVE_REMOTE_OFFER) {
               // The answer uses the same receive constraints as an offer, including the current
               // video flag.
               peerConnection.createAnswer(this, createOfferConstraints());

            } else if (signalingState == PeerConnection.SignalingState.STABLE &&
                    role == Role.Receiver) {

                currentActivity.sendCallResponse(peerConnection.getLocalDescription().description);
            }
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {

            new StringBuilder().append("onSignalingChange: ").append(signalingState.name());
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {

            new StringBuilder().append("onIceConnectionChange: ").append(iceConnectionState.name());
            if (activity != null) {
                // The state is matched by its enum name, FAILED.
                if (iceConnectionState.name().equals("FAILED")) {
                    // The connection is disposed on the worker thread, outside its own callback.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (PeerConnectionManagers.this) {
                                // remove is true only while this session is still in the map, so a
                                // session that the dispose task has already cleared is not
                                // disposed a second time.
                                if (sessions.values().remove(PeerSession.this)) {
                                    if (localStream != null) {
                                        peerConnection.removeStream(localStream);
                                    }
                                    peerConnection.dispose();
                                }
                            }
                        }
                    });
                    // Runs at once on the callback thread, without waiting for the queued
                    // teardown.
                    activity.finishCall(2);
                }
            }

        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {

            new StringBuilder().append("onIceConnectionReceivingChange: ").append(b);

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            VoipVideoActivity currentActivity = activity;
            // Candidates without an sdpMid are not forwarded to the activity.
            if (iceCandidate != null && iceCandidate.sdpMid != null && currentActivity != null) {
                currentActivity.sendIceCandidate(iceCandidate);
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            VoipVideoActivity currentActivity = activity;
            if (currentActivity != null) {
                // Remote media reaches the activity only through this stream callback; onAddTrack
                // does nothing.
                currentActivity.onRemoteStream(mediaStream);
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {

        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {

            new StringBuilder().append("onDataChannel: ").append(dataChannel.label());
        }

        @Override
        public void onRenegotiationNeeded() {

        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

        }
    }

    /**
     *  Create a MediaConstraints object with echo cancellation, noise suppression, auto gain control, and high-pass filter.
     * These constraints can improve audio quality during audio communication, including voice calls or voice chats.
     * The object is returned to the caller for further use, for example, when creating an audio track.
     * @return
     */
    public MediaConstraints createAudioConstraints() {
        MediaConstraints audioConstraints = new MediaConstraints();
        // Echo cancellation, noise suppression and the high-pass filter are requested, but the
        // gain control key is set to false here.
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        return audioConstraints;
    }

    /**
     * Create a back-facing camera video capturer.
     * Prioritize finding back-facing cameras and fallback to any available camera if not found.
     *
     * @param enumerator The CameraEnumerator object used for camera enumeration
     * @return Created camera video capturer
     */
    public final CameraVideoCapturer createPreferBackCapturer(CameraEnumerator enumerator) {
        // Two passes over the same names: back-facing cameras first, then all the others. A name
        // whose createCapturer returns null is skipped, and null is returned if no camera opens.
        final String[] deviceNames = enumerator.getDeviceNames();
        // First, iterate through all device names to find back-facing cameras
        for (String name : deviceNames) {
            if (enumerator.isBackFacing(name)) {
                CameraVideoCapturer frontCapturer = enumerator.createCapturer(name, this);
                if (frontCapturer != null) {
                    return frontCapturer;
                }
            }
        }
        // Fallback: if no back-facing cameras are found, use any available camera
        for (String name : deviceNames) {
            if (!enumerator.isBackFacing(name)) {
                CameraVideoCapturer frontCapturer = enumerator.createCapturer(name, this);
                if (frontCapturer != null) {
                    return frontCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Create a camera device with front-facing priority.
     * @param enumerator
     * @return
     */
    public final CameraVideoCapturer createPreferFrontCapturer(CameraEnumerator enumerator){
        final String[] deviceNames = enumerator.getDeviceNames();
        for (String name : deviceNames) {
            if (enumerator.isFrontFacing(name)){
                new StringBuilder().append(name).append("前置");
            }
            if (enumerator.isBackFacing(name)){
                new StringBuilder().append(name).append("后置");
            }
        }
        // First pass tries only front-facing cameras, in enumerator order.
        for (String name : deviceNames) {
            if (enumerator.isFrontFacing(name)) {
                CameraVideoCapturer frontCapturer = enumerator.createCapturer(name, this);
                if (frontCapturer != null) {
                    return frontCapturer;
                }
            }
        }
        // Fallback pass tries every camera that is not front-facing; null is returned if none
        // opens.
        for (String name : deviceNames) {
            if (!enumerator.isFrontFacing(name)) {
                CameraVideoCapturer frontCapturer = enumerator.createCapturer(name, this);
                if (frontCapturer != null) {
                    return frontCapturer;
                }
            }
        }

        return null;
    }


    public final PeerConnectionFactory createPeerConnectionFactory3() {

        // Initialize the PeerConnectionFactory globals.
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(activity)
                        .createInitializationOptions();
        // Global initialization with the activity as context has to happen before the factory is
        // built.
        PeerConnectionFactory.initialize(initializationOptions);

        //Create a new PeerConnectionFactory instance - using hardware encoding and decoding.
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

        // Encoder and decoder share the rendering EGL context, so the codecs can work on the same
        // GL textures the views draw.
        DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(
                eglBase.getEglBaseContext(),  /* enableIntelVp8Encoder */true,  /* enableH264HighProfile */true
        );



        DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(
                eglBase.getEglBaseContext()
        );

        JavaAudioDeviceModule audioDeviceModule = JavaAudioDeviceModule.builder(activity)
                .setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
                .setUseHardwareAcousticEchoCanceler(false)
                .setUseHardwareNoiseSuppressor(false)
                .createAudioDeviceModule();
        audioDeviceModule.release();
        // The module given to the factory is kept in a field so the dispose task can release it
        // after the factory itself is disposed.
        PeerConnectionFactory mFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(factoryAudioDeviceModule = JavaAudioDeviceModule.builder(activity)

                        .createAudioDeviceModule())
                .setVideoDecoderFactory(defaultVideoDecoderFactory)
                .setVideoEncoderFactory(defaultVideoEncoderFactory)
                .createPeerConnectionFactory();
        return mFactory;
    }


    /**
     * Needs factory to be non-null; callers reach it after a PeerSession was built or after
     * enableVideo has built the factory.
     */
    public final void createLocalStream() {
        localStream = factory.createLocalMediaStream("ARDAMS");

        MediaConstraints audioConstraints = createAudioConstraints();
        AudioSource audioSource = factory.createAudioSource(audioConstraints);
        localAudioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
        localStream.addTrack(localAudioTrack);

        if (videoEnabled) {
            // The name camera picks the front-preferring capturer.
            videoCapturer = createCapturer("camera");

            VideoSource videoSource = factory.createVideoSource(videoCapturer.isScreencast());
            surfaceTextureHelper =
                    SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            // The capturer is bound to the texture helper and the video source's observer before
            // capture starts, so frames flow into the source.
            videoCapturer.initialize(surfaceTextureHelper, activity, videoSource.getCapturerObserver());
            // Asks for 540 by 960 at 60 frames per second; the camera may deliver a different
            // format.
            videoCapturer.startCapture(540, 960,60);

            localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
            localStream.addTrack(localVideoTrack);
            // The activity is told about the local stream only when video is on; an audio-only
            // stream is not passed to it.
            if (activity != null) {
                activity.onLocalStream(localStream);
            }
        }
    }

    /**
     * Starts an outgoing call: the offer created here goes through onCreateSuccess and
     * onSetSuccess before sendOffer is called.
     */
    public synchronized void call(String userId) {
        role = Role.Caller;
        PeerSession peerSession = new PeerSession(userId);
        sessions.put(userId, peerSession);

        if (localStream == null) {
            createLocalStream();
        }
        // The local stream must be added before createOffer so the offer describes local audio and
        // video.
        peerSession.peerConnection.addStream(localStream);
        peerSession.peerConnection.createOffer(peerSession, createOfferConstraints());

    }

    /**
     * Only registers the session; receiveOffer and addRemoteIceCandidate reuse it for the same
     * user id.
     */
    public synchronized void startReceiving(String userId) {
        role = Role.Receiver;
        PeerSession peerSession = new PeerSession(userId);
        sessions.put(userId, peerSession);
    }

    /**
     * Create a camera video capturer.
     * "camera" prefers the front camera, "camera1" prefers the back camera; any other name returns null.
     *
     * @param name Capturer type
     * @return Created camera video capturer
     */
    public final CameraVideoCapturer createCapturer(String name) {
        // Uses the Camera2 API when the device supports it, otherwise Camera1 with texture capture
        // turned on.
        switch (name) {
            case "camera":
                if (Camera2Enumerator.isSupported(activity)) {
                    return createPreferFrontCapturer(new Camera2Enumerator(activity));
                } else {
                    return createPreferFrontCapturer(new Camera1Enumerator(true));
                }
            case "camera1":
                if (Camera2Enumerator.isSupported(activity)) {
                    return createPreferBackCapturer(new Camera2Enumerator(activity));
                } else {
                    return createPreferBackCapturer(new Camera1Enumerator(true));
                }
            default:
                return null;
        }
    }


    /**
     * Clearing the activity first stops callbacks from reaching the screen. Teardown is queued
     * behind pending tasks and runs in a fixed order: streams off each connection, connections,
     * local stream, capturer, texture helper, factory, audio module. shutdown still lets that task
     * run but refuses new ones, so a second dispose only clears the activity.
     */
    public void dispose() {
        activity = null;
        if (executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnectionManagers.this) {
                    for (PeerSession peerSession : sessions.values()) {
                        if (localStream != null) {
                            peerSession.peerConnection.removeStream(localStream);
                        }
                        peerSession.peerConnection.dispose();
                    }
                    sessions.clear();
                    if (localStream != null) {
                        localStream.dispose();
                    }
                    if (videoCapturer != null) {
                        videoCapturer.dispose();
                    }
                    if (surfaceTextureHelper != null) {
                        surfaceTextureHelper.dispose();
                    }
                    if (factory != null) {
                        factory.dispose();
                    }
                    if (factoryAudioDeviceModule != null) {
                        factoryAudioDeviceModule.release();
                    }
                }
            }
        });
        executor.shutdown();
    }

    public final MediaConstraints createOfferConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        ArrayList<MediaConstraints.KeyValuePair> mandatory = new ArrayList<>();
        mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        // The video flag becomes the string value, so an audio-only call offers to receive audio
        // but not video.
        mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(videoEnabled)));
        constraints.mandatory.addAll(mandatory);
        return constraints;
    }


    /**
     * Unlike receiveAnswer, this runs on the calling thread; it still takes the manager lock, so
     * it can't overlap the executor tasks.
     */
    public synchronized void receiveOffer(String userId, String description) {
        role = Role.Receiver;
        SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, description);
        PeerSession peerSession = sessions.get(userId);
        if (peerSession == null) {
            peerSession = new PeerSession(userId);
            sessions.put(userId, peerSession);
        }

        if (localStream == null) {
            createLocalStream();
        }
        peerSession.peerConnection.addStream(localStream);
        // Setting the remote offer leads to onSetSuccess, which flushes queued candidates and
        // creates the answer.
        peerSession.peerConnection.setRemoteDescription(peerSession, sdp);
    }

    public void receiveAnswer(final String userId, final String description) {
        // After dispose the answer is dropped without error.
        if (executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnectionManagers.this) {
                    PeerSession peerSession = sessions.get(userId);
                    SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, description);
                    peerSession.peerConnection.setRemoteDescription(peerSession, sdp);
                }
            }
        });
    }

    /**
     * Candidates may arrive before the offer, so a session is created here to hold them until its
     * remote description is set.
     */
    public void addRemoteIceCandidate(final String userId, final IceCandidate iceCandidate) {
        if (executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnectionManagers.this) {
                    PeerSession peerSession = sessions.get(userId);
                    if (peerSession == null) {
                        peerSession = new PeerSession(userId);
                        sessions.put(userId, peerSession);
                    }
                    peerSession.addOrQueueCandidate(iceCandidate);
                }
            }
        });


    }

    public void setLocalAudioEnabled(boolean enabled) {
        // Mutes or unmutes by enabling the track; the local stream must exist before this is
        // called.
        localAudioTrack.setEnabled(enabled);
    }

    /**
     * The flag changes on the calling thread at once, while the factory and stream are built on
     * the worker. If the local stream already exists, it is kept as it is and no video track is
     * added.
     */
    public void enableVideo(String userId) {
        userIds.add(userId);
        videoEnabled = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnectionManagers.this) {
                    if (factory == null) {
                        factory = createPeerConnectionFactory3();
                    }
                    if (localStream == null) {
                        createLocalStream();
                    }
                }
            }
        });

    }

    public void switchCamera(final boolean front, CameraVideoCapturer.CameraSwitchHandler handler) {
        // Returns without doing anything until a local stream exists.
        if (localStream == null) {
            return;
        }

        // Passes device name 0 when front is true and 1 otherwise.
        videoCapturer.switchCamera(handler, front?"0":"1");
    }

    @Override
    public void onCameraError(String s) {

    }

    @Override
    public void onCameraDisconnected() {

    }

    @Override
    public void onCameraFreezed(String s) {

    }

    @Override
    public void onCameraOpening(String s) {

    }

    @Override
    public void onFirstFrameAvailable() {

    }

    @Override
    public void onCameraClosed() {

    }
}
