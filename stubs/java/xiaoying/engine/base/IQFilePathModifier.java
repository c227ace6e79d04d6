package xiaoying.engine.base;

/**
 * Stand-in for the engine's hook that rewrites file paths when a project is loaded.
 */
public interface IQFilePathModifier {
    String modifyFilePath(String path);
}
