package xiaoying.engine.base;

/**
 * Stand-in for the engine's font lookup hook.
 */
public interface IQFontFinder {
    String findFont(String fontName);
}
