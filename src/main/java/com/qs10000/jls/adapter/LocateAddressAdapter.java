/*
 * Lists nearby PoiItems and marks the list's first entry as the current location. That entry gets
 * the main color and the label 当前位置, while the others get grey text and their distance in metres.
 * A tap hands the row's PoiItem to the OnAddressListener.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnAddressListener;
import com.qs10000.jls.R;

import java.util.ArrayList;
import java.util.List;

public class LocateAddressAdapter extends BaseAdapter<PoiItem, BaseViewHolder> {

    private OnAddressListener listener;
    /**
     * Holds the same list reference given to the three-argument constructor; with the two-argument
     * constructor it stays empty, so no row is treated as first.
     */
    private List<PoiItem> lists = new ArrayList<>();

    public void setListener(OnAddressListener listener){
        this.listener=listener;
    }

    public LocateAddressAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public LocateAddressAdapter(Context context, int layoutId, List<PoiItem> data) {
        super(context, layoutId, data);
        this.lists = data;
    }


    @Override
    protected void convert(BaseViewHolder holder, final PoiItem item) {
        RelativeLayout itemAddressLayout = (RelativeLayout) holder.getView(R.id.item_address_layout);
        TextView title = holder.getTextView(R.id.item_address_title);
        TextView distance = holder.getTextView(R.id.item_address_distance);

        // indexOf uses equals and returns the first match, so "first" comes from the list
        // contents, not from the holder position.
        if(lists.indexOf(item)==0){
            title.setTextColor(context.getResources().getColor(R.color.main_color));
            distance.setTextColor(context.getResources().getColor(R.color.main_color));
            Logger.i("第一个元素位置:"+item.getDistance());
            distance.setText("当前位置");
        } else {
            // Both branches set colors and text, so a recycled holder never keeps the first row's
            // styling.
            title.setTextColor(context.getResources().getColor(R.color.text_26));
            distance.setTextColor(context.getResources().getColor(R.color.text_ad));
            // getDistance is shown as a plain number followed by 米 (metres).
            distance.setText(item.getDistance()+"米");
        }

        title.setText(item.getTitle());
        holder.getTextView(R.id.item_address_content).setText(item.getSnippet());

        itemAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclick(item);
            }
        });
    }
}
