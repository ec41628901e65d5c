/*
 * Adjusts an activity's status bar through window flags and the system UI visibility, with each
 * step guarded by API level. setStatusBarLightMode acts only on the value 3, which
 * StatusBarLightMode returns on Android 6.0 and later. setFullScreenAndStatusBarText runs the
 * full-screen step before the light-mode step.
 */
package com.qs10000.jls.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏: light status bar (dark text) where the system has it, full screen and colour.
 */
public class StatusBarUtil {
    /**
     * The light-mode way this system has: 3 Android 6.0+, 0 none.
     */
    public static int StatusBarLightMode(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 3 : 0;
    }

    public static void setStatusBarLightMode(Activity activity, int type) {
        if (type == 3) {
            View decor = activity.getWindow().getDecorView();
            // The flag is ORed in so that system UI flags already set are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Content under a transparent status bar, with dark status bar text.
     */
    public static void setFullScreenAndStatusBarText(Activity activity, int type) {
        // Order matters: setWindowFullScreen replaces the system UI visibility outright, so
        // running it after the light flag would clear that flag.
        setWindowFullScreen(activity);
        setStatusBarLightMode(activity, type);
    }

    public static void setWindowFullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lays the content out behind the status bar; LAYOUT_STABLE keeps the insets steady
            // when the bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The window must draw the bar background, with the translucent flag cleared, for
            // setStatusBarColor to take effect; below Lollipop nothing changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorResId is a colour resource id, resolved here to a colour value.
            window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
        }
    }
}
