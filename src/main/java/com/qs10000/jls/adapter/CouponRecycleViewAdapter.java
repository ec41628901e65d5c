/*
 * Binds a list of coupon records into coupon card rows. The list-wide state passed at construction
 * (0, 1 or 2) picks each card's background, transparency and whether its use button is enabled,
 * and each coupon's condition type and genre pick its text. Only in state 0 does the use button
 * get a click handler, which sends the row's current adapter position and a 0/1 genre code to the
 * listener registered through setOnItemClickListener.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnItemClickListener;
import com.qs10000.jls.R;
import com.qs10000.jls.bean.CounponBean;

import java.math.BigDecimal;
import java.util.List;

public class CouponRecycleViewAdapter extends RecyclerView.Adapter<CouponRecycleViewAdapter.ViewHolder> {
    //data数据
    private List<CounponBean.ListBean> data;
    //上下文引用
    private Context context;
    //优惠券类型（0：可用，1：已用，2：过期）
    private int type = 0;
    //优惠券类型（0：金额券(抵现金)；1：折扣券（打折））
    private int ctype;
    //点击条目监听器
    private OnItemClickListener listener;

    //设置点击条目监听器
    public void setOnItemClickListener(@NonNull OnItemClickListener listener) {
        // May be set before or after rows are bound, because the click handler reads the field at
        // tap time and does nothing while it is null.
        this.listener = listener;
    }

    // 构造器
    public CouponRecycleViewAdapter(Context context, List<CounponBean.ListBean> data, @IntRange(from = 0, to = 2) int type) {
        this.context = context;
        this.data = data;
        // The caller's list is kept by reference, not copied, so the caller's later changes to it
        // show up once the adapter is notified.
        this.type = type;
    }

    //加载item视图
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_coupon, parent, false));
    }

    //绑定视图数据
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Final so that the anonymous click handler below can read this coupon's genre.
        final CounponBean.ListBean bean = data.get(position);
        Logger.i("size" + data.size());
        // A state outside 0–2 skips all three branches, so a recycled card keeps whatever styling
        // it last had.
        if (type == 0) {
            holder.ll.setAlpha(1);
            holder.ll.setBackgroundResource(R.drawable.coupon_enable);
            holder.tv_coupon_use.setVisibility(View.VISIBLE);
            holder.tv_coupon_use.setEnabled(true);
            holder.tv_coupon_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Genre 0 reports 0 and any other genre reports 1, so genre 2 would report
                        // 1.
                        int couponType = 0;
                        if (bean.couponGenre == 0) couponType = 0;
                        else couponType = 1;
                        Logger.i("ctyps"+couponType);
                        // The position is read when the button is tapped rather than taken from
                        // onBindViewHolder, so it still matches the row if items moved after
                        // binding.
                        listener.onclickItem(v, holder.getAdapterPosition(), couponType);
                    }
                }
            });
        } else if (type == 1) {
            holder.ll.setAlpha((float) 0.6);
            holder.ll.setBackgroundResource(R.drawable.coupon_used);
            holder.tv_coupon_use.setEnabled(false);
        } else if (type == 2) {
            holder.ll.setAlpha((float) 0.6);
            holder.ll.setBackgroundResource(R.drawable.coupon_overdue);
            holder.tv_coupon_use.setEnabled(false);
        }
        Logger.i("pos:" + position + "," + data.get(position));
        // conditionType 0 labels conditionMoney as kilometres and 1 as yuan; any other value shows
        // the new-user text and ignores the amount.
        if (bean.conditionType == 0) {
            holder.tv_left_des.setText("满" + bean.conditionMoney + "公里使用");
        } else if (bean.conditionType == 1) {
            holder.tv_left_des.setText("满" + bean.conditionMoney + "元使用");
        } else {
            holder.tv_left_des.setText("新用户专享");
        }

        if (bean.couponGenre == 0) {
            holder.rl_discount.setVisibility(View.GONE);
            holder.rl_money.setVisibility(View.VISIBLE);
            // Math.round rounds half up, so 9.5 shows as 10; the description on the next line
            // rounds the same way, so the two figures agree.
            holder.tv_left_money.setText(Math.round(bean.moneyOff) + "");
            holder.tv_right_des.setText("满" + bean.conditionMoney + "元减" + Math.round(bean.moneyOff) + "元");
            holder.tv_right_time.setText(bean.failureTime);
            holder.tv_range.setText("所有订单均可使用");
            ctype = 0;
        } else if (bean.couponGenre == 1) {
            holder.rl_discount.setVisibility(View.VISIBLE);
            holder.rl_money.setVisibility(View.GONE);
            // discount is a fraction scaled to the "折" figure in decimal, so 0.85 shows as 8.5
            // and 0.07 as 0.7, without the extra digits of double arithmetic.
            double discount = BigDecimal.valueOf(bean.discount).multiply(BigDecimal.TEN).doubleValue();
            holder.tv_discount.setText(discount+"");
            holder.tv_right_des.setText("满" + bean.conditionMoney + "元打" + discount + "折");
            holder.tv_right_time.setText(bean.failureTime);
            holder.tv_range.setText("所有订单均可使用");
            ctype = 1;
        }
    }

    // 返回列表项的数量
    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return data == null ? 0 : data.size();
    }


    /**
     * Looks up the row's child views once per inflated row, so binding a recycled row reuses them
     * without searching again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll;
        public TextView tv_left_money;
        public TextView tv_left_des;
        public TextView tv_right_des;
        public TextView tv_right_time;
        public TextView tv_range;
        //立即使用
        public TextView tv_coupon_use;
        //钱符号
        public TextView tv_money_icon;
        //折扣数
        public TextView tv_discount;
        public TextView tv_money_disconunt;
        //钱
        public RelativeLayout rl_money;
        //折
        public RelativeLayout rl_discount;

        public ViewHolder(View itemView) {
            super(itemView);
            ll = itemView.findViewById(R.id.ll_item_coupon);
            tv_left_money = itemView.findViewById(R.id.tv_item_coupon_enable_money);
            tv_left_des = itemView.findViewById(R.id.tv_item_coupon_left_des);
            tv_right_des = itemView.findViewById(R.id.tv_item_coupon_right);
            tv_right_time = itemView.findViewById(R.id.tv_item_coupon_right_time);
            tv_range = itemView.findViewById(R.id.tv_item_coupon_range);
            tv_coupon_use = itemView.findViewById(R.id.tv_item_coupon_use);
            tv_money_icon = itemView.findViewById(R.id.tv_item_coupon_enable_money_icon);
            tv_discount = itemView.findViewById(R.id.tv_item_coupon_enable_discount);
            tv_money_disconunt = itemView.findViewById(R.id.tv_item_coupon_enable_money_discount);
            rl_money = itemView.findViewById(R.id.rl_item_coupon_enable_money);
            rl_discount = itemView.findViewById(R.id.rl_item_coupon_enable_discount);

        }
    }
}
