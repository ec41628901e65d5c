/*
 * Item click callback carrying the view, its position and an untyped object.
 */
package com.qs10000.jls.Interface;

import android.view.View;

public interface OnItemClickWithDataListener {
    void onclickItem(View v, int pos, Object bean);
}
