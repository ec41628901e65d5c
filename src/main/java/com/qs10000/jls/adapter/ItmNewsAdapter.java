/*
 * Binds message-center rows from NewsBean.ListBean. messageType 0 shows a text subhead, and 1
 * shows an image loaded by Glide with corners rounded through CornerTransFormation. yl1 picks the
 * read or unread text colors. A tap on the content layout reports the adapter position and whether
 * the message has an image to clickListener. A long press reports the position with false to
 * longClickListener, and both listeners must be set before the user interacts.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.bean.NewsBean;
import com.qs10000.jls.utils.CornerTransFormation;
import com.qs10000.jls.utils.DataUtil;
import com.qs10000.jls.utils.DensityUtil;

import java.util.List;

public class ItmNewsAdapter extends BaseAdapter<NewsBean.ListBean, BaseViewHolder> {

    /**
     * Shared by tap and long press; isOder is true only for taps on messages with messageType 1.
     */
    public interface OnItemLongClickListener {
        void click(int pos, boolean isOder);
    }

    private OnItemLongClickListener longClickListener;

    public void setOnItemLongListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * The same interface is reused for plain taps.
     */
    private OnItemLongClickListener clickListener;

    public void setOnClickListener(OnItemLongClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ItmNewsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public ItmNewsAdapter(Context context, int layoutId, List<NewsBean.ListBean> data) {
        super(context, layoutId, data);
    }


    @Override
    protected void convert(final BaseViewHolder holder,final NewsBean.ListBean item) {
        ImageView ivShow = holder.getImageView(R.id.item_layout_news_user_img_iv_show);
        TextView tvTime = holder.getTextView(R.id.item_layout_news_user_img_tv_time);
        TextView tvTitle = holder.getTextView(R.id.item_layout_news_user_img_tv_title);
        TextView tvContent = holder.getTextView(R.id.item_layout_news_user_img_tv_content);
        // messageTime goes through DataUtil.time2Str before display.
        tvTime.setText(DataUtil.time2Str(item.messageTime));
        tvTitle.setText(item.messageTitle);

        // For messageType values other than 0 and 1, image and content visibility stay as the
        // recycled holder last had them.
        if (item.messageType == 0) {//没有带图片

            ivShow.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);

            tvContent.setText(item.messageSubhead);

        } else if (item.messageType == 1) {
            //有图片
            ivShow.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);

            // The corner radius is 15dp converted to pixels by DensityUtil.
            CornerTransFormation cornerTransFormation = new CornerTransFormation(context, DensityUtil.dip2px(context, 15));
            cornerTransFormation.setCorner(false, false, true, true);
            Logger.i("item img:" + item.messageImg);
            RequestBuilder<Drawable> thumbnail = Glide.with(context)
                    .load(item.messageImg);
            // The placeholder drawable shows while the image loads; the corner transform is
            // applied as a separate RequestOptions after it.
            RequestOptions placeholder = new RequestOptions()
                    .placeholder(R.drawable.messagecenter_zhanwei_icon);

            thumbnail
                    .apply(placeholder)
                    .apply(RequestOptions.bitmapTransform(cornerTransFormation))
                    .into(holder.getImageView(R.id.item_layout_news_user_img_iv_show));
        }
        //是否已读
        if (item.yl1 == 0) {
            // yl1 0 uses the darker title and content colors, 1 the lighter ones; other values
            // keep whatever colors the recycled holder had.
            tvContent.setTextColor(context.getResources().getColor(R.color.text_82));
            tvTitle.setTextColor(context.getResources().getColor(R.color.text_26));
        } else if (item.yl1 == 1) {
            tvTitle.setTextColor(context.getResources().getColor(R.color.text_ad));
            tvContent.setTextColor(context.getResources().getColor(R.color.line_d6));
        }
        holder.getView(R.id.item_layout_news_user_img_layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message types other than 0 and 1 produce no callback on tap.
                if (item.messageType == 0) {
                    clickListener.click(holder.getAdapterPosition(), false);
                } else if (item.messageType == 1) {

                    clickListener.click(holder.getAdapterPosition(), true);
                }
            }
        });
        holder.getView(R.id.item_layout_news_user_img_layout_content).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.click(holder.getAdapterPosition(), false);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }
}
