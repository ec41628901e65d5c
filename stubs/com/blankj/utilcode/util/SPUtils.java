/*
 * Stand-in for blankj utilcode's SPUtils (library not served here): the default preference file
 * "spUtils" of the application. A missing key reads as -1 (getFloat) or false (getBoolean).
 */
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {

    private static SPUtils instance;
    private final Application app;
    private final SharedPreferences sp;

    private SPUtils(Application app) {
        this.app = app;
        this.sp = app.getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (instance == null || instance.app != Utils.getApp()) {
            instance = new SPUtils(Utils.getApp());
        }
        return instance;
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public float getFloat(String key) {
        return sp.getFloat(key, -1f);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }
}
