package com.qs10000.jls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the app's single-layout RecyclerView adapters. Every row inflates layoutId into a
 * BaseViewHolder. The list given to the constructor is kept by reference, so the screens fill or
 * clear their own list and call notifyDataSetChanged. Subclasses fill a row in one of three hooks
 * (convert, bindItem, fillOrderView); onBindViewHolder calls all three, and the ones a subclass
 * does not override do nothing.
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    private int layoutId;
    private List<T> data;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public BaseAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return (VH) new BaseViewHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = data.get(position);
        convert(holder, item);
        bindItem(holder, item);
        fillOrderView(holder, item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected void convert(VH holder, T item) {
    }

    protected void bindItem(VH holder, T item) {
    }

    protected void fillOrderView(VH holder, T item) {
    }
}
