/*
 * Callback taking a position and an integer type, both chosen by the caller.
 */
package com.qs10000.jls.Interface;

public interface OnOrderItemListener {
    void onClick(int position, int type);

}
