/*
 * Shows goods-type strings as single-choice chips, with pos_click holding the chosen index. A tap
 * on a chip, or a call to setCurrentChoosePosition, moves the choice and refreshes the affected
 * rows. getCurrentChoose returns the chosen string, or an empty string while nothing is chosen.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qs10000.jls.R;

public class GoodsInfoRecyclerViewAdapter extends RecyclerView.Adapter<GoodsInfoRecyclerViewAdapter.ViewHolder> {
    //data数据
    private String[] data;
    //上下文
    private Context context;
    //当前所选中的
    private int pos_click = -1;

    public GoodsInfoRecyclerViewAdapter(Context context, String[] data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv.setText(data[position]);
        // While nothing is chosen, rows keep the layout's default look. Once a chip is chosen,
        // every row gets either the highlighted or the plain style.
        if (pos_click != -1) {
            if (pos_click == position) {
                holder.tv.setTextColor(ContextCompat.getColor(context, R.color.main_color));
                holder.tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.tv.setBackgroundResource(R.drawable.bg_fill_blue);
            } else {
                holder.tv.setTextColor(ContextCompat.getColor(context, R.color.text_4f));
                holder.tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.tv.setBackgroundResource(R.drawable.bg_fill_gray);
            }
        }

        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chip that is already chosen does nothing; tapping another chip
                // refreshes the whole list.
                if (pos_click != holder.getAdapterPosition()) {
                    pos_click = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 默认选中第一条
     */
    public void hasDefaultChoose() {
        // Row 0 and any row chosen before are refreshed.
        setCurrentChoosePosition(0);
    }

    /**
     * 获取当前选中的物品类型
     *
     * @return 选中的物品类型，未选中时为空串
     */
    public String getCurrentChoose() {
        if (pos_click != -1) {
            // setCurrentChoosePosition accepts any non-negative index, so callers must keep it
            // below data.length for this lookup.
            return data[pos_click];
        } else {
            return "";
        }
    }

    /**
     * 设置选中的物品类型
     *
     * @param pos 位置
     */
    public void setCurrentChoosePosition(int pos) {
        // Negative positions are ignored, so this method cannot clear the choice back to -1.
        if (pos >= 0) {
            int old = pos_click;
            pos_click = pos;
            if (old != -1) {
                // The old row is refreshed too so its highlight is removed; moving from 3 to 0
                // refreshes rows 3 and 0.
                notifyItemChanged(old);
            }
            notifyItemChanged(pos_click);
        }
    }

    public int getCurrentChoosePosition() {
        return pos_click;
    }


    @Override
    public int getItemCount() {
        return data.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_item_goods_info);
        }

    }
}
