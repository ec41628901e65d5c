/*
 * Holds app-wide mutable static state (role, voice setting, current and sender locations, area
 * code) and provides two formatters from epoch milliseconds to local-time strings.
 */
package com.qs10000.jls.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DataUtil {

    //角色标志位
    public static int roleFlag = 0;
    public static String isBusiness = "0";

    //语音通知
    public static boolean isVoice = true;

    public static boolean isAny = true;

    public static double locateLat = 0;
    public static double locateLng = 0;
    public static String highprecison = "";

    public static double senderLat;
    public static double senderLng;
    public static String senderhighprecison = "";

    public static boolean isAaginLocate = false;

    public static String areacode = "";

    public static String date2time(long date) {
        // A new SimpleDateFormat is made per call, since that class is not thread-safe. Output
        // uses the device's default time zone, so 0 gives 1970-01-01 08:00 in UTC+8.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(date));
    }

    public static String time2Str(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd HH:mm");
        return sdf.format(new Date(time));
    }
}
