/*
 * Builds request parameters with a signature. addPara collects key/value pairs and can append
 * signed ones to a builder seeded with SECRET. getAPIParams then puts all pairs into HttpParams,
 * plus a ciphertext that is the MD5 of that builder with SOURCE appended.
 */
package com.qs10000.jls.utils;

import android.support.annotation.NonNull;

import com.lzy.okgo.model.HttpParams;

import java.util.LinkedHashMap;

public class HandlePara {
    private static HandlePara sharedInstance;
    private LinkedHashMap<String, String> para = new LinkedHashMap<String, String>();
    private HttpParams commonPara = new HttpParams();
    private String SECRET = "11111111";
    private String SOURCE = "ANDROID";
    private StringBuilder cipherBuilder = new StringBuilder(SECRET);

    public static HandlePara getInstance() {
        // Each call returns a fresh instance, so pairs from an earlier request never carry over.
        sharedInstance = new HandlePara();
        return sharedInstance;
    }
    public HttpParams getAPIParams() {
        commonPara.put(para);
        commonPara.put("ciphertext", getCipherText());
        return commonPara;
    }

    private String getParaData() {
        return GsonUtil.toJson(para);
    }

    @NonNull
    private String getCipherText() {
        // Appends on every call, so getAPIParams should run once per instance. For example,
        // addPara("a","1",true) followed by getAPIParams hashes SECRET&a=1&ANDROID.
        cipherBuilder.append("&").append(SOURCE);
        return GetMD5.getMD5(cipherBuilder.toString());
    }

    public HandlePara addPara(@NonNull String key, @NonNull String para) {
        addPara(key, para, false);
        return this;
    }

    public HandlePara addPara(String key, String para, boolean isAutograph) {
        this.para.put(key, para);
        if (isAutograph)cipherBuilder.append("&").append(key).append("=").append(para);
        return this;
    }
}
