package xiaoying.engine.clip;

import java.io.Serializable;

/**
 * Stand-in for the engine's media source: a type (0 file path, 2 bubble text) and the source
 * object itself.
 */
public class QMediaSource implements Serializable {
    public static final int SOURCE_TYPE_FILE = 0;

    private final int sourceType;
    private final boolean reference;
    private final Object source;

    public QMediaSource(int sourceType, boolean reference, Object source) {
        this.sourceType = sourceType;
        this.reference = reference;
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
