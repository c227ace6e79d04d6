package xiaoying.engine.base;

/**
 * Stand-in for a text bubble template's defaults.
 */
public class QBubbleTemplateInfo {
    public String mTextDefaultString;
    public int mTextColor;
    public float mBubbleRotation;
}
