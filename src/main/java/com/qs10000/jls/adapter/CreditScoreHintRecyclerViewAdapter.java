/*
 * Shows a fixed table of credit-score bands and the consequence of each, taken from a built-in
 * string array instead of outside data. Row i shows the pair of array entries at indices 2i and
 * 2i+1.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qs10000.jls.R;

public class CreditScoreHintRecyclerViewAdapter extends RecyclerView.Adapter<CreditScoreHintRecyclerViewAdapter.ViewHolder> {
    private Context context;

    /**
     * Label and consequence pairs laid out flat. The length must stay even: row 2 reads indices 4
     * and 5, and the row count is length / 2.
     */
    private String[] hint = {
            "81-100分", "正常接单权限"
            , "61-81分", "不能接优质订单"
            , "1-60分", "拉黑至参加实地培训"
            , "0分", "永久拉黑"
    };

    public CreditScoreHintRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CreditScoreHintRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreditScoreHintRecyclerViewAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_credit_score_hint, parent, false));
    }

    @Override
    public void onBindViewHolder(CreditScoreHintRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.leftText.setText(hint[position * 2]);
        holder.rightText.setText(hint[position * 2 + 1]);
    }

    @Override
    public int getItemCount() {
        // Integer division, so an odd trailing entry would never be shown.
        return hint.length / 2;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView leftText;
        TextView rightText;
        public ViewHolder(View itemView) {
            super(itemView);
            leftText = itemView.findViewById(R.id.tv_item_rv_credit_score_hint_left);
            rightText = itemView.findViewById(R.id.tv_item_rv_credit_score_hint_right);
        }
    }
}
