/*
 * Wraps two private SharedPreferences files with typed getters and setters, one key per value.
 * Each call looks the file up again. Setters use apply, so the write to storage is queued while
 * reads in this process already see the new value. A getter returns its default when the key was
 * never written: an empty string for the id, token and phone, role 0, voice on, business "0", and
 * guides shown.
 */
package com.qs10000.jls.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: userSetting holds the account and its choices, commonSetting what
 * belongs to the device (guides seen, push alias and tags).
 */
public class SPUtils {
    private static final String USER_SETTING = "userSetting";
    private static final String COMMON_SETTING = "commonSetting";

    /**
     * Per-account file; commonSetting holds device-wide values.
     */
    public static SharedPreferences userSetting(Context context) {
        return context.getSharedPreferences(USER_SETTING, Context.MODE_PRIVATE);
    }

    public static SharedPreferences commonSetting(Context context) {
        return context.getSharedPreferences(COMMON_SETTING, Context.MODE_PRIVATE);
    }

    public static String getUserID(Context context) {
        // An empty string means no user is stored.
        return userSetting(context).getString("userId", "");
    }

    public static void setUserID(String userId, Context context) {
        // apply returns at once and writes to storage in the background.
        userSetting(context).edit().putString("userId", userId).apply();
    }

    public static String getToken(Context context) {
        return userSetting(context).getString("token", "");
    }

    public static void setToken(String token, Context context) {
        userSetting(context).edit().putString("token", token).apply();
    }

    /**
     * 0 发件人, 1 接力人
     */
    public static int getRoleFlag(Context context) {
        // Reads 0 until a role is saved.
        return userSetting(context).getInt("roleFlag", 0);
    }

    public static void setRoleFlag(int roleFlag, Context context) {
        userSetting(context).edit().putInt("roleFlag", roleFlag).apply();
    }

    public static String getPhone(Context context) {
        return userSetting(context).getString("phone", "");
    }

    public static void setPhone(String phone, Context context) {
        userSetting(context).edit().putString("phone", phone).apply();
    }

    /**
     * 语音播报开关
     */
    public static boolean getVoice(Context context) {
        // Voice announcements stay on until turned off.
        return userSetting(context).getBoolean("voice", true);
    }

    public static void setVoice(boolean voice, Context context) {
        userSetting(context).edit().putBoolean("voice", voice).apply();
    }

    /**
     * 接单状态 "1" 接单中, "0" 休息中
     */
    public static String getBusiness(Context context) {
        // No setter is here, so a missing value reads as resting.
        return userSetting(context).getString("business", "0");
    }

    /**
     * The guides of the pickup, handover and goods-code screens show while these are true.
     */
    public static boolean getConfirmFetchOrderStatus(Context context) {
        // Each guide flag defaults to true, so its guide shows until the setter stores false.
        return commonSetting(context).getBoolean("confirmFetchOrder", true);
    }

    public static void setConfirmFetchOrderStatus(boolean show, Context context) {
        commonSetting(context).edit().putBoolean("confirmFetchOrder", show).apply();
    }

    public static boolean getConfirmArriveStatus(Context context) {
        return commonSetting(context).getBoolean("confirmArrive", true);
    }

    public static void setConfirmArriveStatus(boolean show, Context context) {
        commonSetting(context).edit().putBoolean("confirmArrive", show).apply();
    }

    /**
     * This key has only a setter here.
     */
    public static void setGoodsCodeStatus(boolean show, Context context) {
        commonSetting(context).edit().putBoolean("goodsCode", show).apply();
    }
}
