package listener;

/**
 * Told of the media streams of the real-time call core; the core holds one and calls none of its members yet.
 */
public interface StreamListener {
}
