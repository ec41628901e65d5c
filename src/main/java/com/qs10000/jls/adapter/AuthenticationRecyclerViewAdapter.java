/*
 * Lists the identity-verification photo slots and shows for each one either a sample drawable or
 * the photo chosen for it. Photo paths are held in a SparseArray keyed by slot index, and slot
 * titles come from a string-array resource whose length fixes the slot count. When a list of
 * failed slot indexes is set, only those slots are shown, each with a numbered error hint and an
 * add icon. Taps report the slot index, not the row position.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qs10000.jls.Interface.OnItemClickListener;
import com.qs10000.jls.R;
import com.qs10000.jls.config.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationRecyclerViewAdapter extends RecyclerView.Adapter<AuthenticationRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * Keys are slot indexes, and a missing or empty value means no photo has been chosen yet.
     */
    private SparseArray<String> data;
    private String[] hint;
    /**
     * img_hint and fail_hint are indexed by the same slot number as hint, so each needs an entry
     * for every entry of the resource array.
     */
    private int[] img_hint = {R.drawable.cardfront, R.drawable.cardback, R.drawable.shouchi};
    private OnItemClickListener listener;
    /**
     * Holds slot indexes, not row positions. When it is non-empty, the rows show only these slots,
     * in this order.
     */
    private List<Integer> fail_pos = new ArrayList<>();
    private String[] fail_hint = {".身份证信息页上传有误", ".身份证国徽页上传有误", ".手持身份证照片上传有误"};
    private int fail_position = 0;

    public AuthenticationRecyclerViewAdapter(Context context, SparseArray<String> data) {
        this.context = context;
        this.data = data;
        hint = context.getResources().getStringArray(R.array.authentication);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_authentication, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Maps the row to a slot: with fail_pos [0, 2], row 1 shows slot 2. Without failures, row
        // and slot are the same.
        final int clickPos;
        if (fail_pos.size() > 0) {
            clickPos = fail_pos.get(position);
        } else {
            clickPos = position;
        }
        holder.titleView.setText(hint[clickPos]);
        // 这里做图片处理，如果为空显示默认图片，否则显示对应的图片
        if (TextUtils.isEmpty(data.get(clickPos))) {
            GlideApp.with(context).load(img_hint[clickPos]).into(holder.imageView);
        } else {
            //做缩放处理，手持身份证照按比例缩放，其余拉伸铺满
            if (clickPos != hint.length - 1) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideApp.with(context).load(data.get(clickPos)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.imageView);
            } else {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideApp.with(context).load(data.get(clickPos)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.imageView);
            }
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The third argument is hint.length - 1 for the last slot and 0 for every
                    // other slot. Tapping before a listener is set does nothing.
                    listener.onclickItem(v, clickPos, clickPos == hint.length - 1 ? hint.length - 1 : 0);
                }
            }
        });
        //根据失败情况做不同的操作
        if (!fail_pos.isEmpty()) {
            holder.hintView.setVisibility(View.VISIBLE);
            holder.addImageView.setVisibility(View.VISIBLE);
            // The hint is numbered by row, not slot: row 0 showing slot 2 reads "1" followed by
            // fail_hint[2].
            holder.hintView.setText(String.valueOf(position + 1).concat(fail_hint[clickPos]));
        } else {
            holder.hintView.setVisibility(View.GONE);
            holder.addImageView.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public void changeData(SparseArray<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Replacing the list switches between the full view and the failures-only view. An empty list
     * brings back every slot.
     */
    public void setFailPosition(List<Integer> fail_pos) {
        this.fail_pos = fail_pos;
        notifyDataSetChanged();
    }

    /**
     * Always returns the full slot count, whatever failure filter is active.
     */
    public int getTotalCount() {
        return hint.length;
    }

    @Override
    public int getItemCount() {
        return fail_pos.size() > 0 ? fail_pos.size() : hint.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;
        TextView hintView;
        ImageView addImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_rv_authentication_title);
            hintView = (TextView) itemView.findViewById(R.id.tv_authentication_hint);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_rv_authentication);
            addImageView = (ImageView) itemView.findViewById(R.id.iv_item_rv_authentication_add);
        }
    }
}
