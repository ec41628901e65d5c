/*
 * Checks phone-number formats with whole-string regex matches; null or empty input is false.
 */
package com.qs10000.jls.utils;

import android.text.TextUtils;

public class MatchUtils {
    /**
     * 手机号: 11位, 1开头, 第二位3-9
     */
    public static boolean isMobileNO(String mobile) {
        // For example, 13800000001 passes, while 12800000001 fails on its second digit.
        return !TextUtils.isEmpty(mobile) && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 固定电话: 区号(3-4位, 0开头)可带"-", 号码7-8位
     */
    public static boolean isPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("0\\d{2,3}-?\\d{7,8}");
    }
}
