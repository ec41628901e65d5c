package com.qs10000.jls.utils;

public class TempDataUtil {
    /**
     * WXPayEntryActivity writes WeChat's errCode here (0 paid, -1 failed, -2 cancelled) and the
     * paying screen reads it in onResume, then puts back this no-result value.
     */
    public static int WX_PAY_RESULT = 10000;
}
