/*
 * Stand-in for liaoinstan's SpringView DefaultHeader (library not served here): the pull-down refresh header,
 * a plain centred text that SpringView shows while the content is pulled.
 */
package com.liaoinstan.springview.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultHeader extends TextView {

    public DefaultHeader(Context context) {
        this(context, null);
    }

    public DefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setTextColor(0xFF999999);
        setText("下拉刷新");
    }
}
