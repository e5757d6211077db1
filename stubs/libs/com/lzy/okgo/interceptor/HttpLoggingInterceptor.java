// Stand-in for OkGo's HttpLoggingInterceptor (logs via java.util.logging at the colour level, in the
// detail the print level says), written from this app's calls.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) { logger = Logger.getLogger(tag); }

    public void setPrintLevel(Level level) { printLevel = level; }

    public void setColorLevel(java.util.logging.Level level) { colorLevel = level; }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) return chain.proceed(request);
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (level != Level.BASIC) sb.append('\n').append(request.headers());
        RequestBody body = request.body();
        // Any non-multipart request body is logged as UTF-8 text, binary ones too; OkGo logs
        // request bodies only for plaintext media types.
        if (level == Level.BODY && body != null && !(body instanceof MultipartBody)) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            sb.append(buffer.readUtf8());
        }
        logger.log(colorLevel, sb.toString());
        long start = System.nanoTime();
        // An IOException from proceed passes through unlogged, where OkGo logs it as HTTP FAILED
        // before rethrowing.
        Response response = chain.proceed(request);
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (level != Level.BASIC) sb.append('\n').append(response.headers());
        MediaType type = response.body() == null ? null : response.body().contentType();
        if (level == Level.BODY && type != null && (type.type().equals("text")
                || type.subtype().contains("json") || type.subtype().contains("xml") || type.subtype().contains("form"))) {
            sb.append(response.peekBody(Long.MAX_VALUE).string());
        }
        logger.log(colorLevel, sb.toString());
        return response;
    }
}
