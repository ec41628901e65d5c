/*
 * Shows address tags as a selectable list capped at five rows, with one optional selected tag and
 * delete icons that a long press reveals. Selection is held as a list index, pos_click, so every
 * insert or removal adjusts it. Every change to the tag list is written back to user settings as
 * one comma-joined string under "addressTag".
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.qs10000.jls.R;
import com.qs10000.jls.utils.SPUtils;
import com.qs10000.jls.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressTagRecyclerViewAdapter extends RecyclerView.Adapter<AddressTagRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<String> data;
    private boolean isShowDeleteIcon = false;//初始不显示删除标签
    /**
     * -1 means no tag is selected; any other value is an index into data.
     */
    private int pos_click = -1;

    /**
     * The incoming list is copied so that later edits do not touch the caller's list. A non-empty
     * label is selected. If it is missing, it is appended and persisted: with ["home"] and label
     * "work", data becomes ["home","work"] and pos_click becomes 1.
     */
    public AddressTagRecyclerViewAdapter(Context context, List<String> data, String label) {

        this.context = context;
        this.data = new ArrayList<>(data);
        Logger.i(label);
        if (!TextUtils.isEmpty(label)) {
            if (this.data.contains(label)) {
                pos_click = this.data.indexOf(label);
            } else {
                this.data.add(label);
                pos_click = this.data.size() - 1;
                saveLabelToLocal();
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rl_edit_address, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv.setText(data.get(position));
        //点击之后的操作
        if (pos_click != -1 && position == pos_click) {
            holder.tv.setBackgroundResource(R.drawable.bg_stroke_blue_tag);
            holder.tv.setTextColor(ContextCompat.getColor(context, R.color.main_color));
        } else {
            holder.tv.setBackgroundResource(R.color.white);
            holder.tv.setTextColor(ContextCompat.getColor(context, R.color.text_4f));
        }
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap selects the tag and also hides all delete icons, and a full rebind
                // repaints every row.
                pos_click = holder.getAdapterPosition();
                //点击之后显示标签选中
                isShowDeleteIcon = false;
                notifyDataSetChanged();
            }
        });
        //长按后操作
        if (isShowDeleteIcon) {
            holder.iv.setVisibility(View.VISIBLE);
        } else {
            holder.iv.setVisibility(View.INVISIBLE);
        }
        holder.tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isShowDeleteIcon = true;
                notifyDataSetChanged();
                return true;
            }
        });
        //点击删除按钮后的操作
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder may already be detached from the data set; acting on NO_POSITION
                // would remove the wrong element.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The selected index is fixed before removal. With pos_click 3, deleting row 1
                // moves the selection to 2, and deleting row 3 clears it.
                if (pos_click == holder.getAdapterPosition()) {
                    pos_click = -1;
                } else if (pos_click > holder.getAdapterPosition()) {
                    // 删除选中项之前的标签时，选中位置随之前移
                    pos_click--;
                }
                data.remove(holder.getAdapterPosition());
                notifyDataSetChanged();

                saveLabelToLocal();

            }
        });
    }

    /**
     * Hides the delete icons, for example when the surrounding list area is tapped.
     */
    public void clickRecyclerView() {
        isShowDeleteIcon = false;
        notifyDataSetChanged();
    }

    /**
     * A list of five or more tags is rejected with a toast. Otherwise the selection is kept by
     * value: if "work" was selected at index 2 and sits at 0 in the new list, pos_click becomes 0,
     * and if it is gone, pos_click becomes -1. The new list is stored by reference, not copied.
     */
    public void updateData(List<String> data) {
        if (data.size() >= 5) {
            ToastUtils.showToast(context, "您最多只能设置五个标签");
        } else {
            String selected = pos_click != -1 ? this.data.get(pos_click) : null;
            this.data = data;
            pos_click = selected == null ? -1 : data.indexOf(selected);
            notifyDataSetChanged();
            saveLabelToLocal();
        }
    }

    public void updateData(String label) {
        // The size is checked before the add, so at most five tags can result from this path.
        if (data.size() >= 5) {
            ToastUtils.showToast(context, "您最多只能设置五个标签");
        } else {
            data.add(label);
            notifyDataSetChanged();
            saveLabelToLocal();
        }
    }

    public String getSelectLabel() {
        if (data == null || data.isEmpty()) {
            return "";
        }
        if (pos_click != -1) {
            return data.get(pos_click);
        }
        return "";
    }

    /**
     * Joins the tags with commas and no trailing comma, for example ["home","work"] becomes
     * "home,work". An empty list stores "".
     */
    private void saveLabelToLocal() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            sb.append(data.get(i));
            if (i != data.size() - 1) {
                sb.append(",");
            }
        }
        SPUtils.userSetting(context).edit().putString("addressTag", sb.toString()).apply();
    }

    @Override
    public int getItemCount() {
        // Shows at most five rows even if data holds more.
        return data.size() < 5 ? data.size() : 5;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_item_rl_tag);
            iv = (ImageView) itemView.findViewById(R.id.iv_item_rl_delete);
        }
    }
}
