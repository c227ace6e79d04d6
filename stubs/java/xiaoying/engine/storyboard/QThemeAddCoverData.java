package xiaoying.engine.storyboard;

/**
 * Stand-in for the data of a theme's cover addition: the cover's text slots.
 */
public class QThemeAddCoverData {
    private final QThemeText[] textInfo;

    public QThemeAddCoverData(QThemeText[] textInfo) {
        this.textInfo = textInfo;
    }

    public QThemeText[] getTextInfo() {
        return textInfo;
    }
}
