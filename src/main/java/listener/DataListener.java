package listener;

/**
 * Told of the data messages of the real-time call core; the core holds one and calls none of its members yet.
 */
public interface DataListener {
}
