package xiaoying.engine.audioanalyze;

/**
 * Stand-in for the beat analysis callback.
 */
public interface IAudioAnalyzeListener {
    int OnAnalyzingProcess(QAudioAnalyzeCallBackData data);
}
