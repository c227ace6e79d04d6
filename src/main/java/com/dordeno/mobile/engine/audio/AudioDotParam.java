package com.dordeno.mobile.engine.audio;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * What beat analysis to run: the audio file, the range (a length of -1 reaches the end of the
 * file), where the beat data goes and whether it is rebuilt.
 */
@Keep
public class AudioDotParam {
    public String strAudioFilePath;
    public String strOutDataFilePath;
    public boolean bNewBuild;
    public int nPos;
    public int nLen = -1;
}
