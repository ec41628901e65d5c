/*
 * Lists PoiItem search results with title and snippet, and hands the tapped PoiItem itself to the
 * OnAddressListener given through setListener, which must be set before any tap.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.services.core.PoiItem;
import com.qs10000.jls.Interface.OnAddressListener;
import com.qs10000.jls.R;

import java.util.List;

public class KeyAddressAdapter extends BaseAdapter<PoiItem, BaseViewHolder> {

    private OnAddressListener listener;

    public void setListener(OnAddressListener listener) {
        this.listener = listener;
    }

    public KeyAddressAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public KeyAddressAdapter(Context context, int layoutId, List<PoiItem> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final PoiItem item) {
        holder.getTextView(R.id.tv_layout_poi_item_name).setText(item.getTitle());
        holder.getTextView(R.id.tv_layout_poi_item_addr).setText(item.getSnippet());

        // The cast requires layout_poi_item to be a LinearLayout in the inflated row layout.
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.layout_poi_item);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item captured at bind time is passed, so the listener gets the PoiItem
                // object rather than an index.
                listener.onclick(item);

            }
        });
    }
}
