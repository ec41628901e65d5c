/*
 * Binds a list of package entries to cards, each showing the main order id, a fixed status label,
 * a styled earnings line and a goods image, plus a button that opens one of two activities. The
 * list handed to the constructor is kept by reference and read on every bind, so getItemCount and
 * onBindViewHolder always follow its current contents. updateData swaps in another list and asks
 * RecyclerView to rebind everything, and the click handler picks its target from the entry's
 * bgmFlag at click time.
 */
package com.qs10000.jls.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.qs10000.jls.R;
import com.qs10000.jls.activity.GoodsCodeActivity;
import com.qs10000.jls.activity.ScanQRCodeActivity;
import com.qs10000.jls.bean.UnPickPackageListBean;
import com.qs10000.jls.config.GlideApp;

import java.util.List;

public class UnPickPackageRecyclerViewAdapter extends RecyclerView.Adapter<UnPickPackageRecyclerViewAdapter.ViewHolder> {
    private Context context;

    /**
     * Shared with whoever passed it in; changes made to it outside the adapter show up only after
     * a notify call.
     */
    List<UnPickPackageListBean.PackageListBean> packageList;

    public UnPickPackageRecyclerViewAdapter(Context context, List<UnPickPackageListBean.PackageListBean> packageList) {
        this.context = context;
        this.packageList = packageList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the item picks up layout params from parent while RecyclerView
        // itself attaches the view.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_qr_result, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.timeView.setText("包裹码：".concat(packageList.get(position).mainOrderId));
        holder.statusView.setText("待取件");
        holder.moneyView.setText(getSpanString(position));
        // The placeholder shows until the image arrives; a recycled holder starts a new request on
        // the same ImageView.
        GlideApp.with(context).load(packageList.get(position).goodsImg).placeholder(R.drawable.zhanwei_icon).into(holder.goodsImage);
        holder.receiveButton.setText("取件");
        holder.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read from holder.getAdapterPosition() at click time rather than
                // from position, which can be stale once items move. A null or empty bgmFlag opens
                // ScanQRCodeActivity with the sub-order id and type 1; any other value opens
                // GoodsCodeActivity with both order ids and isTake true.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (TextUtils.isEmpty(packageList.get(holder.getAdapterPosition()).bgmFlag)) {
                    Intent intent = new Intent(context, ScanQRCodeActivity.class);
                    intent.putExtra("sonOrderId", packageList.get(holder.getAdapterPosition()).sonOrderId);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, GoodsCodeActivity.class);
                    intent.putExtra("sonOrderId", packageList.get(holder.getAdapterPosition()).sonOrderId);
                    intent.putExtra("mainOrderId", packageList.get(holder.getAdapterPosition()).mainOrderId);
                    intent.putExtra("isTake", true);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Three appended pieces, each styled by the setters that follow it: the label at size 12, the
     * earnings value bold at size 32 in its own colour, and the unit at size 12.
     */
    private CharSequence getSpanString(int position) {
        return new SpanUtils().append("收益:").setFontSize(12, true).setForegroundColor(ContextCompat.getColor(context, R.color.text_82))
                .append(packageList.get(position).deliverymanEarning).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)).setFontSize(32, true).setForegroundColor(ContextCompat.getColor(context, R.color.text_253))
                .append("元").setFontSize(12, true).setForegroundColor(ContextCompat.getColor(context, R.color.text_82))
                .create();
    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }

    /**
     * clear() acts on the list held so far, before the reference moves to packages, so that old
     * list object ends up empty.
     */
    public void updateData(List<UnPickPackageListBean.PackageListBean> packages) {
        this.packageList.clear();
        this.packageList = packages;
        notifyDataSetChanged();
    }

    /**
     * Looks up the five item views once per inflated layout, so binding does no findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView statusView;
        ImageView goodsImage;
        TextView moneyView;
        TextView receiveButton;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_item_rv_ongoing_time);
            statusView = itemView.findViewById(R.id.tv_item_rv_ongoing_status);
            goodsImage = itemView.findViewById(R.id.iv_item_rv_ongoing);
            moneyView = itemView.findViewById(R.id.tv_item_rv_ongoing_money);
            receiveButton = itemView.findViewById(R.id.tv_item_rv_ongoing_receive);
        }
    }
}
