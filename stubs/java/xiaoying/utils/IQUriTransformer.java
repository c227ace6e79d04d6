package xiaoying.utils;

/**
 * Stand-in for the engine's hook that turns a content URI into a file path.
 */
public interface IQUriTransformer {
    String TransUri2Path(String uri);
}
