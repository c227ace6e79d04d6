package cache;

/** Settings of the video cache. */
public class CacheConfig {
    /** A finished cache file shorter than this (512 KB) is taken as broken. */
    public static final long MIN_CACHE_SIZE = 512 * 1024;
}
