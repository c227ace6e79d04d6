package xiaoying.engine.audioanalyze;

/**
 * Stand-in for what to analyse: the audio file, the range in ms and where the beat data goes.
 */
public class QAudioAnalyzeParam {
    public String strAudioFilePath;
    public String strOutDataFilePath;
    public String strInnerParamFilePath;
    public boolean bNewBuild;
    public boolean bRepeatAudio;
    public int nPos;
    public int nLen;
    public int nDstAudioLen;
}
