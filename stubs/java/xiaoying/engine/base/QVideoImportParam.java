package xiaoying.engine.base;

/**
 * Stand-in for the engine's import parameters: the source file and how it is to be imported.
 */
public class QVideoImportParam {
    public String mSrcFile;
    public boolean bReverse;
    public boolean bHDOutput;
    public boolean bUseHWEncoder;
}
