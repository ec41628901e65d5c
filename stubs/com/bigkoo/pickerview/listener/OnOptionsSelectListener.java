/*
 * Stand-in for bigkoo pickerview's OnOptionsSelectListener (library not served here): the chosen
 * index of each option level.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
