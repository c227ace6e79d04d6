package xiaoying.engine.base;

import java.io.Serializable;

import xiaoying.utils.QRect;

/**
 * Stand-in for the engine's text bubble source: the text and how it is laid out.
 */
public class QBubbleTextSource implements Serializable {
    public long bubbleTemplateID;
    public String text;
    public int textColor;
    public float rotation;
    public QRect position;
    public String fontPath;
}
