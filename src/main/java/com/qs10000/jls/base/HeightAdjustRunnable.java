/*
 * Grows a view by offset pixels: reads its laid-out height and writes height plus offset back, so
 * the parent must be a LinearLayout and layout must have happened.
 */
package com.qs10000.jls.base;

import android.view.ViewGroup;
import android.widget.LinearLayout;

class HeightAdjustRunnable implements Runnable {
    ViewGroup view;
    int offset;

    @Override
    public void run() {
        int height = view.getHeight();
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();

        linearParams.height = height + offset;
        view.setLayoutParams(linearParams);
    }
}
