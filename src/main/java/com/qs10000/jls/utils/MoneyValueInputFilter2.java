/*
 * Limits an EditText to whole amounts by rejecting some edits.
 */
package com.qs10000.jls.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 整数金额输入过滤器: no decimal point, no leading zero
 */
public class MoneyValueInputFilter2 implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Any inserted text that contains a point is dropped whole, including a paste such as
        // "1.5".
        if (source.toString().contains(".")) {
            return "";
        }
        // Text starting with 0 is refused only when it goes at the start of the field; returning
        // null keeps the edit as typed.
        if (dstart == 0 && end > start && source.charAt(start) == '0') {
            return "";
        }
        return null;
    }
}
