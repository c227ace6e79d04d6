package xiaoying.engine.base;

import xiaoying.utils.QSize;

/**
 * Stand-in for how a session stream is opened.
 */
public class QSessionStreamOpenParam {
    public int mDecoderUsageType;
    public QSize mFrameSize = new QSize();
    public QSize mRenderTargetSize = new QSize();
    public int mResampleMode;
    public int mRotation;
    public int mFps;
}
