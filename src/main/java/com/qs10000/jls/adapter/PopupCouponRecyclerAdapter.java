/*
 * Lists coupons that can be collected. Each row shows either a money-off amount or a discount, the
 * condition, the expiry time, and a collect button. A click posts the shared params plus the
 * couponId to COLLECT_COUPON. A response code of 200 adds the id to collectedIds and greys out
 * that holder. Binds read collectedIds, so recycled rows keep showing the collected state.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.qs10000.jls.R;
import com.qs10000.jls.base.BaseBean;
import com.qs10000.jls.bean.PopupWindowCouponBean;
import com.qs10000.jls.config.UrlConstant;
import com.qs10000.jls.netframe.JsonCallBack;
import com.qs10000.jls.netframe.NetExceptionToast;
import com.qs10000.jls.utils.ToastUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PopupCouponRecyclerAdapter extends RecyclerView.Adapter<PopupCouponRecyclerAdapter.ViewHolder> {
    private Context mContext;
    private List<PopupWindowCouponBean.CouponBean> data;
    private HttpParams params;
    /**
     * Ids collected during this adapter's lifetime, keyed by couponId rather than position, so the
     * collected state follows the coupon when rows move or are recycled.
     */
    private Set<String> collectedIds = new HashSet<>();

    public PopupCouponRecyclerAdapter(Context context, List<PopupWindowCouponBean.CouponBean> data, HttpParams params) {
        mContext = context;
        this.data = data;
        // Sent with every collect request, before the couponId parameter.
        this.params = params;
    }

    @NonNull
    @Override
    public PopupCouponRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rv_pop_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PopupCouponRecyclerAdapter.ViewHolder holder, int position) {


        // couponGenre 0 shows moneyOff in the money layout, and any other value shows the discount
        // layout. In each branch, conditionType 0 formats with conditionKm and any other value
        // with conditionMoney.
        if (0 == data.get(position).couponGenre) {
            holder.moneyText.setText(data.get(position).moneyOff);
            holder.discountLayout.setVisibility(View.GONE);
            holder.moneyLayout.setVisibility(View.VISIBLE);
            if (0 == data.get(position).conditionType) {
                holder.content1.setText(String.format(mContext.getResources().getString(R.string.coupon_content1), data.get(position).conditionKm, data.get(position).moneyOff));
            } else {
                holder.content1.setText(String.format(mContext.getResources().getString(R.string.coupon_content2), data.get(position).conditionMoney, data.get(position).moneyOff));
            }
        } else {
            holder.discountText.setText(getDiscountText(position));

            holder.discountLayout.setVisibility(View.VISIBLE);
            holder.moneyLayout.setVisibility(View.GONE);
            if (0 == data.get(position).conditionType) {
                holder.content1.setText(String.format(mContext.getResources().getString(R.string.coupon_content3), data.get(position).conditionKm, getDiscountText(position)));
            } else {
                holder.content1.setText(String.format(mContext.getResources().getString(R.string.coupon_content4), data.get(position).conditionMoney, getDiscountText(position)));
            }
        }
        // new Date(long) treats failureTime as epoch milliseconds. The time is formatted in the
        // device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.CHINESE);
        holder.content2.setText(simpleDateFormat.format(new Date(data.get(position).failureTime)).concat("过期"));
        holder.content3.setText("所有订单适用");
        // Both branches set the button and the background, so a recycled holder never keeps the
        // previous coupon's state. defaultBackground restores the layout's own drawable.
        boolean collected = collectedIds.contains(data.get(position).couponId);
        holder.collectButton.setVisibility(collected ? View.GONE : View.VISIBLE);
        if (collected) {
            holder.couponLayout.setBackgroundResource(R.drawable.coupon_coupon_used);
        } else {
            holder.couponLayout.setBackground(holder.defaultBackground);
        }
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it follows later moves. NO_POSITION means
                // the holder is no longer tied to an item.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                collectCoupon(data.get(holder.getAdapterPosition()).couponId, holder);
            }
        });

    }

    /**
     * 领券
     */
    private void collectCoupon(final String couponId, final ViewHolder holder) {
        // Runs asynchronously, and the callback updates the holder captured at the click. Because
        // the id is stored in collectedIds, every later bind also shows the coupon as collected.
        OkGo.<BaseBean>post(UrlConstant.COLLECT_COUPON)
                .params(params)
                .params("couponId", couponId)
                .execute(new JsonCallBack<BaseBean>(BaseBean.class) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        BaseBean baseBean = response.body();
                        if (baseBean != null) {
                            // Only code 200 changes state, but msg is shown for every non-null
                            // body, whether or not collection succeeded.
                            if (200 == baseBean.code) {
                                collectedIds.add(couponId);
                                holder.collectButton.setVisibility(View.GONE);
                                holder.couponLayout.setBackgroundResource(R.drawable.coupon_coupon_used);
                            }
                            ToastUtils.showToast(mContext, baseBean.msg);
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean> response) {
                        // A failure only shows a toast, so the button stays visible and the user
                        // can retry.
                        NetExceptionToast.netExceptionToast(response.getException(), mContext);
                    }
                });
    }

    /**
     * 折扣转换
     */
    @NonNull
    private String getDiscountText(int position) {
        // Scales the discount by ten through BigDecimal, then drops a ".0" fraction. For example,
        // 0.85 becomes 8.5 and shows "8.5", while 0.8 becomes 8.0 and shows "8".
        String discount = String.valueOf(BigDecimal.valueOf(Double.valueOf(data.get(position).discount)).multiply(BigDecimal.TEN).doubleValue());
        String[] discount_0 = discount.split("\\.");
        if ("0".equals(discount_0[1])) {
            discount = discount_0[0];
        }
        return discount;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout couponLayout;
        RelativeLayout moneyLayout;
        TextView moneyText;

        RelativeLayout discountLayout;
        TextView discountText;

        TextView content1;
        TextView content2;
        TextView content3;

        TextView collectButton;

        /**
         * Captured in the constructor, before any bind can replace the background.
         */
        Drawable defaultBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            couponLayout = itemView.findViewById(R.id.rl_item_pop_coupon);
            defaultBackground = couponLayout.getBackground();
            moneyLayout = itemView.findViewById(R.id.rl_item_pop_money);
            moneyText = itemView.findViewById(R.id.tv_item_pop_money);
            discountLayout = itemView.findViewById(R.id.rl_item_pop_discount);
            discountText = itemView.findViewById(R.id.tv_item_pop_discount);
            content1 = itemView.findViewById(R.id.tv_item_pop_content1);
            content2 = itemView.findViewById(R.id.tv_item_pop_content2);
            content3 = itemView.findViewById(R.id.tv_item_pop_content3);
            collectButton = itemView.findViewById(R.id.tv_item_pop_collect);
        }
    }
}
