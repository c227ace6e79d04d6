package xiaoying.engine.base;

/**
 * Stand-in for the engine's session callback; a non-zero return asks the engine to stop.
 */
public interface IQSessionStateListener {
    int onSessionStatus(QSessionState state);
}
