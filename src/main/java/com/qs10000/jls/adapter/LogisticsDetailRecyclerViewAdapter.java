/*
 * RecyclerView adapter for a logistics timeline whose text may hold one tappable segment. For rows
 * with a non-empty info1, info is split on '@' and the second part is made clickable. That part is
 * stored in sparseArray under the row's position. The shared clickableSpan reads the position from
 * the TextView tag and reports view, position and stored part to the OnItemClickWithDataListener.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.orhanobut.logger.Logger;
import com.qs10000.jls.Interface.OnItemClickWithDataListener;
import com.qs10000.jls.R;
import com.qs10000.jls.bean.LogisticsDetailBean;

import java.util.List;

public class LogisticsDetailRecyclerViewAdapter extends RecyclerView.Adapter<LogisticsDetailRecyclerViewAdapter.ViewHolder> {


    private Context context;
    private List<LogisticsDetailBean.ListBean> data;
    /**
     * Maps position to clickable text; entries are written during binding and never removed, so a
     * position keeps the last text stored for it.
     */
    private SparseArray<String> sparseArray = new SparseArray<>();

    public LogisticsDetailRecyclerViewAdapter(Context context, List<LogisticsDetailBean.ListBean> data){
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public LogisticsDetailRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_logistics_detail, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LogisticsDetailRecyclerViewAdapter.ViewHolder holder, int position) {

        // The last row hides its connecting line; both branches set visibility because holders are
        // recycled.
        if(position == getItemCount() -1){
            holder.view_line.setVisibility(View.GONE);
        }else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // Only the top entry gets the blue dot and the main color.
        if(position == 0){
            holder.iv.setImageResource(R.drawable.pointblue);
            holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.main_color));
        }else {
            holder.iv.setImageResource(R.drawable.circle_d6);
            holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.text_4f));
            holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.text_ad));
        }

        holder.tv_date.setText(data.get(position).date);

        // The tag carries the bind position, read back by clickableSpan because a ClickableSpan
        // receives only the widget.
        holder.tv_content.setTag(position);
        // info1 only decides whether a span is built; the text shown always comes from info.
        if (!TextUtils.isEmpty(data.get(position).info1)) {

            // info must hold at least one '@': "a@b" gives ["a","b"], and "a@b@c" adds "c" as the
            // trailing plain part; text after a third '@' is not shown.
            String[] arr = data.get(position).info.split("@");
            // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent
            // highlight hides the press color.
            holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_content.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
            SpannableStringBuilder span = new SpanUtils()
                    .append(arr[0]).setForegroundColor(ContextCompat.getColor(context, R.color.text_4f))
                    .append(arr[1]).setClickSpan(clickableSpan).setForegroundColor(ContextCompat.getColor(context, R.color.main_color))
                    .append(arr.length > 2 ? arr[2] : "").setForegroundColor(ContextCompat.getColor(context, R.color.text_4f))
                    .create();
            holder.tv_content.setText(span);
            sparseArray.put(position, arr[1]);
        } else {

            // Plain rows show info as is and add no entry to sparseArray.
            holder.tv_content.setText(data.get(position).info);
        }
    }

    /**
     * One span instance serves every row; it keeps no row state and finds its row through the
     * widget tag.
     */
    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            int position = (int) widget.getTag();
            Logger.i("position=" + position);
            if (listener != null) {
                listener.onclickItem(widget, position, sparseArray.get(position));
            }
        }

        // The empty override skips ClickableSpan's default underline and link color, leaving the
        // color set through SpanUtils.
        @Override
        public void updateDrawState(TextPaint ds) {

        }
    };

    /**
     * Looks up the four child views once per inflated row so binding does not search the view
     * tree.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv;
        public TextView tv_content;
        public TextView tv_date;
        public View view_line;

        public ViewHolder(View view) {
            super(view);

            iv = (ImageView) view.findViewById(R.id.iv_item_logistics_detail_circle);
            tv_content = (TextView) view.findViewById(R.id.tv_item_logistics_detail_content);
            tv_date = (TextView) view.findViewById(R.id.tv_item_logistics_detail_date);
            view_line = view.findViewById(R.id.view_item_logistics_detail_line);
        }
    }

    /**
     * Optional; the span checks it for null before calling it.
     */
    private OnItemClickWithDataListener listener;

    public void setOnItemClickListener(OnItemClickWithDataListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor, which is held by reference.
        return data.size();
    }
}
