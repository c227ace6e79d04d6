package xiaoying.engine.audioprovider;

/**
 * Stand-in for the engine's receiver of recorded audio packets.
 */
public interface AudioSourceObserver {
    int onSourcePacket(byte[] data, int flag);
}
