package enginelib;

/**
 * Stand-in for the loader of the native engine libraries: the stand-in engine is plain Java, so
 * there is nothing to load and loading succeeds.
 */
public class EngineLoader {
    private static volatile int loadedFlags;

    public static synchronized boolean load(int flags) {
        loadedFlags |= flags;
        return true;
    }
}
