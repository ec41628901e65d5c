/*
 * Stand-in for blankj utilcode's ActivityUtils (library not served here): the live activities kept
 * by Utils.init.
 */
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Live activities, oldest first; the last resumed one is at the end. */
    public static List<Activity> getActivityList() {
        return new LinkedList<>(Utils.ACTIVITIES);
    }

    public static Activity getTopActivity() {
        return Utils.ACTIVITIES.isEmpty() ? null : Utils.ACTIVITIES.getLast();
    }

    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            if (activity.getClass().equals(clz)) activity.finish();
        }
    }
}
