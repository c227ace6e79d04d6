package xiaoying.engine.clip;

import xiaoying.utils.QBitmap;

/**
 * Stand-in for the engine's scene clip (a clip made from a theme scene); its key frame is the
 * frame the clip shows at that time.
 */
public class QSceneClip extends QClip {
    public int getKeyframe(QBitmap bitmap, int time, boolean forceFresh, int flag) {
        return getThumbnail(bitmap, time, forceFresh);
    }
}
