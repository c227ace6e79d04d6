package xiaoying.utils;

import android.content.ContentResolver;

/**
 * Stand-in for the engine's content-URI reader: remembers the resolver and the URI transformer.
 */
public class QStreamContent {
    public static ContentResolver mContentResolver;
    public static String mPrefix;
    public static IQUriTransformer mUriTransformer;

    public static void content_Init(String prefix, ContentResolver resolver) {
        mPrefix = prefix;
        mContentResolver = resolver;
    }

    public static void setUriTranformer(IQUriTransformer transformer) {
        mUriTransformer = transformer;
    }
}
