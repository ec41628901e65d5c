/*
 * Callback telling whether the soft keyboard is shown, along with its height.
 */
package com.qs10000.jls.Interface;

public interface OnSoftKeyboardStateChangedListener {
    void onSoftKeyboardChanged(boolean isShowKeyboard, int height);
}
