/*
 * Stand-in for OkGo's Response (library not served here): the converted body of a call, or the
 * exception that ended it, with the HTTP code (-1 when no reply came).
 */
package com.lzy.okgo.model;

public final class Response<T> {

    private final int code;
    private final T body;
    private final Throwable exception;

    public Response(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public int code() {
        return code;
    }
}
