package video.encode;

/**
 * Told of a recorder's encoded frames; CameraRecorder holds one and calls none of its members yet.
 */
public interface EncoderListener {
}
