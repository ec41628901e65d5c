/*
 * Binds one order row per SenderOrderBean.ListBean and picks one of three bindings by the fixed
 * type given at construction. Types 1 and 2 fill the shared order card with a colored deadline, an
 * earnings line, an address and a distance. Tapping the card opens SenderOrderDetailActivity with
 * the row's sonOrderId. Their action buttons report the adapter position plus an action code (0, 1
 * or 2) to the OnOrderItemListener, which must be set before any tap. Type 3 fills the
 * abnormal-order views and opens CustomerServiceActivity from its contact view.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.blankj.utilcode.util.SpanUtils;
import com.qs10000.jls.Interface.OnOrderItemListener;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.CustomerServiceActivity;
import com.qs10000.jls.activity.SenderOrderDetailActivity;
import com.qs10000.jls.bean.SenderOrderBean;

import java.util.List;

public class GrabOrderPickAdapter extends BaseAdapter<SenderOrderBean.ListBean, BaseViewHolder> {


    /**
     * Receives button taps as (adapter position, action code); codes 0 and 1 come from type 1
     * rows, code 2 from type 2 rows.
     */
    private OnOrderItemListener listener;
    /**
     * Only 1, 2 and 3 bind anything in convert; every row of one adapter shares this value.
     */
    private int type;//1 待取件， 2配送中 3异常

    /**
     * Leaves type at 0, so convert matches no branch and rows built through this constructor get
     * no data.
     */
    public GrabOrderPickAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public GrabOrderPickAdapter(Context context, int layoutId, List<SenderOrderBean.ListBean> data,int type) {
        super(context, layoutId, data);
        this.type = type;
    }

    public void setOnListener(OnOrderItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder,final SenderOrderBean.ListBean item) {

        if (type == 1) {

            holder.getTextView(R.id.tv_item_rv_order_tv_process).setText("待取件");

            // Builds "要求<time>送达" where only the antipateArriveTimes part turns orange, because
            // SpanUtils applies each setter to the most recent append.
            SpannableStringBuilder time = new SpanUtils().append("要求").append(item.antipateArriveTimes).setForegroundColor(ContextCompat.getColor(context, R.color.color_ff9e27)).append("送达").create();

            SpannableStringBuilder tvTimeGet = new SpanUtils()
                    .append("取货时间:")
                    .append(item.antipateFetchTimes)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.color_ff9e27))
                    .create();

            // Three spans in sequence: label at 12sp grey, earnings bold at 32sp red, unit at 12sp
            // grey; the true flag makes the size sp. Adding "" turns deliverymanEarnings into text
            // whatever its type.
            SpannableStringBuilder money = new SpanUtils()
                    .append("收益:")
                    .setFontSize(12, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.text_82))
                    .append(item.deliverymanEarnings + "")
                    .setBold()
                    .setFontSize(32, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.color_ff6253))
                    .append("元")
                    .setFontSize(12, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.text_82))
                    .create();

            // The package code shows mainOrderId, while navigation to the detail screen uses
            // sonOrderId.
            holder.getTextView(R.id.tv_item_rv_order_package_code).setText("包裹码:" + item.mainOrderId);

            holder.getTextView(R.id.tv_item_rv_order_time).setText(time);
            holder.getTextView(R.id.tv_item_rv_order_money).setText(money);
            // Pickup rows show the ship address with startDis; delivery rows show the shipping
            // address with endDis instead.
            holder.getTextView(R.id.tv_item_rv_order_location).setText(item.shipAddress + item.shipAddressDetail);
            holder.getTextView(R.id.tv_item_rv_order_distance).setText("距离我" + item.startDis + "km");
            holder.getTextView(R.id.tv_item_rv_order_time_get).setText(tvTimeGet);
            holder.getTextView(R.id.tv_item_rv_order_good_type).setText(item.goodsType + "  " + item.goodsWeight + "kg");

            holder.getTextView(R.id.tv_item_rv_order_icon).setText("取");
            holder.getTextView(R.id.tv_item_rv_order_icon).setBackgroundResource(R.drawable.circle_eff_20dp);

            // Set again on every bind, so a recycled holder opens the detail of the item it
            // currently shows.
            holder.getView(R.id.layout_item_rv_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, SenderOrderDetailActivity.class);
                    intent.putExtra("sonOrderId", item.sonOrderId);
                    context.startActivity(intent);
                }
            });
            // getAdapterPosition is read at tap time, not bind time, so the index follows later
            // insertions or removals; it is RecyclerView.NO_POSITION (-1) while the row is being
            // removed.
            holder.getView(R.id.tv_item_rv_order_refuse).setOnClickListener(v -> listener.onClick(holder.getAdapterPosition(), 0));
            holder.getView(R.id.tv_item_rv_order_operate).setOnClickListener(v -> listener.onClick(holder.getAdapterPosition(), 1));

        } else if (type == 2) {
            holder.getTextView(R.id.tv_item_rv_order_tv_process).setText("配送中");
            holder.getTextView(R.id.tv_item_rv_order_package_code).setText("包裹码:" + item.mainOrderId);

            SpannableStringBuilder time = new SpanUtils().append("要求").append(item.antipateArriveTimes).setForegroundColor(ContextCompat.getColor(context, R.color.color_ff9e27)).append("送达").create();

            SpannableStringBuilder money = new SpanUtils()
                    .append("收益:")
                    .setFontSize(12, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.text_82))
                    .append(item.deliverymanEarnings + "")
                    .setBold()
                    .setFontSize(32, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.color_ff6253))
                    .append("元")
                    .setFontSize(12, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.text_82))
                    .create();

            holder.getTextView(R.id.tv_item_rv_order_time).setText(time);
            holder.getTextView(R.id.tv_item_rv_order_money).setText(money);
            holder.getTextView(R.id.tv_item_rv_order_location).setText(item.shippingAddress + item.shippingAddressDetail);
            holder.getTextView(R.id.tv_item_rv_order_distance).setText("距离我" + item.endDis + "km");
            holder.getTextView(R.id.tv_item_rv_order_distance).setTextColor(context.getResources().getColor(R.color.color_ff9e27));

            holder.getTextView(R.id.tv_item_rv_order_icon).setText("送");

            // Hides the pickup time and goods line; since every row of the adapter has the same
            // type, no branch needs to make them visible again.
            holder.getTextView(R.id.tv_item_rv_order_time_get).setVisibility(View.GONE);
            holder.getTextView(R.id.tv_item_rv_order_good_type).setVisibility(View.GONE);

            holder.getTextView(R.id.tv_item_rv_order_icon).setBackgroundResource(R.drawable.circle_f3d_20dp);

            holder.getView(R.id.layout_item_rv_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SenderOrderDetailActivity.class);
                    intent.putExtra("sonOrderId", item.sonOrderId);
                    context.startActivity(intent);
                }
            });
            // Delivery rows offer a single action: the operate button is relabelled "确认送达" and
            // reports code 2.
            holder.getView(R.id.tv_item_rv_order_refuse).setVisibility(View.GONE);
            holder.getTextView(R.id.tv_item_rv_order_operate).setText("确认送达");
            holder.getView(R.id.tv_item_rv_order_operate).setOnClickListener(v -> listener.onClick(holder.getAdapterPosition(), 2));
        } else if (type == 3) {

            // Abnormal rows use their own set of view ids, so the layout given to this adapter
            // must contain them.
            holder.getTextView(R.id.tv_item_rv_order_abnormal_package_code).setText("包裹码:".concat(item.mainOrderId));

            // orderStatus is compared as a string with the constant first, so a null status falls
            // through to the 未知原因 label.
            if ("5".equals(item.orderStatus)) {
                holder.getTextView(R.id.tv_item_rv_order_abnormal_status).setText("拒接");
            } else if ("6".equals(item.orderStatus)) {
                holder.getTextView(R.id.tv_item_rv_order_abnormal_status).setText("被拒收");
            } else {
                holder.getTextView(R.id.tv_item_rv_order_abnormal_status).setText("未知原因");
            }
            holder.getTextView(R.id.tv_item_rv_order_abnormal_time).setText(item.occurrenceTime);

            SpannableStringBuilder money = new SpanUtils()
                    .append("收益:")
                    .setFontSize(12, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.text_82))
                    .append(item.deliverymanEarnings + "")
                    .setBold()
                    .setFontSize(32, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.color_ff6253))
                    .append("元")
                    .setFontSize(12, true)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.text_82))
                    .create();

            holder.getTextView(R.id.tv_item_rv_order_money).setText(money);

            holder.getTextView(R.id.tv_item_rv_order_abnormal_content).setText(item.orderDesc);

            // Abnormal rows set no card click and never call the order listener; only this contact
            // view reacts.
            holder.getTextView(R.id.tv_item_rv_order_abnormal_contact).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CustomerServiceActivity.class));
                }
            });
        }
    }
}
