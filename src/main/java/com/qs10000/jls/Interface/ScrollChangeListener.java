/*
 * Callback forwarding a ScrollView together with its new and previous scroll offsets.
 */
package com.qs10000.jls.Interface;

import android.widget.ScrollView;

public interface ScrollChangeListener{
    //        ScrollView滑动距离
    void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
}
