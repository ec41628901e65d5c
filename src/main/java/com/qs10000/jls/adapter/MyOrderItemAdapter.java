/*
 * Binds one order row: coloured "收" and "寄" address lines, logistics text, waybill number, and a
 * status label chosen from type, which also decides whether the cancel text or the delete icon
 * shows. All four click targets report to OnOrderItemListener with the holder's current adapter
 * position and an action code: 0 for cancel, 3 for delete, 1 for a tap on the row root, and 2 for
 * tv_order_again.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.qs10000.jls.Interface.OnOrderItemListener;
import com.qs10000.jls.R;
import com.qs10000.jls.bean.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class MyOrderItemAdapter extends BaseAdapter<OrderListBean.ListBean, BaseViewHolder> {


    /**
     * Set only by the four-argument constructor; every click handler in convert calls it.
     */
    private OnOrderItemListener listener;
    private List<OrderListBean.ListBean>lists=new ArrayList<>();
    public MyOrderItemAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public MyOrderItemAdapter(Context context, int layoutId, List<OrderListBean.ListBean> data, OnOrderItemListener listener) {
        super(context, layoutId, data);
        this.listener=listener;
        this.lists=data;
    }

    @Override
    protected void convert(final BaseViewHolder holder, OrderListBean.ListBean item) {
        // SpanUtils applies each setForegroundColor to the segment appended just before it, so the
        // prefix takes the accent colour and the address takes text_26. Area and detail are joined
        // with no separator.
        holder.getTextView(R.id.layout_order_tv_receive).setText(new SpanUtils().append("收：").setForegroundColor(ContextCompat.getColor(context, R.color.color_ff9e27))
                .append(item.recipientsAddressArea+item.recipientsAddressDetail).setForegroundColor(ContextCompat.getColor(context, R.color.text_26))
                .create());

        holder.getTextView(R.id.layout_order_tv_send).setText(new SpanUtils().append("寄：").setForegroundColor(ContextCompat.getColor(context, R.color.main_color))
                        .append(item.addresserAddressArea+item.addresserAddressDetail).setForegroundColor(ContextCompat.getColor(context,R.color.text_26))
                .create());

        holder.getTextView(R.id.layout_order_tv_info).setText("物流信息:" + item.logisticsDetails);
        holder.getTextView(R.id.layout_order_tv_num).setText("运单号:" + item.mainOrderId);

        TextView tv_cancel=holder.getTextView(R.id.layout_order_tv_cancel);

        ImageView iv_delete=holder.getImageView(R.id.layout_order_delete);
        String state;

        // type is compared as a string. "4", and any value not listed, count as in progress with
        // cancel shown; "3" (cancelled) and "7" (done) show delete instead. Both views are set on
        // every path, so recycled rows keep no old visibility.
        if (item.type.equals("4")) {
            state = "进行中";
            tv_cancel.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.GONE);
        } else if (item.type.equals("3")) {
            state = "已取消";
            tv_cancel.setVisibility(View.GONE);
            iv_delete.setVisibility(View.VISIBLE);
        }else if (item.type.equals("7")) {
            state = "已完成";
            tv_cancel.setVisibility(View.GONE);
            iv_delete.setVisibility(View.VISIBLE);
        }else {
            state = "进行中";
            tv_cancel.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.GONE);
        }
        holder.getTextView(R.id.layout_order_tv_state).setText(state);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so it stays
                // correct after inserts or removals. It is RecyclerView.NO_POSITION (-1) while the
                // row is being removed or a layout is pending.
                int posi=holder.getAdapterPosition();
                listener.onClick(posi,0);
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int posi=holder.getAdapterPosition();
                listener.onClick(posi,3);
            }
        });

        holder.getView(R.id.layout_order_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(holder.getAdapterPosition(),1);
            }
        });

        holder.getView(R.id.tv_order_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(holder.getAdapterPosition(),2);
            }
        });
    }
}
