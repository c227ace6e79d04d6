package listener;

/**
 * Told of the VoIP calls of the real-time call core; the core holds one and calls none of its members yet.
 */
public interface VoipListener {
}
