/*
 * Turns an HTTP response body into T with Gson, then acts on the status code of the parsed
 * BaseBean. Code 200 passes through, 400 opens the re-login tip screen with the server's remark,
 * and 500 opens the register screen. In every non-null case the parsed object is still returned.
 */
package com.qs10000.jls.netframe;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.qs10000.jls.BaseApplication;
import com.qs10000.jls.activity.ReLoginTipActivity;
import com.qs10000.jls.activity.RegisterActivity;
import com.qs10000.jls.base.BaseBean;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallBack<T> extends AbsCallback<T> {

    private Type type;
    private Class<T> clazz;


    public JsonCallBack(Type type) {
        this.type = type;
    }

    public JsonCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) {
        ResponseBody body = response.body();
        if (body == null) return null;
        T t = null;
        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        // Each constructor sets only one of type and clazz, so exactly one of these two reads
        // runs.
        if (type != null) t = gson.fromJson(jsonReader, type);
        if (clazz != null) t = gson.fromJson(jsonReader, clazz);
        if (t != null) {
            // T must be a BaseBean subclass, because any other type fails this cast with a
            // ClassCastException.
            BaseBean baseBean = (BaseBean) t;
            if (baseBean.code == 200) {
                return t;
            } else if (baseBean.code == 400) {
                Bundle bundle = new Bundle();
                bundle.putString("content", baseBean.remark400);
                BaseApplication.instance.showActivity(ReLoginTipActivity.class, bundle);
            } else if (baseBean.code == 500) {
                BaseApplication.instance.showActivity(RegisterActivity.class, null);
            }
        }
        return t;
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
    }
}
