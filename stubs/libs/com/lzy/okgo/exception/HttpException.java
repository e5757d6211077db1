// Stand-in for OkGo's HttpException (HTTP status 404 or >= 500), written from this app's calls.
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {
    public HttpException(String message) { super(message); }
}
