/*
 * Binds news items that carry an image into a list: each row shows the title, the formatted time
 * and an image loaded by Glide. Tapping and long-pressing the row's content area report the
 * adapter position to two separate callbacks of the same interface type. Both callbacks must be
 * registered before the user can touch a row.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.qs10000.jls.R;
import com.qs10000.jls.bean.NewsBean;
import com.qs10000.jls.utils.CornerTransFormation;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.DensityUtil;

import java.util.List;

public class ActiveNewsAdapter extends BaseAdapter<NewsBean.ListBean, BaseViewHolder> {

    private ItemLongClickListener listener;
    /**
     * Receives plain taps, while listener receives long presses.
     */
    private ItemLongClickListener listener1;

    public void setOnClickListenr(ItemLongClickListener listenr) {
        this.listener1 = listenr;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        this.listener = listener;
    }

    public ActiveNewsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public ActiveNewsAdapter(Context context, int layoutId, List<NewsBean.ListBean> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, NewsBean.ListBean item) {
        TextView title = holder.getTextView(R.id.item_layout_news_have_img_tv_title);
        TextView time = holder.getTextView(R.id.item_layout_news_have_img_tv_time);
        // messageTime goes through DataUtil.time2Str before it is shown.
        time.setText(DataUtil.time2Str(item.messageTime));
        title.setText(item.messageTitle);
        // yl1 picks the title colour: 0 uses text_26 and 1 uses text_ad. Any other value leaves
        // the colour untouched, so a recycled row keeps whatever colour it had before.
        if (item.yl1 == 0) {
            title.setTextColor(context.getResources().getColor(R.color.text_26));
        } else if (item.yl1 == 1) {
            title.setTextColor(context.getResources().getColor(R.color.text_ad));
        }
        // The 15dp corner radius is converted to pixels for the screen density, and setCorner
        // limits the rounding to the two corners flagged true.
        CornerTransFormation transFormation = new CornerTransFormation(context, DensityUtil.dip2px(context, 15f));
        transFormation.setCorner(false, false, true, true);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(item.messageImg);
        // The placeholder drawable shows until the image arrives. The corner transform is applied
        // as a second option set on the same request.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.messagecenter_zhanwei_icon);
        requestBuilder.apply(options).apply(RequestOptions.bitmapTransform(transFormation)).into(holder.getImageView(R.id.item_layout_news_have_img_iv_show));
        holder.getView(R.id.item_layout_news_have_img_layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time rather than captured at bind time, so the
                // reported index follows any later inserts or removals.
                listener1.click(holder.getAdapterPosition());
            }
        });
        holder.getView(R.id.item_layout_news_have_img_layout_content).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.click(holder.getAdapterPosition());
                // Returning true consumes the long press, so the plain click callback does not
                // also fire.
                return true;
            }
        });
    }

    /**
     * One interface serves both the click callback and the long-click callback.
     */
    public interface ItemLongClickListener {
        void click(int layoutPosition);
    }
}
