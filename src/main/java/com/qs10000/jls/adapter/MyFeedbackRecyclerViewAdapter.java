/*
 * Shows feedback entries: each row has the question text, the support answer or a waiting message,
 * up to three thumbnails loaded with Glide, and a divider hidden on the last row. Tapping a
 * thumbnail starts ImageViewPagerActivity with that row's non-empty image URLs and the tapped
 * image's index in that list. Every view state is set on both branches of each check, so a
 * recycled holder never shows another row's text, images or click targets.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.ImageViewPagerActivity;
import com.qs10000.jls.bean.FeedbackListBean;
import com.qs10000.jls.config.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题反馈的recyclerview的adapter
 */

public class MyFeedbackRecyclerViewAdapter extends RecyclerView.Adapter<MyFeedbackRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<FeedbackListBean.Problem> data;

    public MyFeedbackRecyclerViewAdapter(Context context, List<FeedbackListBean.Problem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_my_feedback, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the last row hides its divider, and every other row shows it again, since a
        // recycled holder may have been the last row before.
        if (position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        holder.problemText.setText(data.get(position).issueInfo);
        // An empty solvingInfo puts back the layout's waiting text, so a recycled holder does not
        // keep an earlier answer.
        if (!TextUtils.isEmpty(data.get(position).solvingInfo)) {
            holder.answerText.setText(data.get(position).solvingInfo);
        } else {
            holder.answerText.setText("客服正在处理中，请耐心等待");
        }
        // The image strip is hidden only when all three fields are empty; TextUtils.isEmpty treats
        // null and "" alike, so a missing field counts as empty.
        if (TextUtils.isEmpty(data.get(position).img) && TextUtils.isEmpty(data.get(position).img2) && TextUtils.isEmpty(data.get(position).img3)) {
            holder.imageLayout.setVisibility(View.GONE);
        } else {
            holder.imageLayout.setVisibility(View.VISIBLE);
        }
        // This list holds only the non-empty images, in img, img2, img3 order. Each click passes
        // the index its image has in this list.
        final ArrayList<String> images = new ArrayList<>();
        // The image views are loaded and given listeners only when their field is non-empty.
        // Otherwise their image and listener are cleared.
        if (!TextUtils.isEmpty(data.get(position).img)) {
            // Glide's RoundedCorners takes its radius in pixels, so the thumbnails get 15-pixel
            // corners whatever the screen density.
            GlideApp.with(context).load(data.get(position).img).transform(new RoundedCorners(15)).into(holder.image1View);
            images.add(data.get(position).img);
            holder.image1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When img is set it is always the first entry added, so its index is fixed at
                    // 0.
                    toBigImg(images, 0);
                }
            });
        } else {
            // Clearing through Glide cancels any load still pending for this view, so a late
            // result from an earlier row cannot land in a slot that should be empty.
            GlideApp.with(context).clear(holder.image1View);
            holder.image1View.setImageDrawable(null);
            holder.image1View.setOnClickListener(null);
        }
        if (!TextUtils.isEmpty(data.get(position).img2)) {
            GlideApp.with(context).load(data.get(position).img2).transform(new RoundedCorners(15)).into(holder.image2View);
            // index2 is read before the add, giving the slot img2 takes in images: 1 if img was
            // set, 0 if not.
            final int index2 = images.size();
            images.add(data.get(position).img2);
            holder.image2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toBigImg(images, index2);
                }
            });
        } else {
            GlideApp.with(context).clear(holder.image2View);
            holder.image2View.setImageDrawable(null);
            holder.image2View.setOnClickListener(null);
        }
        if (!TextUtils.isEmpty(data.get(position).img3)) {
            GlideApp.with(context).load(data.get(position).img3).transform(new RoundedCorners(15)).into(holder.image3View);
            // The same rule holds for img3: with img empty and img2 set, index3 is 1 and the list
            // ends with two URLs.
            final int index3 = images.size();
            images.add(data.get(position).img3);
            holder.image3View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toBigImg(images, index3);
                }
            });
        } else {
            GlideApp.with(context).clear(holder.image3View);
            holder.image3View.setImageDrawable(null);
            holder.image3View.setOnClickListener(null);
        }
    }

    /**
     * Sends the row's URL list under the extra "img" and the tapped index under "position"; each
     * row builds its own list in onBindViewHolder.
     */
    private void toBigImg(ArrayList<String> images, int position) {
        Intent intent = new Intent(context, ImageViewPagerActivity.class);
        intent.putStringArrayListExtra("img", images);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // data is kept by reference, not copied, so changes to the caller's list show here only
        // after the adapter is notified.
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView problemText;
        TextView answerText;
        /** 图片的布局 */
        LinearLayout imageLayout;
        /** 图片 */
        ImageView image1View;
        ImageView image2View;
        ImageView image3View;
        /** 分割线布局 */
        View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);
            image1View = itemView.findViewById(R.id.iv_item_rv_feedback_1);
            image2View = itemView.findViewById(R.id.iv_item_rv_feedback_2);
            image3View = itemView.findViewById(R.id.iv_item_rv_feedback_3);
            problemText = itemView.findViewById(R.id.tv_item_rv_feedback_problem);
            imageLayout = itemView.findViewById(R.id.ll_item_rv_feedback);
            answerText = itemView.findViewById(R.id.tv_item_rv_feedback_answer);
            dividerView = itemView.findViewById(R.id.view_item_rv_feedback);
        }
    }
}
