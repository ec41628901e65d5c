/*
 * Callback that passes a text string and an integer count through onSuc.
 */
package com.qs10000.jls.Interface;

public interface SearchListener {
    void onSuc(String text, int num);
}
