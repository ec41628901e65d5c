/*
 * Turns request outcomes into short toasts: a failure with an optional server message, a success
 * bean's msg, or a login-related code from a bean. Every text goes through ToastUtils, which skips
 * empty messages and a null context.
 */
package com.qs10000.jls.netframe;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.utils.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 网络请求的提示: tells the user why a request failed, or what the server answered.
 */
public class NetExceptionToast {

    public static void netExceptionToast(Throwable throwable, Context context) {
        // Passes no server message, so the text is chosen from the throwable's type alone.
        netExceptionToast(throwable, context, null);
    }

    /**
     * The server's msg when there is one, else a text for the kind of failure.
     */
    public static void netExceptionToast(Throwable throwable, Context context, String msg) {
        // A server message wins over every throwable check, even when throwable is null.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(context, msg);
        } else if (throwable instanceof SocketTimeoutException) {
            ToastUtils.showToast(context, "网络请求超时，请稍后重试");
        } else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            ToastUtils.showToast(context, "网络连接失败，请检查网络");
        } else if (throwable instanceof JsonParseException || throwable instanceof IllegalStateException) {
            // Gson parse failures and IllegalStateException both count as parse errors.
            ToastUtils.showToast(context, "数据解析错误");
        } else {
            // Anything else, including a null throwable with no message, gets the generic text.
            ToastUtils.showToast(context, "网络异常，请稍后重试");
        }
    }

    public static void netSuccessToast(BaseBean bean, Context context) {
        if (bean != null) {
            // An empty msg shows nothing.
            ToastUtils.showToast(context, bean.msg);
        }
    }

    /**
     * 登录失效(400)或未登录(500)时提示; JsonCallBack has already opened the login screens.
     */
    public static void tokenExceptionToast(BaseBean bean, Context context) {
        if (bean == null) {
            return;
        }
        if (bean.code == 400) {
            // Code 400 prefers remark400 and falls back to msg when remark400 is empty; codes
            // other than 400 and 500 show nothing.
            ToastUtils.showToast(context, TextUtils.isEmpty(bean.remark400) ? bean.msg : bean.remark400);
        } else if (bean.code == 500) {
            ToastUtils.showToast(context, bean.msg);
        }
    }
}
