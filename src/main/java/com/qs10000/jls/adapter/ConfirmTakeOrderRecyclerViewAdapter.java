/*
 * Shows three fixed confirmation statements that must each be tapped before the order can be
 * taken. Each tap marks its row's icon as selected, records the position in a set, and tells the
 * listener whether all rows have now been tapped. Taps cannot be undone, and duplicate taps do not
 * grow the set.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs10000.jls.R;

import java.util.HashSet;
import java.util.Set;

public class ConfirmTakeOrderRecyclerViewAdapter extends RecyclerView.Adapter<ConfirmTakeOrderRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private String[] data = {"我确认货物正确。","我确认货物完好。","我确认无违禁物品。"};
    /**
     * Holds tapped adapter positions, and its size is compared with data.length to detect
     * completion.
     */
    private Set<Integer> set = new HashSet<>();
    private IsAllItemClickedListener listener;

    /**
     * onCreateViewHolder inflates through context, so rows can only be built from the Context
     * constructor.
     */
    public ConfirmTakeOrderRecyclerViewAdapter() {
    }
    
    public ConfirmTakeOrderRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_confirm_take_order,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv.setText(data[position]);
        holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is only ever switched to the selected image; no path clears it
                    // again.
                    holder.iv.setImageResource(R.drawable.address_icon_selected);
                     set.add(holder.getAdapterPosition());
                     // The listener must be set before the first tap. It is called on every tap,
                     // reporting true once all three positions are in the set.
                     listener.isAllItemClicked(set.size() == data.length);
                }
            });
    }


    @Override
    public int getItemCount() {
        return data.length;
    }

    /**
     * Lets callers poll completion instead of waiting for the callback.
     */
    public boolean isAllItemClicked() {
        return set.size()==data.length;
    }

    public void setisAllItemClickedListener(IsAllItemClickedListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv;
        public ImageView iv;
        public RelativeLayout rl;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_item_rv_confirm_take_order);
            iv = (ImageView) itemView.findViewById(R.id.iv_item_rv_confirm_take_order);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl_item_rv_confirm_take_order);
        }
    }

    public interface IsAllItemClickedListener {
        void isAllItemClicked(boolean isClicked);
    }
}
