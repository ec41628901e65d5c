/*
 * Stand-in for bigkoo pickerview's CustomListener (library not served here): called once with the
 * inflated custom layout so the app can wire its buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
