package xiaoying.engine.audioanalyze;

/**
 * Stand-in for one report of the beat analysis: status 1 running, 2 done.
 */
public class QAudioAnalyzeCallBackData {
    public int status;
    public int err;
    public int curTimePos;
    public int totalTimeLen;
}
