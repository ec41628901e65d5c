/*
 * Lists rule entries by name. A click on a title passes the holder's current adapter position to
 * the listener.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.view.View;

import com.qs10000.jls.Interface.OnVehiclerListener;
import com.qs10000.jls.R;
import com.qs10000.jls.bean.RuleInfoBean;

import java.util.List;

public class RuleInfoAdapter extends BaseAdapter<RuleInfoBean.ListBean, BaseViewHolder> {
    public RuleInfoAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public RuleInfoAdapter(Context context, int layoutId, List<RuleInfoBean.ListBean> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Called without a null check, so it must be set before any title is clicked.
     */
    private OnVehiclerListener listener;

    public void setOnVehicleListener(OnVehiclerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(final BaseViewHolder baseViewHolder, RuleInfoBean.ListBean listBean) {
        baseViewHolder.getTextView(R.id.layout_rule_info_title).setText(listBean.name);
        baseViewHolder.getTextView(R.id.layout_rule_info_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time. It is RecyclerView.NO_POSITION (-1) when the
                // holder is no longer tied to an item.
                listener.onsuc(baseViewHolder.getAdapterPosition());
            }
        });
    }
}
