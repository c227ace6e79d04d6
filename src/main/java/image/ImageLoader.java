package image;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Loads images (web addresses or local paths) into ImageViews through Glide, with its memory and
 * disk caches.
 */
public class ImageLoader {

    /**
     * Addresses whose cached copies are stale: their next load fetches them again.
     */
    public static final Set<String> invalidated = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Cache keys of addresses fetched again after being invalidated.
     */
    private static final Map<String, ObjectKey> signatures = Collections.synchronizedMap(new HashMap<String, ObjectKey>());

    /**
     * False loads every image afresh, past both caches.
     */
    public final boolean cache;

    public ImageLoader() {
        this(true);
    }

    public ImageLoader(boolean cache) {
        this.cache = cache;
    }

    /**
     * Callers may be on an HTTP callback's thread: the load is then handed to the main thread,
     * where Glide takes it.
     */
    public void load(ImageView imageView, String url) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> load(imageView, url));
            return;
        }
        RequestBuilder<?> request = Glide.with(imageView).load(url);
        boolean stale = url != null && invalidated.remove(url);
        if (stale) {
            signatures.put(url, new ObjectKey(UUID.randomUUID().toString()));
        }
        ObjectKey signature = url != null ? signatures.get(url) : null;
        if (signature != null) {
            request = request.signature(signature);
        }
        if (!cache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        request.into(imageView);
    }

    public void loadImage(ImageView imageView, String url) {
        load(imageView, url);
    }

    public void display(ImageView imageView, String url) {
        load(imageView, url);
    }

    public void displayImage(ImageView imageView, String url) {
        load(imageView, url);
    }

    /**
     * Drops the cached copy of url, so the next load fetches it again.
     */
    public void invalidate(String url) {
        if (url != null) {
            invalidated.add(url);
        }
    }

    /**
     * Fetches url into the cache ahead of showing it.
     */
    public void preload(String url) {
        Glide.with(Utils.getApp()).load(url).preload();
    }
}
