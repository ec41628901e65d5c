/*
 * Adapts a list of SenderOrderBean.ListBean rows into the given item layout through BaseAdapter.
 * Its bindItem fills no views, so each row shows the inflated layout as it is.
 */
package com.qs10000.jls.adapter;

import android.content.Context;

import com.qs10000.jls.Interface.OnOrderItemListener;
import com.qs10000.jls.bean.SenderOrderBean;

import java.util.List;

public class AbnormalOrderAdapter extends BaseAdapter<SenderOrderBean.ListBean, BaseViewHolder> {
    private OnOrderItemListener listener;

    public AbnormalOrderAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public AbnormalOrderAdapter(Context context, int layoutId, List<SenderOrderBean.ListBean> data) {
        super(context, layoutId, data);
    }

    /**
     * Stores the order-item callback, and a later call replaces the earlier one.
     */
    public void setOnListener(OnOrderItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, SenderOrderBean.ListBean listBean) {

    }
}
