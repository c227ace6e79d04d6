package xiaoying.engine.base.pcm;

/**
 * Stand-in for what to extract: the file, the range in ms and the channels.
 */
public class QPCMEParam {
    public String audioFile;
    public int dataType;
    public int startPos;
    public int len;
    public boolean needLeft;
    public boolean needRight;
    public QPCMETurboSetting turboSetting;
    public QPCMEListener listener;
}
