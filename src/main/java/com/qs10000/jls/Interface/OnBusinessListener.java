/*
 * Callback that passes one type string to its implementer through isBusiness.
 */
package com.qs10000.jls.Interface;

public interface OnBusinessListener {
    void isBusiness(String type);
}
