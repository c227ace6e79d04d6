package xiaoying.engine.base;

/**
 * Stand-in for the state the engine reports to session listeners: status 1 ready, 2 running,
 * 3 paused, 4 stopped (8 for a made slide storyboard), with times in ms.
 */
public class QSessionState {
    public int aPrcErr;
    public int vDecErr;
    public int vPrcErr;
    public int orignalSeekTime;
    private final int status;
    private final int errorCode;
    private final int currentTime;
    private final int duration;

    public QSessionState(int status, int errorCode, int currentTime, int duration) {
        this.status = status;
        this.errorCode = errorCode;
        this.currentTime = currentTime;
        this.duration = duration;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public int getDuration() {
        return duration;
    }
}
