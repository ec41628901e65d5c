/*
 * Binds order-history rows from a list held by reference. Each row shows the order id, status,
 * info, date and an earnings amount styled with SpanUtils. addDatas appends to that same list and
 * refreshes the view. A header view can be stored, but it is never laid out as a row.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.bean.OrderHisBean;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryRecyclerViewAdapter extends RecyclerView.Adapter<OrderHistoryRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private ArrayList<OrderHisBean.OrderDTOSBean> mDatas = new ArrayList<OrderHisBean.OrderDTOSBean>();

    private View layoutNormal;
    private List<OrderHisBean.OrderDTOSBean> data;

    /**
     * Appends to data, which the binding and the count read, so the added rows are shown.
     */
    public void addDatas(ArrayList<OrderHisBean.OrderDTOSBean> datas) {
        // data must be non-null. The caller's list passed to the constructor is changed in place.
        data.addAll(datas);
        notifyDataSetChanged();
    }

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;

    public OrderHistoryRecyclerViewAdapter(Context context, List<OrderHisBean.OrderDTOSBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public OrderHistoryRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_order_history, parent, false));
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The header is not laid out as a row and getItemCount returns data.size(), so the list
        // is refreshed as a whole.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(OrderHistoryRecyclerViewAdapter.ViewHolder holder, final int position) {
        // String.concat throws NullPointerException when sonorderId is null, so that field must be
        // set.
        holder.id.setText("订单号: ".concat(data.get(position).sonorderId));
        holder.status.setText(data.get(position).statusX);
        holder.content.setText(data.get(position).info);
        holder.date.setText(data.get(position).date);
        // Color and 30 dp size apply only to the amount segment. For example, money 12.5 gives "收益
        // : 12.5元" with only "12.5" styled, and a null money shows as "null".
        holder.money.setText(new SpanUtils().append("收益 : ")
                .append(data.get(position).money + "")
                .setForegroundColor(ContextCompat.getColor(context, R.color.text_942))
                .setFontSize(30, true)
                .append("元").create());

    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this often.
        Logger.i("mHeader null？" + (mHeaderView == null) + "datas size::" + data.size());
        return data.size();
    }

    // position in the data; the header view is not laid out as a row
    public int getRealPostion(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();

        // No header offset, the same as onBindViewHolder.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView id, status, content, date, money;

        ViewHolder(View view) {
            super(view);
            id = (TextView) view.findViewById(R.id.tv_item_rv_history_id);
            status = (TextView) view.findViewById(R.id.tv_item_rv_history_status);
            content = (TextView) view.findViewById(R.id.tv_item_rv_history_content);
            date = (TextView) view.findViewById(R.id.tv_item_rv_history_date);
            money = (TextView) view.findViewById(R.id.tv_item_rv_history_money);
        }
    }
}
