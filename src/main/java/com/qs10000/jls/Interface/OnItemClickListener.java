/*
 * Item click callback carrying the clicked view, an id and a position.
 */
package com.qs10000.jls.Interface;

import android.view.View;

public interface OnItemClickListener {
    void onclickItem(View v, int id, int pos);
}
