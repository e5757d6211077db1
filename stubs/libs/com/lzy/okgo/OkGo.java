// Stand-in for OkGo (com.lzy.okgo) on OkHttp 3.14.9, written from this app's calls.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private Application context;
    private OkHttpClient client;
    /**
     * Cache mode and time are stored but never read by these requests, so nothing is cached,
     * unlike OkGo; retryCount also starts at 0 rather than OkGo's default of 3.
     */
    private CacheMode cacheMode;
    private long cacheTime;
    private int retryCount;

    public static OkGo getInstance() { return INSTANCE; }

    public OkGo init(Application app) { context = app; return this; }
    public OkGo setOkHttpClient(OkHttpClient client) { this.client = client; return this; }
    public OkGo setCacheMode(CacheMode mode) { cacheMode = mode; return this; }
    public OkGo setCacheTime(long time) { cacheTime = time; return this; }
    public OkGo setRetryCount(int count) { retryCount = count; return this; }
    public OkHttpClient getOkHttpClient() { return client; }
    public int getRetryCount() { return retryCount; }

    public static <T> PostRequest<T> post(String url) { return new PostRequest<>(url); }
    public static <T> GetRequest<T> get(String url) { return new GetRequest<>(url); }

    public void cancelTag(Object tag) {
        for (Call c : client.dispatcher().queuedCalls()) if (tag.equals(c.request().tag())) c.cancel();
        for (Call c : client.dispatcher().runningCalls()) if (tag.equals(c.request().tag())) c.cancel();
    }

    public void cancelAll() { client.dispatcher().cancelAll(); }

    /** Runs r now when on the main thread, otherwise posts it to the main thread. */
    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
