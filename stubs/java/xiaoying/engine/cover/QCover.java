package xiaoying.engine.cover;

import xiaoying.engine.clip.QClip;

/**
 * Stand-in for the engine's cover clip, which a theme puts before (or after) the clips.
 */
public class QCover extends QClip {
}
