package xiaoying.engine.base.pcm;

/**
 * Stand-in for one report of the wave extraction: status 2 carries a chunk, status 4 ends.
 */
public class QPCMECallbackData {
    public int status;
    public int errCode;
    public int dataType;
    public int processedlen;
    public int totalDuration;
    public QPCMEDataFloat floatData;
}
