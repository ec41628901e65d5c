/*
 * Input filter for money amounts that limits how many digits may follow the decimal point, one by
 * default.
 */
package com.qs10000.jls.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 金额输入过滤器
 */
public class MoneyValueInputFilter implements InputFilter {

    private static final String POINTER = ".";
    private static final String ZERO = "0";

    /**
     * 小数点后保留位数
     */
    private int digits = 1;

    public MoneyValueInputFilter setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        //拒绝输入 "."
        if (POINTER.equals(source.toString()) && TextUtils.isEmpty(dest)) {
            return "";
        }
        //限制位数
        if (dest.toString().contains(POINTER)) {
            int indexOf = dest.toString().indexOf(POINTER);
            // Rejects insertions after the point once the point plus its decimals fill digits+1
            // characters. With digits 2, dest "12.34" gives ".34" of length 3, so typing at the
            // end is refused, while typing before the point still passes.
            if (dstart > indexOf && dest.toString().substring(indexOf).length() == digits + 1) {
                return "";
            }
        }
        return null;

    }
}
