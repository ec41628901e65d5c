/*
 * Stand-in for OkGo's base request builder (library not served here): url, tag and parameters,
 * and execute(callback), which runs the call on okhttp's threads (enqueue) and hands the results
 * to the callback: onStart on the caller thread, convertResponse on the worker thread, then
 * onSuccess or onError, and onFinish, on the main thread. HTTP codes >= 400 and exceptions thrown
 * while building, sending or converting go to onError. A call cancelled by OkGo.cancelTag only
 * gets onFinish.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

/**
 * Collects a URL, an optional tag and parameters through chained setters that each return this
 * cast to R, so a chain keeps the subclass type. Subclasses turn these into an okhttp request in
 * buildRequest, using parseUrl to reject a null or unparsable URL and newBuilder to attach the
 * tag. execute then enqueues the call and routes each outcome through one of three helpers, each
 * posting a single Runnable to the main looper, so onFinish runs in the same main-thread task
 * right after onSuccess or onError.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, float value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    /** Builds the okhttp request; throws IllegalArgumentException for a URL okhttp cannot use. */
    protected abstract okhttp3.Request buildRequest();

    protected okhttp3.Request.Builder newBuilder(HttpUrl httpUrl) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl);
        if (tag != null) builder.tag(tag);
        return builder;
    }

    protected HttpUrl parseUrl() {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) throw new IllegalArgumentException("unexpected url: " + url);
        return httpUrl;
    }

    /** The callback's type decides the converted type (a request made without a type argument takes any callback). */
    public <E> void execute(final AbsCallback<E> callback) {
        callback.onStart((Request<E, ? extends Request>) (Request) this);
        okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            deliverError(callback, -1, e);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    deliverFinish(callback);
                } else {
                    deliverError(callback, -1, e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                try {
                    if (code >= 400) {
                        deliverError(callback, code, new IOException("HTTP " + code + " " + response.message()));
                        return;
                    }
                    E body = callback.convertResponse(response);
                    if (call.isCanceled()) {
                        deliverFinish(callback);
                    } else {
                        deliverSuccess(callback, code, body);
                    }
                } catch (Throwable t) {
                    if (call.isCanceled()) {
                        deliverFinish(callback);
                    } else {
                        deliverError(callback, code, t);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <T> void deliverSuccess(final AbsCallback<T> callback, final int code, final T body) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new Response<>(code, body, null));
                callback.onFinish();
            }
        });
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final int code, final Throwable e) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Response<T>(code, null, e));
                callback.onFinish();
            }
        });
    }

    private static void deliverFinish(final AbsCallback<?> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        });
    }
}
