/*
 * Fills one pending-order row from a wait-order bean by overriding BaseAdapter's fillOrderView. It
 * builds styled spans for the arrival time, pickup time and earnings, and sets plain text for
 * distances, addresses and goods. The book button sends the row's current adapter position to the
 * OnVehiclerListener set through setListener.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.qs10000.jls.Interface.OnVehiclerListener;
import com.qs10000.jls.R;
import com.qs10000.jls.bean.SenderWaitOrderBean;

import java.util.List;

public class GrabOrderAdapter extends BaseAdapter<SenderWaitOrderBean.ListBean, BaseViewHolder>{
    /**
     * Holds the same list passed to BaseAdapter; the two-argument constructor leaves it null.
     */
    private List<SenderWaitOrderBean.ListBean> lists;
    private OnVehiclerListener listener;
    public GrabOrderAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public GrabOrderAdapter(Context context, int layoutResId, List<SenderWaitOrderBean.ListBean> data) {
        super(context, layoutResId, data);
        lists=data;
    }

    public void setListener(OnVehiclerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void fillOrderView(final BaseViewHolder holder, SenderWaitOrderBean.ListBean listBean) {
        TextView tv_pickup_time = holder.getTextView(R.id.item_sender_order_pending_layout_tv_fetchtime);
        // Each SpanUtils setter styles the piece appended just before it: the two words are grey
        // and the arrival time is orange.
        SpannableStringBuilder tv_send_time=new SpanUtils().append("要求")
                .setForegroundColor(ContextCompat.getColor(context,R.color.text_6f))
                .append(listBean.antipateArriveTimes).setForegroundColor(ContextCompat.getColor(context,R.color.color_ff9e27))
                .append("送达").setForegroundColor(ContextCompat.getColor(context,R.color.text_6f))
                .create();

        // The earnings number is bold at 32sp, between a 12sp label and a 12sp unit; the true
        // argument makes the sizes sp.
        SpannableStringBuilder tv_fee=new SpanUtils().append("收益:")
                .setForegroundColor(ContextCompat.getColor(context,R.color.text_4f))
                .setFontSize(12,true)
                .append(listBean.deliverymanEarnings+"").setBold()
                .setFontSize(32,true)
                .append("元").setForegroundColor(ContextCompat.getColor(context,R.color.text_82))
                .setFontSize(12,true)
                .create();

        holder.getTextView(R.id.item_sender_order_pending_tv_time).setText(tv_send_time);
        holder.getTextView(R.id.item_sender_order_pending_tv_distance_get).setText(listBean.distance+"km");
        holder.getTextView(R.id.item_sender_order_pending_tv_distance_send).setText(listBean.orderKm+"km");
        // Address and detail are joined with no separator.
        holder.getTextView(R.id.item_sender_order_pending_tv_address_get).setText(listBean.shipAddress+listBean.shipAddressDetail);
        holder.getTextView(R.id.item_sender_order_pending_tv_address_send).setText(listBean.shippingAddress+listBean.shippingAddressDetail);
        holder.getTextView(R.id.item_sender_order_pending_profit).setText(tv_fee);
        // Type and weight are separated by two spaces, giving text such as "docs  2kg".
        holder.getTextView(R.id.item_sender_order_pending_layout_weight).setText(listBean.goodsType+"  "+listBean.goodsWeight+"kg");
        // Both the label and the pickup time use the same orange.
        tv_pickup_time.setText(new SpanUtils().append("取货时间: ").setForegroundColor(ContextCompat.getColor(context,R.color.color_ff9e27))
                .append(listBean.antipateFetchTimes).setForegroundColor(ContextCompat.getColor(context,R.color.color_ff9e27)).create());
        holder.getView(R.id.tv_item_tv_order_pending_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // listener must be set before any book button is tapped, since it is used here
               // without a null check. A row that a reload has removed has no position.
               if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                   return;
               }
               listener.onsuc(holder.getAdapterPosition());
            }
        });

    }
}
