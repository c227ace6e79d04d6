package cache;

import com.danikula.videocache.d_2;
import com.example.dingtong.Myapplication;
import com.example.dingtong.utlis.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Settings of the video cache, and preloading for the paged feeds: the videos next to the one on
 * screen are downloaded into the app's video cache, and a video found there whole is played from
 * the file instead of the network. Pages are known by their position in the list.
 */
public class CacheConfig {
    /** A finished cache file shorter than this (512 KB) is taken as broken. */
    public static final long MIN_CACHE_SIZE = 512 * 1024;

    private static CacheConfig instance;

    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    private final Map<Integer, String> urls = new ConcurrentHashMap<>();
    private final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<>();
    private final d_2 cache = VideoCacheProxy.getProxy(Myapplication.getInstance());

    public static synchronized CacheConfig getInstance() {
        if (instance == null) {
            instance = new CacheConfig();
        }
        return instance;
    }

    /**
     * Remembers the video of this page and starts loading it.
     */
    public void preload(String url, int position) {
        if (url == null || !url.startsWith("http")) {
            return;
        }
        urls.put(position, url);
        start(position);
    }

    /**
     * Stops loading the pages left behind: those after position when scrolling back, those
     * before it otherwise.
     */
    public void pausePreload(int position, boolean isReverseScroll) {
        for (Map.Entry<Integer, Future<?>> task : tasks.entrySet()) {
            if (isReverseScroll ? task.getKey() > position : task.getKey() < position) {
                task.getValue().cancel(true);
                tasks.remove(task.getKey());
            }
        }
    }

    /**
     * Loads again the pages ahead in the direction of scrolling.
     */
    public void resumePreload(int position, boolean isReverseScroll) {
        for (Integer page : urls.keySet()) {
            if (isReverseScroll ? page < position : page > position) {
                start(page);
            }
        }
    }

    /**
     * The cached file when the whole video is there, else the address itself.
     */
    public String getPlayUrl(String url) {
        return url == null ? null : cache.j(url);
    }

    private void start(int position) {
        String url = urls.get(position);
        Future<?> running = tasks.get(position);
        if (url == null || cache.g(url).exists() || (running != null && !running.isDone())) {
            return;
        }
        tasks.put(position, pool.submit(() -> download(url)));
    }

    /**
     * Writes to a part file that becomes the cached file only once complete.
     */
    private void download(String url) {
        File part = cache.l(url);
        part.getParentFile().mkdirs();
        try (Response response = HttpUtils.client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                }
            }
            part.renameTo(cache.g(url));
        } catch (Exception e) {
            part.delete();
        }
    }
}
