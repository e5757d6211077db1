// Stand-in for OkGo's Request on OkHttp 3.14.9 (tag, params, headers, execute), written from this
// app's calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected HttpParams params = new HttpParams();
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;

    protected Request(String url) { this.url = url; }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) { this.tag = tag; return (R) this; }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) { this.params = params; return (R) this; }

    public HttpHeaders getHeaders() { return headers; }

    /** The OkHttp request for url and params (method and body); tag and headers are added by execute. */
    protected abstract okhttp3.Request.Builder builder();

    /**
     * onStart on the main thread, then the call goes out; convertResponse runs on OkHttp's thread;
     * onSuccess or onError, then onFinish, are posted to the main thread. HTTP 404 or >= 500 fails
     * with HttpException; a SocketTimeoutException is retried up to OkGo's retry count; a cancelled
     * call reports nothing.
     */
    public void execute(AbsCallback<T> callback) {
        OkGo.runOnMain(() -> {
            callback.onStart(this);
            okhttp3.Request.Builder b = builder().tag(tag);
            for (Map.Entry<String, String> h : headers.headersMap.entrySet()) b.header(h.getKey(), h.getValue());
            OkGo.getInstance().getOkHttpClient().newCall(b.build()).enqueue(new Callback() {
                int retries;

                @Override public void onFailure(Call call, IOException e) {
                    if (e instanceof SocketTimeoutException && retries < OkGo.getInstance().getRetryCount() && !call.isCanceled()) {
                        retries++;
                        call.clone().enqueue(this);
                    } else if (!call.isCanceled()) deliver(callback, null, e); // a cancelled call reports nothing
                }

                @Override public void onResponse(Call call, okhttp3.Response response) {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        response.close();
                        deliver(callback, null, new HttpException("HTTP " + code + " " + response.message()));
                        return;
                    }
                    try {
                        deliver(callback, callback.convertResponse(response), null);
                    } catch (Throwable t) {
                        deliver(callback, null, t);
                    }
                }
            });
        });
    }

    private static <T> void deliver(AbsCallback<T> callback, T body, Throwable e) {
        Response<T> response = new Response<>(body, e);
        OkGo.runOnMain(() -> {
            if (e == null) callback.onSuccess(response); else callback.onError(response);
            callback.onFinish();
        });
    }
}
