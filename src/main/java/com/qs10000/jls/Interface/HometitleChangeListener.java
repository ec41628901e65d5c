/*
 * Callback that passes a position and an id string to its implementer.
 */
package com.qs10000.jls.Interface;

public interface HometitleChangeListener {
    void changeTitle(int pos, String id);
}
