/*
 * Stand-in for blankj utilcode's FragmentUtils (library not served here): the top fragment of a
 * FragmentManager, and back-press dispatch to visible fragments that implement OnBackClickListener.
 */
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public final class FragmentUtils {

    public interface OnBackClickListener {
        boolean onBackClick();
    }

    private FragmentUtils() {
    }

    /** The last added fragment of the manager, or null. */
    public static Fragment getTop(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded()) return fragment;
        }
        return null;
    }

    /** True when a resumed, visible fragment implementing OnBackClickListener consumed the press. */
    public static boolean dispatchBackPress(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isResumed() && fragment.isVisible()
                    && fragment instanceof OnBackClickListener
                    && ((OnBackClickListener) fragment).onBackClick()) {
                return true;
            }
        }
        return false;
    }
}
