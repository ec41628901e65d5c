/*
 * Lists score records with a source label, a date and a signed amount. type selects the flag that
 * sets the sign: integralFlag for 0 and creditFlag for any other value. updateDate swaps in a new
 * list and redraws.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.IntRange;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.bean.LevelScoreBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ScoreRecordRecyclerViewAdapter extends RecyclerView.Adapter<ScoreRecordRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    List<LevelScoreBean.ListBean> items;
    private int type;

    public ScoreRecordRecyclerViewAdapter(Context context, List<LevelScoreBean.ListBean> items, @IntRange(from = 0L, to = 1L) int type) {
        mContext = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public ScoreRecordRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rv_level_score, parent, false));
    }

    @Override
    public void onBindViewHolder(ScoreRecordRecyclerViewAdapter.ViewHolder holder, int position) {

        // A yl1 outside 0 to 3 leaves the text unchanged, so a recycled holder can show the
        // previous row's label.
        switch (items.get(position).yl1) {
            case 0:
                holder.content.setText("系统加分");
                break;
            case 1:
                holder.content.setText("普通订单");
                break;
            case 2:
                holder.content.setText("鲜花/蛋糕");
                break;
            case 3:
                holder.content.setText("转接订单");
                break;
            default:
                break;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
        // updataDate must hold epoch milliseconds, and the date is formatted in the default time
        // zone.
        holder.date.setText(simpleDateFormat.format(Long.valueOf(items.get(position).updataDate)));
        int flag;
        flag = 0== type? items.get(position).integralFlag:items.get(position).creditFlag;
        // Positive rows with type 1 use the main color and other positive rows use the layout's
        // color; a row whose flag is neither 0 nor 1 can keep the color from an earlier row.
        if (1 == flag) {
            holder.num.setText("+".concat(String.valueOf(items.get(position).yl2)));
            if (1 == type) {
                holder.num.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
            } else {
                holder.num.setTextColor(holder.defaultNumColor);
            }
        } else if (0 == ( 0 == type ? items.get(position).integralFlag : items.get(position).creditFlag)) {
            holder.num.setText("-".concat(String.valueOf(items.get(position).yl2)));
            holder.num.setTextColor(ContextCompat.getColor(mContext, R.color.text_26));
        }
    }

    /**
     * Replaces the reference rather than copying, so later changes to the caller's list show after
     * the next notify.
     */
    public void updateDate(List<LevelScoreBean.ListBean> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView content, date, num;
        /**
         * Taken from the layout before any bind, so the type 0 branch can restore the original
         * color.
         */
        ColorStateList defaultNumColor;

        public ViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_item_level_score_content);
            date = itemView.findViewById(R.id.tv_item_level_score_date);
            num = itemView.findViewById(R.id.tv_item_level_score_num);
            defaultNumColor = num.getTextColors();
        }
    }
}
