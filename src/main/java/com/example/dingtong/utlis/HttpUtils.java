/*
 * Wraps one shared OkHttpClient for the app's server calls. Every public method ends in execute,
 * which enqueues the call, so each Callback runs on an OkHttp dispatcher thread rather than the
 * caller's, and UI work must be moved to the main thread. builder resolves the path and adds the
 * token. The GET helpers put their parameters into the query, the POST helpers send JSON or a
 * form, and uploads send a single multipart "file" part. downloadToAppDirectory streams a GET body
 * to a file while reporting percentages. Most of the other public methods simply pass their
 * arguments on to one of these.
 */
package com.example.dingtong.utlis;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.Message;

import app.view.AppPaths;

import dingtong.saichuang.R;

import listener.DownloadListener;
import listener.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 网络请求工具类
 * Every request goes to the base address of res/values/server.xml plus the path, carries the
 * login token in the "token" header when one is stored, and is answered on an OkHttp thread.
 */
public class HttpUtils {

    /**
     * The content type used for every JSON POST body.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * A single client serves every request, so all calls share its connection pool and dispatcher.
     */
    public static final OkHttpClient client = new OkHttpClient();

    private static String baseUrl;

    /**
     * 服务器地址，从 server.xml 读取
     */
    public static String getBaseUrl() {
        // The base address is read from resources on first use and then cached. Two threads
        // calling this first at the same moment may both read it, but they get the same string.
        if (baseUrl == null) {
            baseUrl = Myapplication.getInstance().getApplicationContext().getString(R.string.server_base_url);
        }
        return baseUrl;
    }

    /**
     * A path that is already a full address is used as it is.
     */
    public static String url(String path) {
        // The base and the path are joined as plain strings, with no slash added or removed
        // between them. Any path that starts with "http", including https, is left unchanged.
        return path.startsWith("http") ? path : getBaseUrl() + path;
    }

    public static Request.Builder builder(String path) {
        Request.Builder builder = new Request.Builder().url(url(path));
        // The token is read for each request, so a login or logout takes effect on the next call.
        String token = Myapplication.getInstance().getToken();
        if (token != null) {
            builder.header("token", token);
        }
        return builder;
    }

