// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, which no
// registry serves), under the name the app uses. No local proxy server runs: a video plays from
// its finished cache file when there is one, else straight from its address. Cache files are
// named as the library names them, by the MD5 of the address plus its extension.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class d_2 {
    private final File cacheRoot;

    public d_2(Context context) {
        this.cacheRoot = new File(context.getCacheDir(), "video-cache");
    }

    /** The address to play from. */
    public String j(String url) {
        File cached = g(url);
        return cached.exists() ? Uri.fromFile(cached).toString() : url;
    }

    /** The finished cache file of an address. */
    public File g(String url) {
        return new File(cacheRoot, name(url));
    }

    /** The cache file of an address while it is still being written. */
    public File l(String url) {
        return new File(cacheRoot, name(url) + ".download");
    }

    private static String name(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String extension = dot < 0 || path.length() - dot > 5 ? "" : path.substring(dot);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)) + extension;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
