package xiaoying.engine.producer;

import xiaoying.engine.base.QRange;

/**
 * Stand-in for the export settings: formats, frame rate, bit rate, the disk space it may use, the
 * output file and the range of the storyboard to export.
 */
public class QProducerProperty {
    public int mFileFormat;
    public int mDecoderType;
    public int mCodecType;
    public int mFrameRate;
    public int mBitrate;
    public long mMaxFileSize;
    public String mDstFilePath;
    public int mEncodeType;
    public QRange mRange;
    public boolean bConstRateOpen;
    public int mKeyframeInterval = 1;
    public int maxExpFps;

    public QProducerProperty(int fileFormat, int decoderType, int codecType, int frameRate, int bitrate,
                             long maxFileSize, String dstFilePath, int encodeType, QRange range,
                             int audioChannel, int quality, Object reserved) {
        mFileFormat = fileFormat;
        mDecoderType = decoderType;
        mCodecType = codecType;
        mFrameRate = frameRate;
        mBitrate = bitrate;
        mMaxFileSize = maxFileSize;
        mDstFilePath = dstFilePath;
        mEncodeType = encodeType;
        mRange = range;
    }
}