    /**
     * The context is not used for the request itself; the callback keeps its own.
     */
    public static void execute(Request request, Callback callback) {
        // enqueue returns at once; the callback later gets either onFailure or onResponse on a
        // dispatcher thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * GET，参数拼接在地址后
     */
    public static void getWithParams(String path, Map<String, ?> params, Context context, Callback callback) {
        // HttpUrl.get throws IllegalArgumentException if the resolved string is not an http or
        // https address.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url(path)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Entries with a null value are left out; others go through String.valueOf, so a
                // Long 42 becomes "42", and addQueryParameter percent-encodes them.
                if (entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // builder(path) is kept for its token header; its URL is replaced with the one that
        // carries the query.
        execute(builder(path).url(urlBuilder.build()).get().build(), callback);
    }

    public static void getWithParamsSecure(String path, Map<String, ?> params, Context context, Callback callback) {
        getWithParams(path, params, context, callback);
    }

    public static void get(String path, Map<String, ?> params, Context context, Callback callback) {
        getWithParams(path, params, context, callback);
    }

    public static void query(String path, Map<String, ?> params, Context context, Callback callback) {
        getWithParams(path, params, context, callback);
    }

    public static void request(String path, Map<String, ?> params, Context context, Callback callback) {
        getWithParams(path, params, context, callback);
    }

    /**
     * POST，请求体为 JSON 字符串
     */
    public static void postJsonString(String path, String json, Context context, Callback callback) {
        // A null body is sent as the empty object "{}"; the text is encoded as UTF-8, as the
        // content type declares.
        execute(builder(path).post(RequestBody.create(JSON_TYPE, json == null ? "{}" : json)).build(), callback);
    }

    public static void postJsonStringSecure(String path, String json, Context context, Callback callback) {
        postJsonString(path, json, context, callback);
    }

    public static void postJsonStringDefault(String path, String json, Callback callback) {
        postJsonString(path, json, null, callback);
    }

    public static void requestJson(String path, String json, Context context, Callback callback) {
        postJsonString(path, json, context, callback);
    }

    /**
     * POST，参数转为 JSON 对象；a String is taken as JSON already
     */
    public static void postJson(String path, Object params, Context context, Callback callback) {
        postJsonString(path, params instanceof String ? (String) params : JSON.toJSONString(params), context, callback);
    }

    public static void postJsonObjects(String path, Map<String, ?> params, Context context, Callback callback) {
        postJson(path, params, context, callback);
    }

    public static void postJsonObjectsSecure(String path, Map<String, ?> params, Context context, Callback callback) {
        postJson(path, params, context, callback);
    }

    /**
     * POST，表单提交
     */
    public static void postForm(String path, Map<String, ?> params, Context context, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    // As with GET, null values are skipped; the rest are sent form-url-encoded.
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        execute(builder(path).post(form.build()).build(), callback);
    }

    public static void post(String path, Map<String, ?> params, Context context, Callback callback) {
        postForm(path, params, context, callback);
    }

    public static void submit(String path, Map<String, ?> params, Context context, Callback callback) {
        postForm(path, params, context, callback);
    }

    /**
     * 上传文件，multipart 的 "file" 部分；the listener, when given, hears the bytes sent
     */
    public static void upload(String path, File file, Message message, ProgressListener listener, Callback callback) {
        // Every file is sent as octet-stream whatever its real type, and its bytes are read only
        // when OkHttp writes the request.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        if (listener != null) {
            // The progress wrapper is added only when there is a listener; message is handed to it
            // unchanged with each report.
            fileBody = new ProgressRequestBody(fileBody, listener, message);
        }
        // The part is named "file" and carries the file's own name.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody).build();
        execute(builder(path).post(body).build(), callback);
    }

    public static void uploadFile(String path, File file, Message message, Context context, ProgressListener listener, Callback callback) throws IOException {
        upload(path, file, message, listener, callback);
    }

    public static void uploadFile(String path, File file, Context context, Callback callback) {
        upload(path, file, null, null, callback);
    }

    public static void uploadFileToSecureServer(String path, File file, Context context, Callback callback) {
        upload(path, file, null, null, callback);
    }

    public static void uploadImageFile(String path, File file, Context context, Callback callback) {
        upload(path, file, null, null, callback);
    }

    public static void uploadFileWithMessage(String path, File file, Message message, Context context, ProgressListener listener, Callback callback) throws IOException {
        upload(path, file, message, listener, callback);
    }

    public static void uploadFileWithProgress(String path, File file, Context context, ProgressListener listener, Callback callback) {
        upload(path, file, null, listener, callback);
    }

    /**
     * 下载文件到应用目录；the listener hears the percentage and the file path, and -1 on failure
     */
    public static void downloadToAppDirectory(String path, DownloadListener listener) {
        // The file name is the text after the last slash. If the path ends with a slash that text
        // is empty, and the file is saved as "download".
        String name = path.substring(path.lastIndexOf('/') + 1);
        File target = new File(AppPaths.APP_DATA_DIR, name.isEmpty() ? "download" : name);
        execute(builder(path).get().build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure at network level reports -1 and writes nothing.
                listener.onProgress(-1, target.getPath());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply that is not 2xx also reports -1, and the target file is left untouched.
                if (!response.isSuccessful()) {
                    listener.onProgress(-1, target.getPath());
                    return;
                }
                // contentLength is -1 when the server does not send a length; then no intermediate
                // percentages are reported, only 100 at the end.
                long total = response.body().contentLength();
                // If the folder cannot be created, opening the output stream throws an
                // IOException, which the catch below turns into -1.
                target.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Example: for 20000 bytes read in full 8192-byte chunks, the reports are
                        // 40 and 81. The last chunk reaches the total and is skipped, so 100 is
                        // sent only once, after the loop.
                        if (total > 0 && done < total) {
                            listener.onProgress((int) (done * 100 / total), target.getPath());
                        }
                    }
                } catch (IOException e) {
                    // On an error partway through, -1 is reported and the partly written file
                    // remains at the target path.
                    listener.onProgress(-1, target.getPath());
                    return;
                }
                // The streams are already closed by try-with-resources, so the file is complete
                // when 100 is reported.
                listener.onProgress(100, target.getPath());
            }
        });
    }

    /**
     * 带进度的请求体
     */
    public static class ProgressRequestBody extends RequestBody {
        public final RequestBody body;
        public final ProgressListener listener;
        public final Message message;

        public ProgressRequestBody(RequestBody body, ProgressListener listener, Message message) {
            this.body = body;
            this.listener = listener;
            this.message = message;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total comes from the wrapped body; for a file body that is the file's length.
            long total = contentLength();
            // A new counting sink is made for each call, so if OkHttp writes the body again the
            // count starts over from 0. Okio.buffer sits in front of the counter, so the counter
            // sees the bytes in buffered chunks.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long done = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    done += byteCount;
                    // Each report runs on the thread writing the request. The third argument turns
                    // true once every byte has passed.
                    listener.onProgress(done, total, done == total, message);
                }
            });
            body.writeTo(counting);
            // The flush pushes the last buffered chunk through the counter; without it those bytes
            // would not be sent and the final done == total report would never fire.
            counting.flush();
        }
    }
}
