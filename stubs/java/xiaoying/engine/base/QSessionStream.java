package xiaoying.engine.base;

import java.util.HashMap;
import java.util.Map;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * Stand-in for the engine's session stream: the storyboard a player or producer reads from.
 */
public class QSessionStream {
    private QStoryboard storyboard;
    private QSessionStreamOpenParam param;
    private final Map<Long, Boolean> config = new HashMap<>();

    /**
     * Returns 2 for a missing storyboard and 4 for one with nothing to play.
     */
    public int open(int type, QStoryboard storyboard, QSessionStreamOpenParam param) {
        if (storyboard == null) {
            return 2;
        }
        if (storyboard.getDuration() <= 0) {
            return 4;
        }
        this.storyboard = storyboard;
        this.param = param;
        return 0;
    }

    public QStoryboard getStoryboard() {
        return storyboard;
    }

    public int setConfig(long id, boolean value) {
        config.put(id, value);
        return 0;
    }

    public int close() {
        storyboard = null;
        return 0;
    }
}
