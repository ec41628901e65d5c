/*
 * Callback that delivers a single integer code through onsuc to its implementer.
 */
package com.qs10000.jls.Interface;

public interface OnVehiclerListener {
    void onsuc(int code);
}
