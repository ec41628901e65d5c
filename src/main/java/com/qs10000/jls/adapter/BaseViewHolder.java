/*
 * Serves as a general row holder that looks views up by id only once and caches them per id. It
 * also forwards a click on the whole row to BaseAdapter's item-click callback with the row's
 * layout position.
 */
package com.qs10000.jls.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * The cache is keyed by view id and lives as long as the holder, so recycled rows reuse their
     * lookups.
     */
    private SparseArray<View> views;
    private BaseAdapter.OnItemClickListener onItemClickListener;

    public BaseViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.onItemClickListener = onItemClickListener;
        this.views = new SparseArray<>();
    }

    public TextView getTextView(int viewId) {
        return (TextView) this.findCachedView(viewId);
    }

    public Button getButton(int viewId) {
        return (Button) this.findCachedView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) this.findCachedView(viewId);
    }

    public View getView(int viewId) {
        return this.findCachedView(viewId);
    }

    /**
     * If findViewById returns null, null is cached, and the next call searches again because null
     * means a cache miss. The cast is unchecked, so asking for the wrong view type fails with
     * ClassCastException where the result is used.
     */
    protected <T extends View> T findCachedView(int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return (T) view;
    }

    /**
     * Reports getLayoutPosition, the position as currently laid out, and does nothing when no
     * listener was given.
     */
    @Override
    public void onClick(View v) {
        if (this.onItemClickListener != null) {
            this.onItemClickListener.onItemClick(v, this.getLayoutPosition());
        }

    }
}
