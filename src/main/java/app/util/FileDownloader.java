/*
 * Starts an OkHttp download of a url into a file under AppPaths.DOWNLOAD_DIR and streams the body
 * to disk in the network callback. Every outcome ends in finish, with 100 on success or -1 on
 * failure. The result goes to the listener with the file's path, or is shown as a toast when there
 * is no listener. In between, save reports whole percents while writing. The other helpers test
 * whether a path is an image, a video or an existing file.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.view.AppPaths;
import listener.DownloadListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files into the app's download folder on a background thread. Progress goes to the
 * given listener, or to the context when it is one; with neither, a toast tells the outcome.
 */
public class FileDownloader {

    /**
     * One client is shared by every download.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public static void download(Context context, String url) {
        // The context itself becomes the listener when it implements DownloadListener.
        download(context, url, context instanceof DownloadListener ? (DownloadListener) context : null);
    }

    public static void downloadFile(Context context, String url) {
        download(context, url);
    }

    public static void download(Context context, String url, DownloadListener listener) {
        download(context, url, null, listener);
    }

    /**
     * fileName, when null or empty, is the last segment of the url's path.
     */
    public static void download(final Context context, String url, String fileName, final DownloadListener listener) {
        final File file;
        final Request request;
        try {
            if (fileName == null || fileName.isEmpty()) {
                fileName = Uri.parse(url).getLastPathSegment();
            }
            // When the url's path has no last segment, the file is named after the current time in
            // milliseconds.
            file = new File(AppPaths.DOWNLOAD_DIR, fileName == null ? String.valueOf(System.currentTimeMillis()) : fileName);
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            finish(context, listener, -1, null);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on OkHttp's callback thread, as does onResponse, so finish and the listener
                // are called off the UI thread.
                finish(context, listener, -1, file.getAbsolutePath());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        finish(context, listener, -1, file.getAbsolutePath());
                        return;
                    }
                    save(body, file, listener);
                    finish(context, listener, 100, file.getAbsolutePath());
                } catch (IOException e) {
                    // A read or write failure deletes the partly written file before reporting -1.
                    file.delete();
                    finish(context, listener, -1, file.getAbsolutePath());
                }
            }
        });
    }

    static void save(ResponseBody body, File file, DownloadListener listener) throws IOException {
        file.getParentFile().mkdirs();
        // contentLength is -1 when the size is unknown; then percent stays 0 and no progress is
        // reported.
        long total = body.contentLength();
        long done = 0;
        int reported = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Whole percents below 100; 100 is reported once the file is closed.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Example: for 20000 bytes, reads ending at 8192 and 16384 report 40 and 81;
                // reaching 20000 gives 100, which is left to finish.
                if (percent > reported && percent < 100 && listener != null) {
                    reported = percent;
                    listener.onProgress(percent, file.getAbsolutePath());
                }
            }
        }
    }

    static void finish(Context context, DownloadListener listener, int result, String path) {
        if (listener != null) {
            listener.onProgress(result, path);
        } else if (result == 100) {
            ToastUtils.show(context, "已保存到 " + path);
        } else {
            ToastUtils.show(context, "下载失败，请重试");
        }
    }

    public static boolean isImage(String path) {
        return path != null && FileUtils.isImageFile(path);
    }

    public static boolean isVideo(String path) {
        if (path == null) {
            return false;
        }
        String extension = FileUtils.getFileExtension(path);
        // Compares the extension exactly against the six names listed.
        return extension.equals("mp4") || extension.equals("3gp") || extension.equals("mov")
                || extension.equals("avi") || extension.equals("mkv") || extension.equals("webm");
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }
}
