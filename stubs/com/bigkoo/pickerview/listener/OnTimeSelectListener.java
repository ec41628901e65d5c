/*
 * Stand-in for bigkoo pickerview's OnTimeSelectListener (library not served here): the chosen date.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
