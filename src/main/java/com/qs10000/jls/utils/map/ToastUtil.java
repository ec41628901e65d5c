/*
 * Shows a short toast of either a string or a string resource, always built on the application
 * context taken from the context passed in.
 */
package com.qs10000.jls.utils.map;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the map screens.
 */
public class ToastUtil {

    public static void show(Context context, String info) {
        Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
