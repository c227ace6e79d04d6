package beauty;

/**
 * Turns a captured frame into the frame that is shown and sent (CameraRecorder's VideoCodecThread).
 */
public interface BeautyProcessor {
    BeautyFrame process(BeautyFrame frame);
}
