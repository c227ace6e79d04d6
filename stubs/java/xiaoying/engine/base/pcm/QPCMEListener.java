package xiaoying.engine.base.pcm;

/**
 * Stand-in for the wave extraction callback.
 */
public interface QPCMEListener {
    void onCallback(QPCMECallbackData data);
}
