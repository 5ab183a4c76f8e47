/*
 * Keeps one shared OkHttpClient and sends asynchronous GET and POST requests through it, each
 * carrying a "version" header with the app's version name. getAsynHttp and postAsynHttp call
 * initClient first, so the client and version are ready before use. cancelAll skips that step and
 * needs at least one earlier request.
 */
package cn.cd100.bighome.api;

import cn.cd100.bighome.utils.App;
import cn.cd100.bighome.utils.LazyUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiClient {

    private static final String TAG = "ApiClient";

    /**
     * volatile lets the unsynchronized null check in initClient see a fully built client published
     * by another thread.
     */
    private static volatile OkHttpClient mOkHttpClient;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static String version;

    private ApiClient() {
    }

    private static void initClient() {
        // 初始化客户端
        if (mOkHttpClient == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from building two clients.
            synchronized (ApiClient.class) {
                if (mOkHttpClient == null) {
                    File sdCache = App.getApp().getExternalCacheDir();
                    // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache in the app's external
                    // cache directory.
                    int cacheSize = 10 * 1024 * 1024;
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Connecting may take up to 10 seconds; each read or write may take up to 30
                    // seconds.
                    builder.connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .cache(new Cache(sdCache.getAbsoluteFile(), cacheSize));
                    // The version is set before the client, so a thread that sees the client also sees it.
                    if (version == null) {
                        version = LazyUtils.getAppVersionName(App.getApp());
                    }
                    mOkHttpClient = builder.build();
                }
            }
        }
    }

    public static void cancelAll() {
        // Cancels all queued and running calls. mOkHttpClient stays null until the first request,
        // so calling this earlier throws NullPointerException.
        mOkHttpClient.dispatcher().cancelAll();
    }

    public static Call getAsynHttp(String url, Callback callback) {
        initClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("version", version)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once; the callback later runs on an OkHttp dispatcher thread.
        call.enqueue(callback);
        return call;
    }

    public static Call postAsynHttp(String url, RequestBody body, Callback callback) {
        initClient();
        Request request = new Request.Builder()
                .url(url)
                .method("POST", body)
                .addHeader("version", version)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }


}
