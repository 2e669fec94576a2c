/*
 * Runs three asynchronous requests on one shared OkHttp client: a JSON POST that carries the saved
 * login token, a GET whose raw body feeds the update check, and a GET that streams a file to disk
 * with progress. post and checkUpdate call their listeners on OkHttp's callback thread. download
 * passes every listener call through a main-looper Handler, so only download's callbacks may touch
 * views directly. getInstance is synchronized, so concurrent first calls still create a single
 * instance.
 */
package cn.cyronex.aktprojection.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求(OkHttp)
 */
public class MyHttpUtils {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static MyHttpUtils instance;
    /**
     * One client serves every request, so its connection pool and dispatcher threads are shared.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnListener {
        void onSuccess(String body);

        void onFailed();
    }

    public interface OnDownloadListener {
        void onSuccess(String path);

        void onFailed();

        void onProgress(int progress);
    }

    public interface OnUpdateListener {
        void onSuccess(InputStream in);

        void onFailed();
    }

    private MyHttpUtils() {
    }

    public static synchronized MyHttpUtils getInstance() {
        if (instance == null) {
            instance = new MyHttpUtils();
        }
        return instance;
    }

    /**
     * POST json，带上登录token
     */
    public void post(String url, final OnListener l, String json, Context context) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        // The token comes from the "info" preferences; a missing or empty token sends the request
        // without the header.
        String token = context.getSharedPreferences("info", Context.MODE_PRIVATE).getString("token", "");
        if (Utils.isNoEmpty(token)) {
            builder.header("token", token);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                l.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on both branches, so the response is released
                // even when the listener hears a failure.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        l.onSuccess(body.string());
                    } else {
                        l.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 获取更新信息
     */
    public void checkUpdate(String url, final OnUpdateListener l) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                l.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        // The stream can be read only inside onSuccess, because the body is closed
                        // when this try block ends; the listener must finish reading before it
                        // returns.
                        l.onSuccess(body.byteStream());
                    } else {
                        l.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 下载文件到path，回调在主线程
     */
    public void download(String url, final String path, final OnDownloadListener l) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(l::onFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException so that it reaches the same
                        // onFailed path as a read or write error.
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength() is -1 when the server sends no length; then no progress is
                    // reported but the download still completes.
                    long total = body.contentLength();
                    long sum = 0;
                    int last = -1;
                    byte[] buf = new byte[8192];
                    // FileOutputStream truncates any existing file at path.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(path)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // Example: with total 20000, after two 8192-byte reads sum is
                                // 16384, so 16384*100/20000 = 81; the multiply is done in long, so
                                // large files don't overflow.
                                final int progress = (int) (sum * 100 / total);
                                // Posting only on a changed percentage limits progress calls to
                                // about 101, however small the reads are.
                                if (progress != last) {
                                    last = progress;
                                    mainHandler.post(() -> l.onProgress(progress));
                                }
                            }
                        }
                    }
                    // Runs after both streams are closed, so the file is fully written when
                    // onSuccess fires.
                    mainHandler.post(() -> l.onSuccess(path));
                } catch (IOException e) {
                    mainHandler.post(l::onFailed);
                }
            }
        });
    }
}
