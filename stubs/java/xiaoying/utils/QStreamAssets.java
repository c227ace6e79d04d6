package xiaoying.utils;

import android.content.res.AssetManager;

/**
 * Stand-in for the engine's asset reader: remembers the asset manager behind its path prefix.
 */
public class QStreamAssets {
    public static AssetManager mAssetManager;
    public static String mPrefix;

    public static void native_Init(String prefix, AssetManager assetManager) {
        mPrefix = prefix;
        mAssetManager = assetManager;
    }
}
