/*
 * Binds plain String items to a BaseAdapter layout; convert sets no views, so every row shows the
 * same layout whatever its item holds.
 */
package com.qs10000.jls.adapter;

import android.content.Context;

import java.util.List;

public class MyNewsAdapter extends BaseAdapter<String,BaseViewHolder>{


    public MyNewsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public MyNewsAdapter(Context context, int layoutId, List<String> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

    }
}
