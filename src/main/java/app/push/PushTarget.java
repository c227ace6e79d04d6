package app.push;

/**
 * Where a pusher's streams go: the id of the push target and the audio bit rate the
 * encoders are started with (StarSocket.startPusherEncoder).
 */
public class PushTarget {
    public int id = -1;
    public int audioBitRate = 32;

    public PushTarget(int id) {
        this.id = id;
    }
}
