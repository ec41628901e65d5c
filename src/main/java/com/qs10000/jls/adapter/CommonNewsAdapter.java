/*
 * Binds news items without an image: each row shows a title, a subtitle and a formatted time. Tap
 * and long-press on the content area go to two callbacks of the same interface type, and both must
 * be set before the user touches a row.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qs10000.jls.R;
import com.qs10000.jls.bean.NewsBean;
import com.qs10000.jls.utils.DataUtil;

import java.util.List;

public class CommonNewsAdapter extends BaseAdapter<NewsBean.ListBean, BaseViewHolder> {

    private itemLongClickListener listener;
    /**
     * Handles plain taps, while listener handles long presses.
     */
    private itemLongClickListener listener1;

    public void setOnLongClickLisetener(itemLongClickListener listener) {
        this.listener = listener;
    }

    public void setOnClickListener(itemLongClickListener listener1) {
        this.listener1 = listener1;
    }

    public CommonNewsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public CommonNewsAdapter(Context context, int layoutId, List<NewsBean.ListBean> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, NewsBean.ListBean item) {

        TextView title = holder.getTextView(R.id.item_layout_news_no_img_tv_title);
        TextView content = holder.getTextView(R.id.item_layout_news_no_img_tv_content);
        TextView time = holder.getTextView(R.id.item_layout_news_no_img_tv_time);
        title.setText(item.messageTitle);
        content.setText(item.messageSubhead);
        time.setText(DataUtil.time2Str(item.messageTime));
        // yl1 0 and 1 select two colour pairs for title and content. Other values leave the
        // colours unchanged, so a recycled row can keep its earlier colours.
        if (item.yl1 == 0) {
            title.setTextColor(context.getResources().getColor(R.color.text_26));
            content.setTextColor(context.getResources().getColor(R.color.text_82));

        } else if (item.yl1 == 1) {
            title.setTextColor(context.getResources().getColor(R.color.text_ad));
            content.setTextColor(context.getResources().getColor(R.color.line_d6));
        }
        holder.getView(R.id.item_layout_news_no_img_layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it stays correct after items shift.
                listener1.click(holder.getAdapterPosition());

            }
        });
        holder.getView(R.id.item_layout_news_no_img_layout_content).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.click(holder.getAdapterPosition());
                // Consuming the long press stops the tap callback from firing as well.
                return true;
            }
        });


    }

    public interface itemLongClickListener {
        public void click(int layoutPosition);
    }
}
