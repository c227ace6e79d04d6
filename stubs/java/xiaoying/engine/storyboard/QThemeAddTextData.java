package xiaoying.engine.storyboard;

/**
 * Stand-in for the data of a theme's text addition: its text slots.
 */
public class QThemeAddTextData {
    private final QThemeText[] textInfo;

    public QThemeAddTextData(QThemeText[] textInfo) {
        this.textInfo = textInfo;
    }

    public QThemeText[] getTextInfo() {
        return textInfo;
    }
}
