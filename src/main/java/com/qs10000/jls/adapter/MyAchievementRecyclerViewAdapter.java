/*
 * Binds a fixed four-row list. Row titles come from the title array and row values from the
 * SparseArray under the same position, so the caller must put keys 0 to 3 in the order of the
 * titles. For a missing key, data.get returns null.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qs10000.jls.R;

/**
 * 我的业绩的fragment的内部RecyclerView的adapter
 */

public class MyAchievementRecyclerViewAdapter extends RecyclerView.Adapter<MyAchievementRecyclerViewAdapter.ViewHolder> {

    /** 标题 */
    private String[] title = {"开工时长", "完成单量", "收入", "配送里程"};
    /** 上下文对象 */
    private Context context;
    /** 总数据 */
    private SparseArray<String> data;

    public MyAchievementRecyclerViewAdapter(Context context, SparseArray<String> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_my_achievement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        /** 设置各项内容 */
        holder.tv_title.setText(title[position]);
        holder.tv_content.setText(data.get(position));
        /** 最后一项的时候，需要隐藏一条线 */
        if (position == getItemCount() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the titles, not the size of data, so extra keys in data are never
        // shown.
        return title.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /** 标题 */
        public TextView tv_title;
        /** 内容 */
        public TextView tv_content;
        /** 线条 */
        public View view;

        public ViewHolder(View view) {
            super(view);
            /** 初始化 */
            tv_title = view.findViewById(R.id.tv_item_my_achievement_title);
            tv_content = view.findViewById(R.id.tv_item_my_achievement_content);
            // The field named view holds the divider line, not the item root that arrives as the
            // constructor parameter of the same name.
            this.view = view.findViewById(R.id.view_item_my_achievement_line);
        }
    }
}
