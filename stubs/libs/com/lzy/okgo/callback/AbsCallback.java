// Stand-in for OkGo's AbsCallback (the life cycle Request.execute drives), written from this app's calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {
    /** Main thread, before the call is built: headers put on request are sent. */
    public void onStart(Request<T, ? extends Request> request) {}

    /** OkHttp's thread: turns the response (status not 404 or >= 500) into T. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onSuccess(Response<T> response) {}

    public void onError(Response<T> response) { response.getException().printStackTrace(); }

    public void onFinish() {}

    public void downloadProgress(Progress progress) {}
}
