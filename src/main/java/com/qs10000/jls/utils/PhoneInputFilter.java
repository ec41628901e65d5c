/*
 * Strips a leading "+86" from text being inserted into a field, so pasting "+86123" inserts "123";
 * any other input is returned unchanged.
 */
package com.qs10000.jls.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class PhoneInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.toString().startsWith("+86")) {
            //如果字符串开头是+86,则返回后面的字符串，即删除+86
            return source.toString().substring(3);
        }
        return source;
    }
}
