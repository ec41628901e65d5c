/*
 * Stand-in for othershe's NiceDialog (library not served here): the app only creates instances
 * with init(); it is a plain support DialogFragment.
 */
package com.othershe.nicedialog;

import android.support.v4.app.DialogFragment;

public class NiceDialog extends DialogFragment {

    public static NiceDialog init() {
        return new NiceDialog();
    }
}
