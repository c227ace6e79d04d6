package xiaoying.engine.storyboard;

import xiaoying.engine.clip.QMediaSource;

/**
 * Stand-in for a text slot a theme adds, waiting for its text source.
 */
public class QThemeText {
    private final long templateId;
    private QMediaSource textSource;

    public QThemeText(long templateId) {
        this.templateId = templateId;
    }

    public long getTemplateID() {
        return templateId;
    }

    public int setTextSource(QMediaSource source) {
        if (source == null) {
            return 2;
        }
        textSource = source;
        return 0;
    }
}
