package xiaoying.engine.base.monitor;

/**
 * Stand-in for the receiver of the engine's own log lines.
 */
public interface IQMonitorListener {
    void traceLog(String log);

    void printLog(String log);
}
